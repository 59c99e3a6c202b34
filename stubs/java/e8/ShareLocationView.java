// Stands in for the log helper of the cowork SDK's beans and audio manager (com.vivo.cowork);
// hands on to util.Logger.
package e8;

import util.Logger;

public class ShareLocationView {
    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Logger.error(tag, msg, throwable);
    }
}
