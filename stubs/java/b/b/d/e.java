package b.b.d;

import android.util.Log;

/**
 * Stand-in for the account SDK's shrunk log helper b.b.d.e (older SDK version, used by its Utils):
 * hands every line to android.util.Log.
 */
public class e {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}
