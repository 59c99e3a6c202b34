package vdfslog;

import app.log.FindPhoneLog;

/**
 * Log entry of the data-distribution proxy; every call goes through FindPhoneLog.
 */
public abstract class CookieAgent {

    public static void debug(String tag, String msg) {
        FindPhoneLog.logDebug(tag, msg);
    }

    public static void error(String tag, String msg) {
        FindPhoneLog.logError(tag, msg);
    }

    /**
     * Only this method keeps the throwable; debug and error take a message alone.
     */
    public static void exception(String tag, String msg, Throwable throwable) {
        FindPhoneLog.logErrorWithThrowable(tag, msg, throwable);
    }
}
