/*
 * Implements the purchase Service on the Amazon Appstore in-app purchasing API. The constructor
 * registers this object as the purchasing listener, so the API's responses come back through the
 * on...Response methods. Three of them hand the response to TaskManager.exec under its request id,
 * matching the Task registered with TaskManager.add for that id. Purchase responses are handled
 * directly and, like purchase queries, are reported through PurchaseKit.buyResponseListener.
 * Product lookups first fetch user data for the marketplace and then leave batching to
 * AmazonProductCaller.
 */
package jp.co.gu3.purchasekit.services.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

public class AmazonAppStoreService implements Service, PurchasingListener {

    // 1リクエストで指定するskuの最大数
    private static final int PRODUCT_SPLIT_COUNT = 100;

    public AmazonAppStoreService(Context context) {
        // The application context is used so the registration does not keep a reference to the
        // activity passed in.
        PurchasingService.registerListener(context.getApplicationContext(), this);
    }

    public void init( InitializationListener listener ) {
        Delegate.log(0, "java.AmazonAppStoreService.init", "success");
        // No connection is needed, so init reports success immediately and synchronously.
        listener.onResult(PurchaseKit.RESULT_SUCCEEDED);
    }

    public void getSkuDetails( String[] skuList, final OnSkuDetailsResponseListener listener ) {

        // Products are looked up in two steps: user data first, for the marketplace that decides
        // the currency, then the product data in batches. metaProduct is always null from this
        // service.
        TaskManager.add(PurchasingService.getUserData(), new Task() {
            public void exec( final Task task, RequestId requestId, Object r ) {
                UserDataResponse response = (UserDataResponse) r;
                switch (response.getRequestStatus()) {
                    case SUCCESSFUL:
                        final String marketPlace = response.getUserData().getMarketplace();
                        final AmazonProductCaller caller = new AmazonProductCaller(skuList, marketPlace, PRODUCT_SPLIT_COUNT, new AmazonProductCaller.FinishCallback() {
                            public void finishGetProduct(Product[] productArray) {
                                if (productArray != null) {
                                    listener.onResult(PurchaseKit.RESULT_SUCCEEDED, null, productArray);
                                } else {
                                    listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                                }
                            }
                        });
                        // The caller sends the batch requests; its callback passes null products
                        // when any batch failed, which turns into RESULT_FAILED here.
                        caller.run();
                        break;

                    default:
                        // Any status other than SUCCESSFUL ends the lookup with RESULT_FAILED.
                        Delegate.log(1, "java.AmazonAppStoreService.getUserData", "failed - RequestId: " + requestId.toString() + ", UserDataResponseStatus: " + response.getRequestStatus().toString());
                        listener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                        break;
                }
            }
        });
    }

    public void buy( String productId, String payload ) {
        Delegate.log(0, "java.AmazonAppStoreService.buy", "call - productId: " + productId);
        // Only the request is sent here; the outcome arrives in onPurchaseResponse, which reports
        // through buyResponseListener.
        String requestId = PurchasingService.purchase(productId).toString();
        Delegate.log(0, "java.AmazonAppStoreService.buy", "called - productId: " + productId + ", requestId: " + requestId);
    }

    public void getPurchases() {
        queryPurchases(false);
    }

