package gridcontainer;

import com.torviria.core.utils.VLogUtils;

/**
 * Debug log of the grid code.
 */
public class GridLog {
    public static void log(String tag, String msg) {
        // Messages are dropped unless the debug switch is on, but the caller still builds the
        // string.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, msg);
        }
    }
}
