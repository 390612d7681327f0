// Stand-in for Play Billing Library 6.2.1 (README.md).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A client of the store in PlayStoreState. Each request answers later, on the main looper. A
 * client that is not connected answers SERVICE_DISCONNECTED, and one that was ended can't connect
 * again.
 */
public final class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) { listener = purchasesUpdatedListener; return this; }
        /**
         * Does nothing here; the library needs this call, and its build fails without it.
         */
        public Builder enablePendingPurchases() { return this; }
        /**
         * Builds even with a null listener, which the library refuses with an exception.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;
    private boolean ended;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }
    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        int code = ended ? BillingResponseCode.SERVICE_DISCONNECTED
                : PlayStoreState.available ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
        // onBillingServiceDisconnected is never called here, while the library calls it when a
        // live connection drops.
        answer(() -> {
            ready = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(result(code));
        });
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails productDetails = PlayStoreState.catalogue.get(product.productId);
            if (ready && productDetails != null) {
                productDetailsList.add(productDetails);
            }
        }
        BillingResult billingResult = result(connectedCode());
        answer(() -> listener.onProductDetailsResponse(billingResult, productDetailsList));
    }

    /**
     * The buyer pays as PlayStoreState.payment says; an unpaid buyer's purchase fails with ERROR.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        int code = PlayStoreState.payment == Purchase.PurchaseState.UNSPECIFIED_STATE ? BillingResponseCode.ERROR
                : owned(productId) ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.OK;
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            // A pending purchase is not stored in PlayStoreState.owned, so queryPurchasesAsync
            // never lists it, whereas the library lists pending purchases too.
            purchases = Collections.singletonList(PlayStoreState.payment == Purchase.PurchaseState.PENDING
                    ? new Purchase(productId, Purchase.PurchaseState.PENDING) : PlayStoreState.own(productId));
        }
        List<Purchase> update = purchases;
        answer(() -> purchasesUpdatedListener.onPurchasesUpdated(result(code), update));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            purchases.addAll(PlayStoreState.owned);
        }
        BillingResult billingResult = result(connectedCode());
        answer(() -> listener.onQueryPurchasesResponse(billingResult, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = connectedCode();
        if (ready && !PlayStoreState.owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken))) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        }
        BillingResult billingResult = result(code);
        answer(() -> listener.onConsumeResponse(billingResult, params.purchaseToken));
    }

    private boolean owned(String productId) {
        return PlayStoreState.owned.stream().anyMatch(purchase -> purchase.getProducts().contains(productId));
    }

    private int connectedCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
