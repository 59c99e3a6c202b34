/*
 * Forwards each message to android.util.Log at the matching level after putting "_V_" before the
 * tag, and returns Log's result. H5TurboLog's methods call these, so their tags become
 * "_V_H5TURBO_" plus the caller's tag.
 */
package calrevia;

import android.util.Log;

public abstract class LogWrapper {

    public static String prefixTag(String tag) {
        return "_V_" + tag;
    }

    public static int debug(String tag, String msg) {
        return Log.d(prefixTag(tag), msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(prefixTag(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(prefixTag(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixTag(tag), msg);

    }

    public static int errorWithThrowable(String tag, String msg, Throwable e) {
        return Log.e(prefixTag(tag), msg, e);
    }

    public static int warnWithThrowable(String tag, String msg, Throwable e) {
        return Log.w(prefixTag(tag), msg, e);
    }


}
