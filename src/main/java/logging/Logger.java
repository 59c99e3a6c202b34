package logging;

import app.log.FindPhoneLog;

/**
 * Log entry of the location and system helpers; every call goes through FindPhoneLog.
 */
public abstract class Logger {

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
     * debug, info, warn and error do the same as the log* calls with the same tag. They have no
     * throwable form; use logErrorWithThrowable.
     */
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
}