    private void queryPurchases( final boolean restore ) {
        // Collects receipts across every page of the query; this list and the Task are reused for
        // each follow-up page.
        final ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
        // true asks for the full purchase history from the start; follow-up pages pass false to
        // continue from where the last page ended.
        RequestId requestId = PurchasingService.getPurchaseUpdates(true);
        Delegate.log(0, "java.AmazonAppStoreService.getPurchases", "called - RequestId: " + requestId.toString());

        TaskManager.add(requestId, new Task() {
            public void exec( final Task task, RequestId requestId, Object r ) {
                PurchaseUpdatesResponse response = (PurchaseUpdatesResponse) r;

                switch (response.getRequestStatus()) {
                    case SUCCESSFUL:
                        Collections.addAll(purchaseList, AmazonPurchaseData.toData(response.getReceipts()));

                        if (response.hasMore()) {
                            // The same Task is registered under the new request id, so the next
                            // page appends to purchaseList. Example: three pages of receipts give
                            // three requests and one final buyResponseListener call with all the
                            // receipts.
                            TaskManager.add(PurchasingService.getPurchaseUpdates(false), task);

                        } else {
                            // With no receipts only a restore calls buyResponseListener, to report
                            // that there is nothing to restore. On a failed status nothing reaches
                            // Delegate.
                            int count = purchaseList.size();
                            if (count > 0) {
                                MetaPurchase metaPurchase  = new MetaPurchase();
                                // The user id comes from the last page's response.
                                metaPurchase.data0 = response.getUserData().getUserId();

                                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_SUCCEEDED, metaPurchase, purchaseList.toArray(new Purchase[count]));
                            } else if (restore) {
                                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_RESTORE_EMPTY_PRODUCTS, null, null);
                            }
                        }
                        break;

                    default:
                        Delegate.log(1, "java.AmazonAppStoreService.getPurchases", "failed - RequestId: " + requestId.toString() + ", PurchaseUpdatesResponseStatus: " + response.getRequestStatus().toString());
                        break;
                }
            }
        });
    }

    public void consume( Purchase purchase ) {
        Delegate.log(0, "java.AmazonAppStoreService.consume", "notifyFulfillment call - receiptId: " + purchase.id);
        PurchasingService.notifyFulfillment(purchase.id, FulfillmentResult.FULFILLED);
        // Fulfillment is only sent, not confirmed: the purchase is removed from PurchaseKit's map
        // at once, without waiting for any response.
        PurchaseKit.consumeFinishedListener.onFinished(purchase);
    }

    public void restorePurchases() {
        queryPurchases(true);
    }


    /**
     * Nothing to close; PurchaseKit still calls this after each operation, so it must stay
     * harmless.
     */
    public void disconnect() {
    }

    public void onProductDataResponse( ProductDataResponse response ) {
        try {
            // Any exception raised while running the matched Task is logged here instead of
            // propagating into the purchasing API's callback.
            TaskManager.exec(response.getRequestId(), response);
        } catch (Exception e) {
            Delegate.log(1, "java.AmazonAppStoreService.onProductDataResponse", e.getMessage());
        }
    }

    public void onPurchaseResponse( PurchaseResponse response ) {
        final String requestId = response.getRequestId().toString();

        // Every status ends in exactly one buyResponseListener call, which is what releases
        // PurchaseKit's purchase lock.
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Delegate.log(0, "java.AmazonAppStoreService.onPurchasesResponse", "succeeded - RequestId: " + requestId);

                // The receipt is wrapped as a single-element purchase array, with the buyer's user
                // id in data0.
                final Purchase purchase = AmazonPurchaseData.toData(response.getReceipt());
                MetaPurchase metaPurchase = new MetaPurchase();
                metaPurchase.data0 = response.getUserData().getUserId();

                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_SUCCEEDED, metaPurchase, new Purchase[]{purchase});
                break;

            // ALREADY_PURCHASED maps to RESULT_ALREADY_OWNED with no purchase data; all other
            // non-success statuses become RESULT_FAILED.
            case ALREADY_PURCHASED:
                Delegate.log(0, "java.AmazonAppStoreService.onPurchasesResponse", "already owned - RequestId: " + requestId);
                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_ALREADY_OWNED, null, null);
                break;

            default:
                Delegate.log(1, "java.AmazonAppStoreService.onPurchasesResponse", "failed - RequestId: " + requestId + ", PurchaseResponseStatus: " + response.getRequestStatus());
                PurchaseKit.buyResponseListener.onResult(PurchaseKit.RESULT_FAILED, null, null);
                break;
        }
    }

    public void onPurchaseUpdatesResponse( PurchaseUpdatesResponse response ) {
        try {
            TaskManager.exec(response.getRequestId(), response);
        } catch (Exception e) {
            Delegate.log(1, "java.AmazonAppStoreService.onPurchaseUpdatesResponse", e.getMessage());
        }
    }

    public void onUserDataResponse( UserDataResponse response ) {
        try {
            TaskManager.exec(response.getRequestId(), response);
        } catch (Exception e) {
            Delegate.log(1, "java.AmazonAppStoreService.onUserDataResponse", e.getMessage());
        }
    }

}
