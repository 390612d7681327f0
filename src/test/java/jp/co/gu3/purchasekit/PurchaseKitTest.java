/*
 * Runs each PurchaseKit entry point on two services, the default one and the Amazon Appstore
 * service chosen by class name, and checks the Unity messages that result. setUp resets both
 * stores, gives them the product gem and Amazon a user, calls PurchaseKit.unlock, sets an activity
 * and clears the service before selecting Amazon where asked. own creates a purchase the store
 * holds, and result reads the result code of the first message a call produced.
 */
package jp.co.gu3.purchasekit;

import static jp.co.gu3.UnityMessages.after;
import static jp.co.gu3.UnityMessages.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.AmazonStoreState;
import com.android.billingclient.api.PlayStoreState;
import com.android.billingclient.api.Purchase.PurchaseState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Each job as Unity calls it, on the default store and on the Amazon Appstore.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PurchaseKitTest {
    private static final String[] SKUS = {"gem"};
    private static final String INIT = "PurchaseKit OnInitResult {\"result\":0}";
    /**
     * The exact JSON for one gem; meta is missing because Delegate turns a null meta into null,
     * which JSONObject.put drops, and price 0.99 comes from 990000 micros on Google Play.
     */
    private static final String PRODUCTS = "PurchaseKit OnUpdateProductResult {\"result\":0,\"products\":[{\"id\":\"gem\",\"localizedTitle\":\"Gem\","
            + "\"localizedDescription\":\"A gem\",\"localizedPrice\":\"$0.99\",\"currency\":\"USD\",\"price\":0.99}]}";
    private final String service;

    public PurchaseKitTest(String service) {
        this.service = service;
    }

    /**
     * The parameter names each run in the report; default leaves PurchaseKit's own choice of
     * service in place.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> services() {
        return List.of(new Object[]{"default"}, new Object[]{"jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService"});
    }

    @Before
    public void setUp() {
        AmazonStoreState.reset();
        AmazonStoreState.setUser("user-1", "US");
        AmazonStoreState.addProduct("gem", "Gem", "A gem", "$0.99");
        PlayStoreState.reset();
        PlayStoreState.addProduct("gem", "Gem", "A gem", "$0.99", "USD", 990000L);
        PurchaseKit.unlock();
        PurchaseKit.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The cast picks the Service overload; clearing first keeps one run's service from
        // carrying into the next.
        PurchaseKit.setService((Service) null);
        if (!service.equals("default")) {
            PurchaseKit.setService(service);
        }
    }

    /** The store gives the user a purchase that PurchaseKit has not delivered, and returns its id. */
    private String own(String sku) {
        // Returns the value each service uses as Purchase.id: a purchase token on Google Play, a
        // receipt id on Amazon.
        return service.equals("default") ? PlayStoreState.own(sku).getPurchaseToken() : AmazonStoreState.own(sku).getReceiptId();
    }

    private static int result(Runnable call) throws Exception {
        // Reads only the first message, so the call must send at least one.
        return json(after(call).get(0)).getInt("result");
    }

    @Test
    public void initReportsProductsThenInitThenOwnedPurchases() {
        String id = own("gem");
        List<String> messages = after(() -> PurchaseKit.init(SKUS));
        // init with skus reports the products, then the init result, then the owned purchase as a
        // third message.
        assertEquals(List.of(PRODUCTS, INIT), messages.subList(0, 2));
        assertEquals(3, messages.size());
        assertTrue(messages.get(2).startsWith("PurchaseKit OnPurchaseResult {\"result\":0") && messages.get(2).contains(id));
        // init without skus leaves out the product list, so the init result comes first and the
        // owned purchase second.
        messages = after(PurchaseKit::init);
        assertEquals(INIT, messages.get(0));
        assertTrue(messages.get(1).contains(id));
    }

    @Test
    public void updateProductsReportsProductsAgain() {
        after(() -> PurchaseKit.init(SKUS));
        assertEquals(List.of(PRODUCTS), after(() -> PurchaseKit.updateProducts(SKUS)));
        // An empty sku list still produces one message.
        assertEquals(1, after(() -> PurchaseKit.updateProducts(new String[0])).size());
    }

    @Test
    public void purchaseBuysOneAtATime() throws Exception {
        // No payment has been set in either store yet, so this purchase is expected to fail.
        assertEquals(PurchaseKit.RESULT_FAILED, result(() -> PurchaseKit.purchase("gem", "")));
        AmazonStoreState.setPaid(true);
        PlayStoreState.setPayment(PurchaseState.PURCHASED);
        // The second call, made while the first is still open, returns false, and only one result
        // reaches Unity.
        List<String> messages = after(() -> {
            assertTrue(PurchaseKit.purchase("gem", ""));
            assertFalse(PurchaseKit.purchase("gem", ""));
        });
        assertEquals(1, messages.size());
        assertEquals("gem", json(messages.get(0)).getJSONArray("purchases").getJSONObject(0).getString("productId"));
        // Buying gem again once it is owned gives ALREADY_OWNED.
        assertEquals(PurchaseKit.RESULT_ALREADY_OWNED, result(() -> PurchaseKit.purchase("gem", "")));
    }

    @Test
    public void consumeUsesUpOnlyDeliveredPurchases() {
        // gem is reported by resume and so counts as delivered; coin is owned only after that
        // resume, so consuming it is expected to leave it owned and reported by the next resume.
        String delivered = own("gem");
        after(PurchaseKit::resume);
        String undelivered = own("coin");
        after(() -> {
            PurchaseKit.consume(delivered);
            PurchaseKit.consume(undelivered);
        });
        String owned = after(PurchaseKit::resume).get(0);
        assertTrue(owned.contains(undelivered) && !owned.contains(delivered));
    }

    @Test
    public void resumeDeliversEveryOwnedPurchaseInOneResult() {
        // Three owned purchases must arrive together in a single OnPurchaseResult.
        List<String> owned = List.of(own("gem"), own("coin"), own("ruby"));
        List<String> messages = after(PurchaseKit::resume);
        assertEquals(1, messages.size());
        assertTrue(owned.stream().allMatch(messages.get(0)::contains));
    }

    @Test
    public void restoreReportsEmptyProductsWhenNothingIsOwned() throws Exception {
        // With nothing owned, restore gives RESTORE_EMPTY_PRODUCTS; after one purchase it gives
        // SUCCEEDED.
        assertEquals(PurchaseKit.RESULT_RESTORE_EMPTY_PRODUCTS, result(PurchaseKit::restore));
        own("gem");
        assertEquals(PurchaseKit.RESULT_SUCCEEDED, result(PurchaseKit::restore));
    }
}
