// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: its log,
// written through android.util.Log.
package com.vivo.upgradelibrary.common.log;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
