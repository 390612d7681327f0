// Stand-in for the Unity engine's UnityPlayer: see README.md.
package com.unity3d.player;

import android.util.Log;

/**
 * Unity is not here: each message for a Unity object is written to the log under TAG, as
 * "object method message", where tests and the example read it.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + " " + method + " " + message);
    }
}
