// Stand-in for the tips SDK's font size helper (sysinfo.PreloadManager): the system font size level and caps on text sizes.
package sysinfo;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.utils.VFontSizeLimitUtils;

public class PreloadManager {
    /** Font scales of the system font size levels 1..7 (index 0..6). */
    private static final float[] SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.6f};

    /** Index (0..6) of the font size level of the context. */
    public static int getFontScaleIndex(Context context) {
        return VFontSizeLimitUtils.getCurFontLevel(context) - 1;
    }

    public static float getFontScaleRatio(int index) {
        return SCALES[Math.max(0, Math.min(SCALES.length - 1, index))];
    }

    /** The system font size level (1..7; 3 is the standard size). */
    public static int getSizeLevel(Context context) {
        return VFontSizeLimitUtils.getCurFontLevel(context);
    }

    /** Caps the text size of the view at the scale of the level. */
    public static void limitSizeLevel(Context context, TextView view, int maxLevel) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, VFontSizeLimitUtils.resetFontsizeIfneeded(context, view.getTextSize(), maxLevel));
        }
    }
}
