// Stand-in for the Amazon Appstore SDK (README.md).
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers each request from AmazonStoreState, later, on the main looper, to the registered
 * listener.
 */
public final class PurchasingService {
    static final int MAX_SKUS = 100;      // skus that one product data request may ask for
    static final int PAGE_SIZE = 2;       // receipts in one page of purchase updates
    private static PurchasingListener listener;
    private static int nextReceipt;       // where the next page of purchase updates starts

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId requestId = new RequestId();
        UserDataResponse response = new UserDataResponse(requestId, AmazonStoreState.user == null
                ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, AmazonStoreState.user);
        answer(() -> listener.onUserDataResponse(response));
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId requestId = new RequestId();
        Map<String, Product> products = new HashMap<>();
        for (String sku : skus) {
            // Skus that are not in the catalogue are dropped silently; the SDK's response also
            // names them as unavailable.
            if (AmazonStoreState.catalogue.containsKey(sku)) {
                products.put(sku, AmazonStoreState.catalogue.get(sku));
            }
        }
        boolean failed = AmazonStoreState.user == null || skus.size() > MAX_SKUS;
        ProductDataResponse response = new ProductDataResponse(requestId, failed
                ? ProductDataResponse.RequestStatus.FAILED : ProductDataResponse.RequestStatus.SUCCESSFUL, AmazonStoreState.user, products);
        answer(() -> listener.onProductDataResponse(response));
        return requestId;
    }

    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = null;
        // An unknown sku gives FAILED here, where the SDK has an INVALID_SKU status, and no
        // purchase screen is shown.
        if (AmazonStoreState.user != null && AmazonStoreState.paid && AmazonStoreState.catalogue.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
            if (AmazonStoreState.receipts.stream().noneMatch(owned -> owned.getSku().equals(sku))) {
                status = PurchaseResponse.RequestStatus.SUCCESSFUL;
                receipt = AmazonStoreState.own(sku);
            }
        }
        PurchaseResponse response = new PurchaseResponse(requestId, status, AmazonStoreState.user, receipt);
        answer(() -> listener.onPurchaseResponse(response));
        return requestId;
    }

    /**
     * reset starts again at the first receipt; otherwise the next page follows the last one.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        List<Receipt> receipts = AmazonStoreState.receipts;
        if (reset) {
            nextReceipt = 0;
        }
        int from = Math.min(nextReceipt, receipts.size());
        nextReceipt = Math.min(from + PAGE_SIZE, receipts.size());
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId, AmazonStoreState.user == null
                ? PurchaseUpdatesResponse.RequestStatus.FAILED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                AmazonStoreState.user, new ArrayList<>(receipts.subList(from, nextReceipt)), nextReceipt < receipts.size());
        answer(() -> listener.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        if (fulfillmentResult == FulfillmentResult.FULFILLED) {
            AmazonStoreState.receipts.removeIf(receipt -> receipt.getReceiptId().equals(receiptId));
        }
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
