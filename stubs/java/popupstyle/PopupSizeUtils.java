// Stand-in for the widget library's popup size lookups (popupstyle.PopupSizeUtils), joined to the app's app.popup.PopupDimensions,
// which holds the same lookups under other names; this class adds the library's names for them.
package popupstyle;

import android.content.Context;

import app.popup.PopupDimensions;
import gridcontainer.ResponsiveState;

public abstract class PopupSizeUtils extends PopupDimensions {
    public static boolean isDefaultStyle(float romVersion, boolean usesDefaultStyle, ResponsiveState state) {
        return shouldShowDivider(romVersion, usesDefaultStyle, state);
    }

    public static int getDividerGap(Context context, float romVersion, ResponsiveState state, boolean landStyle, boolean newCut) {
        return getDividerMarginTopBottom(context, romVersion, state, landStyle, newCut);
    }

    public static int getPopupHeight(Context context, float itemRatio, int maxHeightScreen, ResponsiveState state) {
        return getMaxHeight(context, itemRatio, maxHeightScreen, state);
    }

    public static float getVisibleItemCount(Context context, ResponsiveState state) {
        return getMaxShowItemCount(context, state);
    }
}
