package jp.co.gu3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The messages that reached Unity, as UnityPlayer's stand-in logs them: "object method message".
 */
public class UnityMessages {

    /** Runs the call, lets the answers on the main looper arrive, and returns the messages sent. */
    public static List<String> after(Runnable call) {
        ShadowLog.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static JSONObject json(String message) throws Exception {
        return new JSONObject(message.substring(message.indexOf('{')));
    }
}
