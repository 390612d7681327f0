/*
 * Drives Google Play Billing for PurchaseKit: every public call except disconnect first goes
 * through connect, which reuses a ready BillingClient or builds and starts a new one, then runs
 * its query on that client. Billing response codes are mapped to PurchaseKit result codes. Product
 * details become Product objects for the listener given to getSkuDetails, while purchase outcomes,
 * whether from the billing flow, a failed launch or a purchase query, go to
 * PurchaseKit.buyResponseListener. The billingClient field is the only shared state; disconnect
 * ends and clears it, so the next call reconnects.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

/**
 * Service for Google Play. PurchaseKit disconnects after each result, so each call connects first
 * when not connected, with a new client, since an ended one can't connect again.
 */
public class GooglePlayService implements Service, PurchasesUpdatedListener {

    /**
     * Used only to build a new BillingClient each time connect has to reconnect.
     */
    private final Context context;
    /**
     * Null before the first call and after disconnect; replaced whenever connect finds it not
     * ready.
     */
    private BillingClient billingClient;

    public GooglePlayService(Context context) {
        this.context = context;
    }

    /**
     * When the current client is ready the listener gets SUCCEEDED at once, on the caller's
     * thread; otherwise a new client is started and the listener runs when setup finishes.
     */
    private void connect( final InitializationListener listener ) {
        if (billingClient != null && billingClient.isReady()) {
            listener.onResult(PurchaseKit.RESULT_SUCCEEDED);
            return;
        }
        // setListener(this) routes every purchase flow result to onPurchasesUpdated;
        // enablePendingPurchases lets pending purchases arrive there, where toResultCode reports
        // them as deferred.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished( BillingResult billingResult ) {
                int responseCode = billingResult.getResponseCode();
                // Example: OK gives SUCCEEDED, BILLING_UNAVAILABLE or SERVICE_UNAVAILABLE gives
                // RESULT_UNAVAILABLED, and any other code, such as DEVELOPER_ERROR, gives FAILED.
                listener.onResult(responseCode == BillingResponseCode.OK ? PurchaseKit.RESULT_SUCCEEDED
                        : responseCode == BillingResponseCode.BILLING_UNAVAILABLE || responseCode == BillingResponseCode.SERVICE_UNAVAILABLE
                        ? PurchaseKit.RESULT_UNAVAILABLED : PurchaseKit.RESULT_FAILED);
            }

