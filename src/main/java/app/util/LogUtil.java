/*
 * Thin wrappers that send error and info lines to VLog, plus a flag that is true only on eng
 * builds.
 */
package app.util;

import android.os.Build;

import vivo.util.VLog;

public abstract class LogUtil {
    public static final boolean isEngBuild = Build.TYPE.equals("eng");

    public static void logError(String str, String str2) {
        VLog.e(str, str2);
    }

    public static void logInfo(String str, String str2) {
        VLog.i(str, str2);
    }
}
