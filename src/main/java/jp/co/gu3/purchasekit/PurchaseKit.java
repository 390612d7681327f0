/*
 * Static front end of an in-app purchase layer: each call is forwarded to one Service
 * implementation, and the Service's results come back through this class's listeners to Delegate.
 * The Service is created lazily by reflection from a class name, with the current activity as its
 * Context, so setCurrentActivity must run before the first getService call. Purchases run one at a
 * time under the isProcessing flag, which purchase sets and buyResponseListener clears. Successful
 * purchases are kept in orderedPurchases by id until consume hands them to the Service and
 * consumeFinishedListener removes them. The three shared listeners each call disconnect on the
 * Service.
 */
package jp.co.gu3.purchasekit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseKit {
    /**
     * Null until getService creates it or setService assigns it.
     */
    static Service service = null;
    /**
     * True from a started purchase until buyResponseListener reports a result; unlock is public,
     * so the flag can also be cleared from outside.
     */
    protected static boolean isProcessing;
    protected static Activity currentActivity;

    /**
     * Purchases reported as succeeded, keyed by Purchase.id so consume can find them by
     * transaction id; an entry leaves only when its consume finishes, and a repeated id replaces
     * the earlier entry.
     */
    static final ConcurrentHashMap<String , Purchase> orderedPurchases = new ConcurrentHashMap<String , Purchase>();

    // Result codes
    public static final int RESULT_SUCCEEDED            = 0;   // 成功
    public static final int RESULT_FAILED               = 1;   // 失敗
    public static final int RESULT_UNAVAILABLED         = 2;   // 処理不可能な状態
    public static final int RESULT_CANCELED             = 16;  // アプリ側のキャンセル要求
    public static final int RESULT_ALREADY_OWNED        = 17;  // 既に購入済み
    public static final int RESULT_DEFERRED             = 32;  // 保留
    public static final int RESULT_PENDING              = 33;  // 処理中
    public static final int RESULT_PENDING_EXISTS       = 34;  // 既に処理中
    public static final int RESULT_RESTORE_EMPTY_PRODUCTS = 48;  // リストアするプロダクトが0


    //-------------------------------------------------------------------------
    // set up
    //-------------------------------------------------------------------------

    private static final Service.OnSkuDetailsResponseListener skuDetailsResponseListener = new Service.OnSkuDetailsResponseListener() {
        // Shared by updateProducts and the init path with a sku list: disconnects first, then
        // passes the code and products straight to Delegate.
        public void onResult(int responseCode, MetaProduct metaProduct, Product[] productArray) {
            getService().disconnect();
            Delegate.updateProductResult(responseCode, metaProduct, productArray);
        }
    };

    /**
     * Same as init(null): no product lookup, only initialization followed by a purchase query.
     */
    public static void init() {
        init(null);
    }

    public static void init( final String[] skuList ) {
        getService().init(new Service.InitializationListener() {
            public void onResult(int resultCode) {
                // A failure code from the Service reaches Delegate unchanged, after disconnecting.
                if (resultCode == PurchaseKit.RESULT_SUCCEEDED) {
                    onSucceeded();
                } else {
                    getService().disconnect();
                    Delegate.initResult(resultCode);
                }
            }

            void onSucceeded() {
                // Without a sku list, init is reported as succeeded at once and owned purchases
                // are queried; their results arrive later through the Service's own callbacks.
                if (skuList == null) {
                    Delegate.initResult(PurchaseKit.RESULT_SUCCEEDED);
                    Delegate.log(0, "java.PurchaseKit.init.onSucceeded", "call getPurchases()");
                    getService().getPurchases();
                } else {
                    getService().getSkuDetails(skuList, new Service.OnSkuDetailsResponseListener() {
                        public void onResult(int responseCode, MetaProduct metaProduct, Product[] productArray) {
                            // Order on success: product details reach Delegate first, then init
                            // success, then the purchase query. Any failure code here is reported
                            // to init as RESULT_FAILED, not the original code.
                            if (responseCode == PurchaseKit.RESULT_SUCCEEDED) {
                                skuDetailsResponseListener.onResult(responseCode, metaProduct, productArray);
                                Delegate.initResult(RESULT_SUCCEEDED);
                                Delegate.log(0, "java.PurchaseKit.init.onSucceeded.getSkuDetails.onResult", "call getPurchases()");
                                getService().getPurchases();
                            } else {
                                getService().disconnect();
                                Delegate.initResult(RESULT_FAILED);
                            }
                        }
                    });
                }
            }
        });
    }


    //-------------------------------------------------------------------------
    // purchase
    //-------------------------------------------------------------------------

    static void lock() {
        isProcessing = true;
    }

    public static void unlock() {
        isProcessing = false;
    }


    public static final Service.OnBuyResponseListener buyResponseListener = new Service.OnBuyResponseListener() {
        public void onResult(int resultCode, MetaPurchase metaPurchase, Purchase[] purchaseArray) {
            if (resultCode == RESULT_SUCCEEDED) {
                // Each purchase is stored before Delegate hears of it, so a consume called from
                // within the purchase result already finds the id; purchaseArray is read only on
                // success because failure results may pass null.
                for (int i = 0; i < purchaseArray.length; i++) {
                    Purchase purchase = purchaseArray[i];
                    orderedPurchases.put(purchase.id, purchase);
                    Delegate.log(0, "java.PurchaseKit.Service.OnBuyResponseListener.onResult", "productId:" + purchase.productId + ",id:" + purchase.id);
                }
            } else {
                Delegate.log(0, "java.PurchaseKit.Service.OnBuyResponseListener.onResult", "failed status: " + resultCode);
            }

            Delegate.purchaseResult(resultCode, metaPurchase, purchaseArray);

            // The lock is released for every result, including results the Amazon service raises
            // from purchase queries and restores, which never took it.
            getService().disconnect();
            unlock();
        }
    };

    public static boolean purchase( String productId, String developerPayload ) {
        // Only one purchase runs at a time: a second call before the result returns false and
        // starts nothing. The lock is taken before buy so that a result delivered during buy still
        // clears it.
        if (isProcessing) {
            // 既に処理中
            return false;
        }
        lock();
        getService().buy(productId, developerPayload);
        return true;
    }


    public static final Service.OnConsumeFinishedListener consumeFinishedListener = new Service.OnConsumeFinishedListener() {
        public void onFinished(Purchase purchase) {
            getService().disconnect();

            // Once removed, a later consume with the same id does nothing.
            orderedPurchases.remove(purchase.id);
        }
    };

    public static void consume( String transactionId ) {
        // Ids not in orderedPurchases are ignored silently, e.g. ids never reported as succeeded
        // or already consumed.
        if (orderedPurchases.containsKey(transactionId)) {
            Purchase purchase = orderedPurchases.get(transactionId);
            getService().consume(purchase);
        }
    }

    //-------------------------------------------------------------------------
    // restore
    //-------------------------------------------------------------------------

    public static void restore() {
        // In the Amazon service, restore reports RESULT_RESTORE_EMPTY_PRODUCTS when nothing is
        // owned, while resume's purchase query stays silent in that case.
        getService().restorePurchases();
    }


    //-------------------------------------------------------------------------
    // update
    //-------------------------------------------------------------------------

    public static void resume() {
        getService().getPurchases();
    }

    public static void updateProducts( String[] skuList ) {
        getService().getSkuDetails(skuList, skuDetailsResponseListener);
    }


    //-------------------------------------------------------------------------
    // others
    //-------------------------------------------------------------------------

    public static void setCurrentActivity( Activity activity ) {
        PurchaseKit.currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return PurchaseKit.currentActivity;
    }

    public static Service getService() {
        // Falls back to the Google Play service class when none was set; if creating it fails,
        // service stays null, this returns null, and the next call tries again.
        if (service == null) {
            setService("jp.co.gu3.purchasekit.services.googleplay.GooglePlayService");
        }
        return service;
    }

    public static void setService( String className ) {
        try {
            @SuppressWarnings("rawtypes") Class clazz = Class.forName(className);
            // The named class must have a public constructor taking a Context; the current
            // activity is passed, which is null if setCurrentActivity has not run yet.
            @SuppressWarnings("unchecked") Constructor<Service> constructor = clazz.getConstructor(Context.class);
            setService(constructor.newInstance(getCurrentActivity()));

        } catch (Exception e) {
            // Any reflection error, such as a missing class or constructor, is logged and leaves
            // the current service unchanged.
            Log.e("PurchaseKit", "Couldn't set service: " + e.getMessage());
        }
    }

    public static void setService( Service service ) {
        PurchaseKit.service = service;
    }
}
