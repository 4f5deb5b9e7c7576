/*
 * Info and error logging under the tag WyGameSdk; String.valueOf turns a null message into "null".
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "WyGameSdk";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