            public void onBillingServiceDisconnected() {
                // A lost connection is only logged and the listener is not called again; the next
                // call rebuilds the client, since isReady is then false.
                Delegate.log(1, "java.GooglePlayService.connect", "disconnected");
            }
        });
    }

    public void init( InitializationListener listener ) {
        // Init only connects; no products or purchases are queried here.
        connect(listener);
    }

    /**
     * A connect failure passes its own code through, and a query failure becomes FAILED; both
     * leave meta and products null, and meta stays null even on success.
     */
    public void getSkuDetails( final String[] skuList, final OnSkuDetailsResponseListener listener ) {
        connect(resultCode -> {
            if (resultCode != PurchaseKit.RESULT_SUCCEEDED) {
                listener.onResult(resultCode, null, null);
                return;
            }
            queryProductDetails(skuList, (billingResult, productDetailsList) -> {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                    return;
                }
                // The array is as long as productDetailsList, not skuList, so a sku with no
                // details simply has no entry.
                Product[] productArray = new Product[productDetailsList.size()];
                for (int i = 0; i < productArray.length; i++) {
                    ProductDetails details = productDetailsList.get(i);
                    // Only the one-time offer is read, because queryProductDetails asks for INAPP
                    // products.
                    ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                    Product product = productArray[i] = new Product();
                    product.id = details.getProductId();
                    product.localizedTitle = details.getTitle();
                    product.localizedDescription = details.getDescription();
                    product.localizedPrice = offer.getFormattedPrice();
                    product.currency = offer.getPriceCurrencyCode();
                    // Micros to units: 990000 micros gives 0.99, as the test product has.
                    product.price = offer.getPriceAmountMicros() / 1000000.0;
                }
                listener.onResult(PurchaseKit.RESULT_SUCCEEDED, null, productArray);
            });
        });
    }

    /**
     * Every sku is asked for as an in-app product; the billing library calls the listener with the
     * result and the details list.
     */
    private void queryProductDetails( String[] skuList, ProductDetailsResponseListener listener ) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        for (String sku : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), listener);
    }

    /**
     * The result arrives later in onPurchasesUpdated. The payload is not sent to Google Play.
     */
    public void buy( final String productId, String payload ) {
        // A failed connect gives no purchase update later, so its result code goes straight to
        // buyResponseListener.
        connect(resultCode -> {
            if (resultCode != PurchaseKit.RESULT_SUCCEEDED) {
                PurchaseKit.buyResponseListener.onResult(resultCode, null, null);
                return;
            }
            queryProductDetails(new String[]{productId}, (billingResult, productDetailsList) -> {
                // No details means an unknown product; passing null purchases makes toResultCode
                // return FAILED even when the query code was OK.
                if (productDetailsList.isEmpty()) {
                    onPurchasesUpdated(billingResult, null);
                    return;
                }
                // Only the first details entry is used, since exactly one product id was asked
                // for.
                BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsList.get(0)).build())).build();
                // A flow that could not start gives no purchase update, so it is reported here.
                BillingResult launchResult = billingClient.launchBillingFlow(PurchaseKit.getCurrentActivity(), params);
                if (launchResult.getResponseCode() != BillingResponseCode.OK) {
                    onPurchasesUpdated(launchResult, null);
                }
            });
        });
    }

    /**
     * Called by the billing client after each flow, and by buy for failures before or at launch.
     * Purchases are converted only on SUCCEEDED, so a deferred or failed result carries a null
     * list and Delegate leaves the purchases key out of the Unity message.
     */
    public void onPurchasesUpdated( BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases ) {
        int resultCode = toResultCode(billingResult, purchases);
        PurchaseKit.buyResponseListener.onResult(resultCode, null, resultCode == PurchaseKit.RESULT_SUCCEEDED ? toData(purchases) : null);
    }

    /**
     * A pending purchase is deferred; OK without purchases, as for an unknown product, fails.
     */
    static int toResultCode( BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases ) {
        switch (billingResult.getResponseCode()) {
            case BillingResponseCode.OK:
                if (purchases == null) {
                    return PurchaseKit.RESULT_FAILED;
                }
                // One pending purchase makes the whole result deferred, even when others in the
                // list are purchased.
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PENDING) {
                        return PurchaseKit.RESULT_DEFERRED;
                    }
                }
                return PurchaseKit.RESULT_SUCCEEDED;
            case BillingResponseCode.USER_CANCELED:
                return PurchaseKit.RESULT_CANCELED;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return PurchaseKit.RESULT_ALREADY_OWNED;
            // Codes such as SERVICE_DISCONNECTED or ERROR all land here.
            default:
                return PurchaseKit.RESULT_FAILED;
        }
    }

    /**
     * The purchase token becomes id, which consume later passes back; only the first product of
     * each purchase is kept as productId. purchases must not be null, since size() is called on
     * it.
     */
    static Purchase[] toData( List<com.android.billingclient.api.Purchase> purchases ) {
        Purchase[] purchaseArray = new Purchase[purchases.size()];
        for (int i = 0; i < purchaseArray.length; i++) {
            purchaseArray[i] = new Purchase();
            purchaseArray[i].id = purchases.get(i).getPurchaseToken();
            purchaseArray[i].productId = purchases.get(i).getProducts().get(0);
        }
        return purchaseArray;
    }

    public void getPurchases() {
        // Reports owned purchases without the empty-restore message.
        queryPurchases(false);
    }

    public void restorePurchases() {
        // Same query, but an empty result is reported as RESTORE_EMPTY_PRODUCTS.
        queryPurchases(true);
    }

    /**
     * As on Amazon: with no purchases only a restore reports, and a failure is only logged.
     */
    private void queryPurchases( final boolean restore ) {
        connect(resultCode -> {
            if (resultCode != PurchaseKit.RESULT_SUCCEEDED) {
                // Nothing reaches Unity when the connection fails.
                Delegate.log(1, "java.GooglePlayService.getPurchases", "failed - result: " + resultCode);
                return;
            }
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                boolean succeeded = billingResult.getResponseCode() == BillingResponseCode.OK;
                // Found purchases: all of them in one SUCCEEDED message. None found on restore:
                // RESTORE_EMPTY_PRODUCTS. None found on getPurchases, or a failed query: no
                // message, the client is ended.
                if (succeeded && !purchases.isEmpty()) {
                    PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_SUCCEEDED, null, toData(purchases));
                } else if (succeeded && restore) {
                    PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_RESTORE_EMPTY_PRODUCTS, null, null);
                } else {
                    disconnect();
                }
            });
        });
    }

    /**
     * Consumes by purchase.id, the token set in toData; on success the same Purchase object is
     * handed to consumeFinishedListener.
     */
    public void consume( final Purchase purchase ) {
        connect(resultCode -> {
            if (resultCode != PurchaseKit.RESULT_SUCCEEDED) {
                Delegate.log(1, "java.GooglePlayService.consume", "failed - result: " + resultCode);
                return;
            }
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.id).build(), (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    PurchaseKit.consumeFinishedListener.onFinished(purchase);
                } else {
                    Delegate.log(1, "java.GooglePlayService.consume", "failed - BillingResponseCode: " + billingResult.getResponseCode());
                    // After a failed consume the client is ended, so the next call starts a fresh
                    // connection.
                    disconnect();
                }
            });
        });
    }

    /**
     * Does nothing when no client exists; clearing the field makes connect build a new client next
     * time.
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
