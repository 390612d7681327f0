package jp.co.gu3.purchasekit;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Sends PurchaseKit's results to Unity, and writes the kit's log.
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
        send("OnInitResult", resultCode, null, null, null);
    }

    public static void updateProductResult(int resultCode, MetaProduct metaProduct, Product[] productArray) {
        send("OnUpdateProductResult", resultCode, metaProduct, "products", productArray);
    }

    public static void purchaseResult(int resultCode, MetaPurchase metaPurchase, Purchase[] purchaseArray) {
        send("OnPurchaseResult", resultCode, metaPurchase, "purchases", purchaseArray);
    }

    /**
     * The message is JSON holding the result code, the meta object and the list, each object with
     * every public field; a null is left out.
     */
    private static void send(String method, int resultCode, Object meta, String listName, Object[] list) {
        try {
            JSONObject message = new JSONObject().put("result", resultCode).put("meta", toJson(meta));
            if (list != null) {
                JSONArray array = new JSONArray();
                for (Object item : list) {
                    array.put(toJson(item));
                }
                message.put(listName, array);
            }
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message.toString());
        } catch (Exception e) {
            log(1, "java.Delegate." + method, e.getMessage());
        }
    }

    private static JSONObject toJson(Object data) throws Exception {
        if (data == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Field field : data.getClass().getFields()) {
            json.put(field.getName(), field.get(data));
        }
        return json;
    }
}
