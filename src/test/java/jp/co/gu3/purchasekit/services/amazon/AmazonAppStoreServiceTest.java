package jp.co.gu3.purchasekit.services.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.iap.AmazonStoreState;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.PurchaseKit;

@RunWith(RobolectricTestRunner.class)
public class AmazonAppStoreServiceTest {

    @Before
    public void setUp() {
        AmazonStoreState.reset();
        AmazonStoreState.setUser("user-1", "US");
        AmazonStoreState.addProduct("gem", "Gem", "A gem", "$0.99");
        PurchaseKit.unlock();
        PurchaseKit.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
    }

    /** Runs what Unity calls and returns the messages that reached Unity, as "object method message". */
    static List<String> unity(Runnable call) {
        ShadowLog.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static JSONObject json(String message) throws Exception {
        return new JSONObject(message.substring(message.indexOf('{')));
    }

    @Test
    public void initReportsProductsThenInitThenOwnedPurchases() {
        String receiptId = AmazonStoreState.own("gem").getReceiptId();
        String purchases = "PurchaseKit OnPurchaseResult {\"result\":0,\"meta\":{\"data0\":\"user-1\"},\"purchases\":[{\"id\":\"" + receiptId + "\",\"productId\":\"gem\"}]}";
        assertEquals(List.of("PurchaseKit OnUpdateProductResult {\"result\":0,\"products\":[{\"id\":\"gem\",\"localizedTitle\":\"Gem\","
                        + "\"localizedDescription\":\"A gem\",\"localizedPrice\":\"$0.99\",\"currency\":\"USD\",\"price\":0.99}]}",
                "PurchaseKit OnInitResult {\"result\":0}", purchases), unity(() -> PurchaseKit.init(new String[]{"gem"})));
        assertEquals(List.of("PurchaseKit OnInitResult {\"result\":0}", purchases), unity(PurchaseKit::init));
    }

    @Test
    public void updateProductsFetchesSkusInBatchesOfAHundredWithOneReport() throws Exception {
        String[] skus = new String[250];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "sku" + i;
            AmazonStoreState.addProduct(skus[i], "Sku " + i, "", "$1.00");
        }
        // The store refuses a request for more than 100 skus.
        List<String> messages = unity(() -> PurchaseKit.updateProducts(skus));
        assertEquals(1, messages.size());
        assertEquals(250, json(messages.get(0)).getJSONArray("products").length());
    }

    @Test
    public void aFailedBatchGivesNullProducts() {
        Product[][] reported = {new Product[0]};
        String[] skus = new String[250];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "gem" + i;
        }
        unity(() -> new AmazonProductCaller(skus, "US", 150, products -> reported[0] = products).run());
        assertNull(reported[0]);
    }

    @Test
    public void purchaseBuysOneAtATime() throws Exception {
        assertEquals(1, json(unity(() -> PurchaseKit.purchase("gem", "")).get(0)).getInt("result"));

        AmazonStoreState.setPaid(true);
        List<String> messages = unity(() -> {
            assertTrue(PurchaseKit.purchase("gem", ""));
            assertFalse(PurchaseKit.purchase("gem", ""));
        });
        assertEquals(1, messages.size());
        JSONObject result = json(messages.get(0));
        assertEquals(0, result.getInt("result"));
        assertEquals("gem", result.getJSONArray("purchases").getJSONObject(0).getString("productId"));
        assertEquals(PurchaseKit.RESULT_ALREADY_OWNED, json(unity(() -> PurchaseKit.purchase("gem", "")).get(0)).getInt("result"));
    }

    @Test
    public void consumeFulfilsOnlyDeliveredPurchases() throws Exception {
        AmazonStoreState.setPaid(true);
        String delivered = json(unity(() -> PurchaseKit.purchase("gem", "")).get(0)).getJSONArray("purchases").getJSONObject(0).getString("id");
        String undelivered = AmazonStoreState.own("coin").getReceiptId();
        unity(() -> {
            PurchaseKit.consume(delivered);
            PurchaseKit.consume(undelivered);
        });
        JSONObject restored = json(unity(PurchaseKit::restore).get(0));
        assertEquals(1, restored.getJSONArray("purchases").length());
        assertEquals(undelivered, restored.getJSONArray("purchases").getJSONObject(0).getString("id"));
    }

    @Test
    public void resumeGathersReceiptsOverSeveralPages() throws Exception {
        for (int i = 0; i < 3; i++) {
            AmazonStoreState.own("gem" + i);
        }
        List<String> messages = unity(PurchaseKit::resume);
        assertEquals(1, messages.size());
        assertEquals(3, json(messages.get(0)).getJSONArray("purchases").length());
    }

    @Test
    public void restoreReportsEmptyProductsWhenNothingIsOwned() throws Exception {
        assertEquals(PurchaseKit.RESULT_RESTORE_EMPTY_PRODUCTS, json(unity(PurchaseKit::restore).get(0)).getInt("result"));
        AmazonStoreState.own("gem");
        assertEquals(PurchaseKit.RESULT_SUCCEEDED, json(unity(PurchaseKit::restore).get(0)).getInt("result"));
    }

    @Test
    public void pricesAndCurrencies() {
        assertEquals(2.0, AmazonProductData.getPrice("$2.00"), 0);
        assertEquals(1200.0, AmazonProductData.getPrice("¥1,200"), 0);
        assertEquals(0.0, AmazonProductData.getPrice("free"), 0);
        assertEquals("JPY", AmazonProductData.getCurrencyCode("JP"));
        assertNull(AmazonProductData.getCurrencyCode("ZZ"));
    }
}
