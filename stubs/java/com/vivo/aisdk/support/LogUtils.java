// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: its log,
// written through android.util.Log under the tag that the app sets; level 0 logs everything.
package com.vivo.aisdk.support;

import android.content.Context;
import android.util.Log;

public class LogUtils {
    private static String sTag = "AISdk";
    private static int sLogValue;

    public static void setLogValue(Context context, int logValue) {
        sLogValue = logValue;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogValue <= Log.DEBUG) {
            Log.d(sTag, tag + ": " + msg);
        }
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogValue <= Log.INFO) {
            Log.i(sTag, tag + ": " + msg);
        }
    }

    public static void w(String msg) {
        w(sTag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(sTag, tag + ": " + msg);
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(sTag, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(sTag, tag + ": " + msg, tr);
    }
}
