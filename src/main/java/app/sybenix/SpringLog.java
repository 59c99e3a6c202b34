/*
 * Decides once, at class load, whether non-error logging is on: eng or branddebug builds always
 * log, and other builds log only when two system properties read through DisplayUtils are both
 * set. verbose, info and traceDebug check logEnabled on each call, and every tag gets the SybeNix-
 * prefix.
 */
package app.sybenix;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

/**
 * Static switches that decide whether SybeNix debug logs are written; errors are always logged.
 */
public abstract class SpringLog {

    /**
     * Static initializers run in textual order, so these finals are set before the static block
     * reads them; later property changes are not seen.
     */
    public static final boolean sybenixDebug = isSybeNixDebug();
    public static final boolean engOrDebugBuild =  Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    public static boolean logControl = false;
    public static boolean logEnabled = false;
    
    static {
        try {
            logControl = isLogcatEnabled();
            // Enabled on eng/debug builds, or when both log control and sybenix debug are set
            logEnabled = engOrDebugBuild || (logControl && sybenixDebug);
        } catch (Exception e) {
            // If the property read throws, logEnabled keeps its false default.
            error("", e.getMessage());
        }
    }

    private static boolean isSybeNixDebug() {
        String sybenixDebugValue = DisplayUtils.getSystemProperty("persist.debug.sybenix", "false");
        // Only the exact text true turns this on.
        return sybenixDebugValue.equals("true");
    }
    private static boolean isLogcatEnabled() {
        String logcat = DisplayUtils.getSystemProperty("persist.sys.log.ctrl", "no");
        return logcat.equals("yes");
    }

    public static void verbose(String tag, String msg) {
        if (logEnabled) {
            Log.v("SybeNix-" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e("SybeNix-" + tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i("SybeNix-" + tag, msg);
        }
    }

    public static void traceDebug(String tag, String msg) {
        if (logEnabled) {
            // An empty trace section named tag_msg marks this moment in a system trace.
            Trace.beginSection("SybeNix-" + tag + "_" + msg);
            Trace.endSection();
            Log.d("SybeNix-" + tag, msg);
        }
    }

}
