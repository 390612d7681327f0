/*
 * Checks that the Amazon service fetches products in batches but reports them once, and how
 * AmazonProductData reads prices and currencies.
 */
package jp.co.gu3.purchasekit.services.amazon;

import static jp.co.gu3.UnityMessages.after;
import static jp.co.gu3.UnityMessages.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazon.device.iap.AmazonStoreState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.PurchaseKit;

@RunWith(RobolectricTestRunner.class)
public class AmazonAppStoreServiceTest {

    @Test
    public void skusAreFetchedInBatchesOfAHundredWithOneReportOrNullOnAFailedBatch() throws Exception {
        AmazonStoreState.reset();
        AmazonStoreState.setUser("user-1", "US");
        // 250 skus call for batches of 100, 100 and 50, yet one OnUpdateProductResult with all 250
        // products is expected.
        String[] skus = new String[250];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "sku" + i;
            AmazonStoreState.addProduct(skus[i], "Sku " + i, "", "$1.00");
        }
        PurchaseKit.setService(new AmazonAppStoreService(RuntimeEnvironment.getApplication()));
        // The store refuses a request for more than 100 skus.
        List<String> messages = after(() -> PurchaseKit.updateProducts(skus));
        assertEquals(1, messages.size());
        assertEquals(250, json(messages.get(0)).getJSONArray("products").length());

        Product[][] reported = {new Product[0]};
        // A batch size of 150 goes over the store's limit, so the caller is expected to report
        // null rather than a partial list.
        after(() -> new AmazonProductCaller(skus, "US", 150, products -> reported[0] = products).run());
        assertNull(reported[0]);
    }

    @Test
    public void pricesAndCurrencies() {
        // The symbol and thousands separator are dropped; text with no number gives 0.
        assertEquals(2.0, AmazonProductData.getPrice("$2.00"), 0);
        assertEquals(1200.0, AmazonProductData.getPrice("¥1,200"), 0);
        assertEquals(0.0, AmazonProductData.getPrice("free"), 0);
        // The currency comes from the country code; an unknown country gives null.
        assertEquals("JPY", AmazonProductData.getCurrencyCode("JP"));
        assertNull(AmazonProductData.getCurrencyCode("ZZ"));
    }
}
