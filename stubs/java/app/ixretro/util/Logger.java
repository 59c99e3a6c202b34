// Stands in for the log helper of the watch RPC SDK (app.ixretro, com.vivo.health); hands on to
// android.util.Log.
package app.ixretro.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "IxreTro";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
