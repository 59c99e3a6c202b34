// Stands in for the analytics SDK's LogUtil: its log lines, handed on to android.util.Log; DEBUG
// turns its debug lines on.
package com.vivo.analytics.base.log;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
