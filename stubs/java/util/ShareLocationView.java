// Stands in for the log helper of the cowork SDK (com.vivo.cowork); hands on to util.Logger.
package util;

public class ShareLocationView {
    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Logger.error(tag, msg, throwable);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Logger.error(tag, msg, throwable);
    }
}
