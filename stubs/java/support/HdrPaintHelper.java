// Stand-in for the view effect library's HDR paint helper (support.HdrPaintHelper): records whether the display of the context
// supports HDR, for the effects' paints.
package support;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class HdrPaintHelper {
    private static boolean hdrSupported;

    public static void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        hdrSupported = display != null && display.isHdr();
    }

    public static boolean isHdrSupported() {
        return hdrSupported;
    }
}
