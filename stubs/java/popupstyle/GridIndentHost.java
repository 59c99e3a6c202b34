// Stand-in for the widget library's popup style lookups (popupstyle.GridIndentHost), joined to the app's app.popup.PopupStyles,
// which holds the same lookups under other names; this class adds the library's names for them.
package popupstyle;

import android.content.Context;

import com.torviria.core.utils.VPixelUtils;

import app.popup.PopupStyles;
import gridcontainer.ResponsiveState;

public abstract class GridIndentHost extends PopupStyles {
    public static int getBackgroundColorResId(Context context, float romVersion) {
        return getMenuBackgroundColor(context, romVersion);
    }

    public static int getDividerColor(Context context, float romVersion, boolean globalTheme) {
        return getGroupDividerColor(context, romVersion, globalTheme);
    }

    public static int getNormalDividerColor(Context context, float romVersion, boolean globalTheme) {
        return getNormalGroupDividerColor(context, romVersion, globalTheme);
    }

    public static int[] getDividerMarginStartEnd(Context context, float romVersion) {
        return getDividerMargins(context, romVersion);
    }

    public static float[] getLightSourceAlpha(Context context, float romVersion) {
        return getShadowStops(context, romVersion);
    }

    public static int getMinWidth(Context context, float romVersion, ResponsiveState state) {
        return getItemMinWidth(context, romVersion, state);
    }

    public static int getTextColorResId(Context context, float romVersion, ResponsiveState state) {
        return getTextColor(context, romVersion, state);
    }

    public static int getTitleTextSize(Context context) {
        return getTextSize(context);
    }

    public static boolean isAnchorSelectedSupported(Context context, float romVersion) {
        return isCompatible(context, romVersion);
    }

    /** Inset (px) of the list from the rounded corners: half the corner radius beyond the 4dp that the items keep anyway. */
    public static int getCornerInset(Context context, float romVersion) {
        return Math.max(0, getCornerRadius(context, romVersion) / 2 - VPixelUtils.dp2Px(context, 4));
    }

    /** Shadow elevation (px) of the popup. */
    public static float getElevation(Context context, float romVersion) {
        return VPixelUtils.dp2Px(context, romVersion >= 15.0f ? 12 : 8);
    }
}
