// Stands in for the log helper of the dds proxy SDK (com.vivo.proxy); hands on to log.Logger.
package log;

public class CookieAgent {
    public static void i(String tag, String msg) {
        Logger.logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.logWarn(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Logger.logErrorWithThrowable(tag, msg, throwable);
    }
}
