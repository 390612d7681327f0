/*
 * A store backend as calls that return nothing, whose outcomes arrive later through the nested
 * listener types. GooglePlayService answers init and getSkuDetails through the listener passed in,
 * and reports PurchaseKit result codes rather than raw billing codes.
 */
package jp.co.gu3.purchasekit;

/**
 * One store, as PurchaseKit drives it. Results come back through the listeners, or through
 * PurchaseKit.buyResponseListener and PurchaseKit.consumeFinishedListener.
 */
public interface Service {

    interface InitializationListener {
        void onResult(int resultCode);
    }

    interface OnSkuDetailsResponseListener {
        void onResult(int responseCode, MetaProduct metaProduct, Product[] productArray);
    }

    interface OnBuyResponseListener {
        void onResult(int resultCode, MetaPurchase metaPurchase, Purchase[] purchaseArray);
    }

    interface OnConsumeFinishedListener {
        void onFinished(Purchase purchase);
    }

    void init( InitializationListener listener );

    void getSkuDetails( String[] skuList, OnSkuDetailsResponseListener listener );

    /**
     * GooglePlayService does not send payload to Google Play.
     */
    void buy( String productId, String payload );

    void getPurchases();

    /**
     * purchase.id is the value the store consumes by; GooglePlayService fills it with the purchase
     * token.
     */
    void consume( Purchase purchase );

    void restorePurchases();

    void disconnect();
}
