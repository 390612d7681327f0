package jp.co.gu3.purchasekit;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends PurchaseKit's results to Unity, each as one JSON message holding the result code and the
 * data that came with it, and writes the kit's log.
 */
public class Delegate {
    // The Unity object that receives the results
    public static final String UNITY_OBJECT = "PurchaseKit";

    /**
     * level 0 is debug, anything else error.
     */
    public static void log(int level, String tag, String message) {
        if (level == 0) {
            Log.d(tag, String.valueOf(message));
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void initResult(int resultCode) {
        try {
            send("OnInitResult", new JSONObject().put("result", resultCode));
        } catch (JSONException e) {
            log(1, "java.Delegate.initResult", e.getMessage());
        }
    }

    public static void updateProductResult(int resultCode, MetaProduct metaProduct, Product[] productArray) {
        try {
            JSONArray products = null;
            if (productArray != null) {
                products = new JSONArray();
                for (Product product : productArray) {
                    products.put(new JSONObject().put("id", product.id).put("localizedTitle", product.localizedTitle)
                            .put("localizedDescription", product.localizedDescription).put("localizedPrice", product.localizedPrice)
                            .put("currency", product.currency).put("price", product.price));
                }
            }
            send("OnUpdateProductResult", new JSONObject().put("result", resultCode).put("products", products));
        } catch (JSONException e) {
            log(1, "java.Delegate.updateProductResult", e.getMessage());
        }
    }

    public static void purchaseResult(int resultCode, MetaPurchase metaPurchase, Purchase[] purchaseArray) {
        try {
            JSONArray purchases = null;
            if (purchaseArray != null) {
                purchases = new JSONArray();
                for (Purchase purchase : purchaseArray) {
                    purchases.put(new JSONObject().put("id", purchase.id).put("productId", purchase.productId));
                }
            }
            JSONObject meta = metaPurchase == null ? null : new JSONObject().put("data0", metaPurchase.data0);
            send("OnPurchaseResult", new JSONObject().put("result", resultCode).put("meta", meta).put("purchases", purchases));
        } catch (JSONException e) {
            log(1, "java.Delegate.purchaseResult", e.getMessage());
        }
    }

    /**
     * A null value leaves its key out of the message.
     */
    private static void send(String method, JSONObject message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message.toString());
    }
}
