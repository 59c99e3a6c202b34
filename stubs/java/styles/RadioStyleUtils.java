// Stand-in for the widget library's check box style helper (styles.RadioStyleUtils): the style table of the check boxes and their
// default colors. The style attributes are looked up by name in the app's resources (checkedDrawable, uncheckedDrawable,
// toUncheckedAnim, toCheckedAnim); the colors come from the theme (accent) and the platform's colors.
package styles;

import android.content.Context;
import android.util.TypedValue;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class RadioStyleUtils {
    private static final int TYPE_COUNT = 8;

    private static int attr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private static boolean[][] flags(boolean... values) {
        boolean[][] out = new boolean[TYPE_COUNT][];
        for (int i = 0; i < TYPE_COUNT; i++) {
            out[i] = values.clone();
        }
        return out;
    }

    public static RadioColorConfig getColorConfig(Context context, int compatType) {
        int[] keys = {attr(context, "checkedDrawable"), attr(context, "uncheckedDrawable"),
                attr(context, "toUncheckedAnim"), attr(context, "toCheckedAnim")};
        int[][] styleKeys = new int[TYPE_COUNT][];
        for (int i = 0; i < TYPE_COUNT; i++) {
            styleKeys[i] = keys.clone();
        }
        boolean all = true;
        return new RadioColorConfig(styleKeys,
                flags(all, all, all, all, shouldUseMask(context)),
                flags(all, all, false, false, shouldUseMask(context)),
                flags(all, all, all, all), flags(all, all, all, all),
                flags(all, all, all, all), flags(all, all, all, all));
    }

    public static boolean shouldUseMask(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }

    /** Whether the unchecked box draws a frame stroke (from ROM 14 and on overseas styles above VOS 5). */
    public static boolean isStrokeEnabled(Context context, Object config) {
        return VRomVersionUtils.getMergedRomVersion(context) >= 14.0f || VRomVersionUtils.isGreaterThanVos5_0(context);
    }

    private static int themeColorRes(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return fallback;
    }

    public static int getBackgroundColorRes(Context context) {
        return themeColorRes(context, android.R.attr.colorAccent, android.R.color.holo_blue_dark);
    }

    public static int getDefaultBackgroundColorRes(Context context) {
        return getBackgroundColorRes(context);
    }

    public static int getFrameColorRes(Context context) {
        return VThemeIconUtils.isNightMode(context) ? android.R.color.secondary_text_dark : android.R.color.secondary_text_light;
    }

    public static int getDefaultFrameColorRes(Context context) {
        return getFrameColorRes(context);
    }

    public static int getTickColorRes(Context context) {
        return android.R.color.white;
    }

    public static int getTextColorRes(Context context) {
        return VThemeIconUtils.isNightMode(context) ? android.R.color.primary_text_dark : android.R.color.primary_text_light;
    }

    /** Color of the mask over a night-mode box: black at 30%. */
    public static int getMaskColor(Context context) {
        return 0x4D000000;
    }

    public static int getMaskFrameColor(Context context) {
        return 0x66FFFFFF;
    }

    public static int getNightFrameColor(Context context) {
        return 0x66FFFFFF;
    }

    public static boolean getNightModeFlag(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }

    public static int getStartPadding(Context context) {
        return VPixelUtils.dp2Px(context, 8);
    }

    public static int getTextPaddingStart(Context context) {
        return getStartPadding(context);
    }
}
