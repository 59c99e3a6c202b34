// Stand-in for the widget library's debug switches (debug.DebugConfig): logging and a scroll ratio override, read from system properties.
package debug;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;

public class DebugConfig {
    public static boolean isLogEnabled = VLogUtils.sIsDebugOn;
    public static boolean logEnabled = isLogEnabled;
    public static boolean isScrollRatioEnabled = !VSystemPropertiesUtils.get("debug.torviria.appbar.scroll_ratio", "").isEmpty();
    public static float scrollRatio = parseRatio(VSystemPropertiesUtils.get("debug.torviria.appbar.scroll_ratio", ""));

    private static float parseRatio(String value) {
        try {
            return value.isEmpty() ? 1f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 1f;
        }
    }
}
