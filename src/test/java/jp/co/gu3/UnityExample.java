/*
 * Runs every PurchaseKit call in turn, first on the default store and then on the Amazon Appstore,
 * and then starts the Google sign-in activity, printing the Unity messages each step produces.
 * Both stores get the product gem before the first call, and Amazon also gets a user.
 */
package jp.co.gu3;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.AmazonStoreState;
import com.android.billingclient.api.PlayStoreState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.gu3.googlesignin.GoogleSignInCustomActivity;
import jp.co.gu3.purchasekit.PurchaseKit;

/**
 * Plays Unity's part and prints each message that reaches Unity. The stores are never paid.
 * Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void playUnitysPart() {
        AmazonStoreState.setUser("example-user", "US");
        AmazonStoreState.addProduct("gem", "Gem", "A gem", "$0.99");
        PlayStoreState.addProduct("gem", "Gem", "A gem", "$0.99", "USD", 990000L);
        // GooglePlayService launches its billing flow on PurchaseKit's current activity, so one is
        // set before any purchase.
        PurchaseKit.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        System.out.println("== Google Play");
        callPurchaseKit();
        // Chooses the service by class name; the calls that follow go to the Amazon Appstore.
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
        System.out.println("== Amazon Appstore");
        callPurchaseKit();
        System.out.println("== sign-in");
        Intent intent = new Intent(PurchaseKit.getCurrentActivity(), GoogleSignInCustomActivity.class)
                .putExtra("clientId", "example-client").putExtra("nonce", "example-nonce");
        // The activity reads clientId and nonce from the intent, so both extras are set.
        print(() -> Robolectric.buildActivity(GoogleSignInCustomActivity.class, intent).setup());
    }

    private static void callPurchaseKit() {
        // init receives the sku list, so its messages include the product list as well as the init
        // result.
        print(() -> PurchaseKit.init(new String[]{"gem"}));
        print(() -> PurchaseKit.updateProducts(new String[]{"gem"}));
        print(() -> PurchaseKit.purchase("gem", "payload"));
        print(() -> PurchaseKit.consume("gem-order"));
        print(PurchaseKit::resume);
        print(PurchaseKit::restore);
    }

    private static void print(Runnable call) {
        // Each call's messages are gathered after the main looper idles, so asynchronous answers
        // print under the call that caused them.
        UnityMessages.after(call).forEach(System.out::println);
    }
}
