/*
 * Static helpers that resolve popup list sizes from dimension resources through VResUtils. Each
 * method picks a resource id by ROM version, the landscape edge flag, or whether ResponsiveState.b
 * equals 2. A null ResponsiveState is treated like the non-tablet case. getMaxHeight and
 * getMaxShowItemCount read the same item-count resources. PopupStyles extends this class and adds
 * color and style lookups.
 */
package app.popup;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.popup.R;

import gridcontainer.ResponsiveUtils;
import gridcontainer.ResponsiveState;

public abstract class PopupDimensions {
    //获取max width, responsiveState 未使用
    public static int getMaxWidth(Context context, ResponsiveState responsiveState) {
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_maxWidth_rom13_5);
    }

    //获取divider margin top bottom, responsiveState 未使用
    public static int getDividerMarginTopBottom(Context context, float romVersion,
                                                ResponsiveState responsiveState, boolean horiEdgeIncreased, boolean isNewCut) {
        int marginTopBottomId = R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom13_5;
        // horiEdgeIncreased selects the landscape-style margin; this choice can still be
        // overridden below.
        if (horiEdgeIncreased) {
            marginTopBottomId = R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5;
        }
        // For ROM 15.0 and above without isNewCut, the rom15_0 margin wins over both earlier
        // choices. For example, romVersion 15.0 with isNewCut false uses rom15_0 even when
        // horiEdgeIncreased is true.
        return VResUtils.getDimensionPixelSize(context,
                !isNewCut && romVersion >= 15.0 ?
                        R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom15_0 : marginTopBottomId);
    }

    //获取max height, 仅当数值等于最多显示项数时才限制高度
    public static int getMaxHeight(Context context, float romVersion, int maxHeightScreen,
                                   ResponsiveState responsiveState) {
        int maxHeight;
        // Checks responsiveState for null first, so a null state takes the default branch.
        if (responsiveState != null && responsiveState.b == 2) {
            if (romVersion != VResUtils.getDimensionNoMetrics(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5)) {
                // When romVersion differs from the tablet item-count dimension, the screen limit
                // is returned unclamped.
                return maxHeightScreen;
            }
            maxHeight = VResUtils.getDimensionPixelSize(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_maxheight_rom13_5);

        } else {
            if (romVersion != VResUtils.getDimensionNoMetrics(context,
                    R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5)) {
                return maxHeightScreen;
            }
            // This branch reads the default max-height dimension.
            maxHeight = VResUtils.getDimensionPixelSize(context,
                    R.dimen.torviria_vlistpopupwindow_maxheight_rom13_5);
        }
        // Takes the smaller of the resource height and the screen limit, e.g. 800 and 600 give
        // 600.
        return Math.min(maxHeight, maxHeightScreen);
    }

    //判断是否显示分隔线
    public static boolean shouldShowDivider(float romVersion, boolean isDividerEnabled,
                                            ResponsiveState responsiveState) {
        // Each check below returns false at its first match. true needs every exclusion passed and
        // ResponsiveUtils.k(responsiveState.h) returning 2; any other outcome hides the divider.
        if (responsiveState == null) {
            return false;
        }
        if (!isDividerEnabled) {
            return false;
        }
        if ((responsiveState.c() == 2)) {
            return false;
        }
        if (responsiveState.c() == 8) {
            return false;
        }
        // c() equal to 16 hides the divider only when the display id is 1.
        if (responsiveState.c() == 16 && responsiveState.f.getDisplayId() == 1) {
            return false;
        }
        if (ResponsiveUtils.u(responsiveState.a)) {
            return false;
        }
        if (ResponsiveUtils.k(responsiveState.h) == 2) {
            return true;
        }

        return false;
    }

    //获取菜单中最多显示多少项
    public static float getMaxShowItemCount(Context context, ResponsiveState responsiveState) {
        // A state with b equal to 2 reads the tablet count, and a null state falls back to the
        // default count.
        if (responsiveState != null && (responsiveState.b == 2)) {
            return VResUtils.getDimensionNoMetrics(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5);
        }
        return VResUtils.getDimensionNoMetrics(context,
                R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5);
    }
}
