// Stands in for the log helper of the dds proxy SDK (com.vivo.proxy); hands on to logging.Logger.
// Device ids are never logged in full: getFlag and mask give a short, stable stand-in for one.
package logging;

public class CookieAgent {
    public static void log(String tag, String msg) {
        Logger.logInfo(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Logger.logErrorWithThrowable(tag, msg, throwable);
    }

    /** A short flag of an id (hash), so that log lines about the same device can be matched. */
    public static String getFlag(String id) {
        if (id == null) {
            return "null";
        }
        return Integer.toHexString(id.hashCode());
    }

    /** The id with all but its first and last two characters hidden. */
    public static String mask(String id) {
        if (id == null || id.length() <= 4) {
            return "****";
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 2));
        for (int i = 2; i < id.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 2)).toString();
    }
}
