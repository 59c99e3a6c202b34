package log;

import app.log.FindPhoneLog;

/**
 * Log entry of the base library: the tagged calls go through FindPhoneLog, the one-argument
 * forms log under the library's own tag.
 */
public abstract class Logger {
    /**
     * Tag of the one-argument forms below.
     */
    public static final String TAG = "Logger";

    public static void logDebug(String tag, String msg) {
        FindPhoneLog.logDebug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        FindPhoneLog.logInfo(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        FindPhoneLog.logWarn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        FindPhoneLog.logError(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        FindPhoneLog.logErrorWithThrowable(tag, msg, throwable);
    }

    /**
     * The one-argument forms have debug, info and error only. For a warning, use logWarn with a
     * tag.
     */
    public static void d(String msg) {
        FindPhoneLog.logDebug(TAG, msg);
    }

    public static void i(String msg) {
        FindPhoneLog.logInfo(TAG, msg);
    }

    public static void e(String msg) {
        FindPhoneLog.logError(TAG, msg);
    }
}
