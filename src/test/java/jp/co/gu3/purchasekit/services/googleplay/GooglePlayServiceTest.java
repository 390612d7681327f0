/*
 * Checks how billing results become PurchaseKit result codes, both through purchases and init on
 * the service and through a direct toResultCode call.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import static jp.co.gu3.UnityMessages.after;
import static jp.co.gu3.UnityMessages.json;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStoreState;
import com.android.billingclient.api.Purchase.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.gu3.purchasekit.PurchaseKit;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServiceTest {

    @Test
    public void billingCodesMapToResults() throws Exception {
        PlayStoreState.reset();
        PlayStoreState.addProduct("gem", "Gem", "", "$1", "USD", 1000000L);
        PlayStoreState.setPayment(PurchaseState.PENDING);
        PurchaseKit.unlock();
        PurchaseKit.setService(new GooglePlayService(RuntimeEnvironment.getApplication()));
        // A pending payment gives DEFERRED; an unknown sku gives FAILED through the empty-details
        // branch of buy.
        assertEquals(PurchaseKit.RESULT_DEFERRED, json(after(() -> PurchaseKit.purchase("gem", "")).get(0)).getInt("result"));
        assertEquals(PurchaseKit.RESULT_FAILED, json(after(() -> PurchaseKit.purchase("unknown", "")).get(0)).getInt("result"));
        // toResultCode is static and package-private, so it is called directly; the null list is
        // never read outside the OK case.
        assertEquals(PurchaseKit.RESULT_CANCELED, GooglePlayService.toResultCode(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null));
        // Once the store is unavailable, init's message carries the result that connect maps from
        // the failed setup.
        PlayStoreState.setAvailable(false);
        assertEquals("PurchaseKit OnInitResult {\"result\":2}", after(PurchaseKit::init).get(0));
    }
}
