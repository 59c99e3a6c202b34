package util;

import app.log.FindPhoneLog;

/**
 * Log entry of the light effect and sensor code; every call goes through FindPhoneLog.
 */
public abstract class Logger {
    /**
     * Default tag only. Every method takes its tag as an argument.
     */
    public static final String TAG = "LightEffect";

    /**
     * log, d and debug all make the same debug-level call.
     */
    public static void log(String tag, String msg) {
        FindPhoneLog.logDebug(tag, msg);
    }

    public static void d(String tag, String msg) {
        FindPhoneLog.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        FindPhoneLog.logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        FindPhoneLog.logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        FindPhoneLog.logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        FindPhoneLog.logError(tag, msg);
    }

    /**
     * The throwable is passed on so its stack reaches the log.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        FindPhoneLog.logErrorWithThrowable(tag, msg, throwable);
    }
}
