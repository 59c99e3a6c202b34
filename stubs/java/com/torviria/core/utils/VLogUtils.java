// Stand-in for the widget library's log helper (com.torviria.core.utils.VLogUtils): logs through android.util.Log.
package com.torviria.core.utils;

import android.util.Log;

public class VLogUtils {
    public static boolean sIsDebugOn = Log.isLoggable("TorviRia", Log.DEBUG);

    private static final String PREFIX = "TorviRia/";

    public static void d(String tag, String msg) {
        if (sIsDebugOn) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sIsDebugOn) {
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void i(String msg) {
        Log.i(PREFIX, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String msg) {
        Log.e(PREFIX, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
