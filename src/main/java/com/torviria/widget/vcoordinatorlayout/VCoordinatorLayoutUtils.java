/*
 * Static helpers for the collapsing toolbar and for dimensions that depend on the ROM style.
 * collapseViewTree walks a view hierarchy depth first. At each CollapsingItemProvider it obtains a
 * ToolbarLayoutHelper for the current offset, and collapseChildView applies that helper's
 * interpolated size and text size to the helper's view. The remaining methods choose dimension
 * resources by overseas versus domestic style and by ROM version, returning pixel sizes or small
 * pairs of them.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.Arrays;
import java.util.Locale;

import collapsing.CollapsingItemProvider;
import collapsing.CollapsingTextLayout;
import collapsing.CollapsingTextUtils;
import collapsing.ToolbarLayoutHelper;

public abstract class VCoordinatorLayoutUtils {

    /**
     * Acts only on a non-null layout whose isCollapseEnabled() returns false, and only under the
     * domestic style; in every other case it returns without touching any view.
     */
    public static void collapseToolbarLayout(VCollapsingToolbarLayout mVCollapsingToolbarLayout, float offset, int alpha) {
        if (mVCollapsingToolbarLayout != null && !mVCollapsingToolbarLayout.isCollapseEnabled()) {
            //非国内样式不处理
            if (!VRomVersionUtils.isDomesticStyle(mVCollapsingToolbarLayout.getContext())) {
                return;
            }
            collapseViewTree(mVCollapsingToolbarLayout, offset, alpha);
        }
    }

    /**
     * Compares absolute difference to absolute deviation, so the sign of deviation does not
     * matter: offset -0.98, safeValue -1 and deviation 0.05 give 0.02 <= 0.05, which is true.
     */
    public static boolean isWithinThreshold(float offset, float safeValue, float deviation) {
        return Math.abs(offset - safeValue) <= Math.abs(deviation);
    }

    public static String formatString(Locale locale, String format, Object... args) {
        // A format that VStringUtils.isEmpty reports empty is returned as is, so String.format is
        // never called on it.
        if (VStringUtils.isEmpty(format)) {
            return format;
        }
        return String.format(locale, format, args);
    }

    /**
     * Returns null for a view whose params are not CoordinatorLayout.LayoutParams, for example one
     * not yet attached to a CoordinatorLayout; the view itself must be non-null.
     */
    public static CoordinatorLayout.Behavior getBehavior(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            return ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        }
        return null;
    }

    /**
     * Recurses through every descendant with the same offset and alpha. A provider whose helper
     * reports collapsing disabled returns early, which also skips that provider's whole subtree.
     * Otherwise the helper's own view is updated before collapsingOthers and before the children
     * are visited.
     */
    public static void collapseViewTree(View target, float offset, int alpha) {
        ToolbarLayoutHelper toolbarLayoutHelper = null;
        if (target instanceof CollapsingItemProvider) {
            CollapsingItemProvider collapsingItemProvider = ((CollapsingItemProvider) target);
            toolbarLayoutHelper = collapsingItemProvider.getCollapsingItem(offset, alpha);
            // The collapse percent is set before the enabled check, so even a disabled helper
            // records the latest offset.
            toolbarLayoutHelper.setCollapsePercent(offset);
            if (!toolbarLayoutHelper.isCollapsingEnabled()) {
                return;
            }
            collapseChildView(toolbarLayoutHelper, offset);
            collapsingItemProvider.collapsingOthers(offset, alpha);
        }
        if (!(target instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) target;
        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            View child = viewGroup.getChildAt(childIndex);
            collapseViewTree(child, offset, alpha);
        }
    }

    /**
     * Does nothing for a null helper, a helper with collapsing disabled, or a view that
     * VViewUtils.isVisibility reports as not visible. The width and height step and the text-size
     * step are each switched on separately by the helper.
     */
    public static void collapseChildView(ToolbarLayoutHelper toolbarLayoutHelper, float offset) {
        //折叠的实现
        if (toolbarLayoutHelper == null
                || !toolbarLayoutHelper.isCollapsingEnabled()
                || !VViewUtils.isVisibility(toolbarLayoutHelper.getView())) {
            return;
        }
        View view = toolbarLayoutHelper.getView();
        StringBuffer sb = new StringBuffer();
        // Logging runs only when CollapsingTextUtils.isLogEnabled is set. The two extra messages
        // mark offsets 0 and -1, the end states of the collapse.
        if (CollapsingTextUtils.isLogEnabled) {
            VLogUtils.d("VCoordinatorLayoutUtils", "collapsingChildViewInternal: sb = " +
                    sb.append("view  = " + VStringUtils.getObjectSimpleName(view) + '@' + view.hashCode() + "," + "id=" + VResUtils.getIdResNameByValue(view) + ";")
                            .append("percentF  = " + offset + ";")
                            .append("【isCollapseViewWidthHeightEnable  = " + toolbarLayoutHelper.isWidthHeightCollapseEnable() + ";")
                            .append("lerpViewWidthHeight  = " + Arrays.toString(toolbarLayoutHelper.getLerpViewWidthHeight()) + "】;")
                            .append("【isCollapseTextSizeEnable  = " + toolbarLayoutHelper.isTextSizeCollapseEnable() + ";")
                            .append("getLerpTextSizeScaleRadio  = " + toolbarLayoutHelper.getLerpTextSizeScaleRadio() + ";")
                            .append("getCloseTextSize  = " + toolbarLayoutHelper.getCloseTextSize() + ";")
                            .append("getExpandedTextSize  = " + toolbarLayoutHelper.getExpandedTextSize() + ";")
                            .append("getCollapsedTextSize  = " + toolbarLayoutHelper.getCollapsedTextSize() + ";")
                            .append("isCloseCollapsed  = " + toolbarLayoutHelper.isCloseCollapsed() + ";")
                            .append("isCloseExpanded  = " + toolbarLayoutHelper.isCloseExpanded() + ";")
                            .append("getLerpTextSize  = " + toolbarLayoutHelper.getLerpTextSize() + ";】")
            );
            if (offset == 0) {
                VLogUtils.d("VCoordinatorLayoutUtils", "collapsingChildViewInternal: 展开完毕");
            } else if (offset == -1) {
                VLogUtils.d("VCoordinatorLayoutUtils", "collapsingChildViewInternal: 折叠完毕");
            }
        }
        //设置View的宽高
        if (toolbarLayoutHelper.isWidthHeightCollapseEnable()) {
            float[] widthLerpWidthHeight = toolbarLayoutHelper.getLerpViewWidthHeight();
            // Needs at least two entries, width then height; the float values are truncated, so
            // 120.7 becomes 120 pixels.
            if (VCollectionUtils.size(widthLerpWidthHeight) >= 2) {
                VViewUtils.setWidthHeight(view, (int) widthLerpWidthHeight[0], (int) widthLerpWidthHeight[1]);
            }
        }
        if (toolbarLayoutHelper.isTextSizeCollapseEnable() && view instanceof TextView) {
            TextView textView = (TextView) view;
            // A CollapsingTextLayout either lays out multi-line text within the helper's maximum
            // width and height, or takes the helper's close text size. A plain TextView gets the
            // interpolated text size instead.
            if (textView.getLayout() instanceof CollapsingTextLayout) {
                if (toolbarLayoutHelper.isUseTextLayout()) {
                    CollapsingTextUtils.applyMultiLineText(toolbarLayoutHelper, toolbarLayoutHelper.getTextMaxWidth(), toolbarLayoutHelper.getTextMaxHeight());
                } else {
                    // Auto-sizing is turned off first because a TextView with auto-size enabled
                    // ignores explicit text size changes, which would cancel the size applied
                    // next.
                    VViewUtils.setAutoSizeTextTypeWithDefaults(textView, TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                    CollapsingTextUtils.applyTextSize(toolbarLayoutHelper, toolbarLayoutHelper.getCloseTextSize());
                }
            } else {
                CollapsingTextUtils.applyTextSize(toolbarLayoutHelper, toolbarLayoutHelper.getLerpTextSize());
            }
        }
    }

    public static boolean isNotDomesticStyle(Context context, float romVersion) {
        return !VRomVersionUtils.isDomesticStyle(context);
    }

    /**
     * Overseas uses the vos7 height from version 7.0 and the vos5 height below it; domestic uses
     * the rom16 height from 16.0 and the rom13_5 height below it. For example, domestic with
     * romVersion 15.0 gives the rom13_5 dimension.
     */
    public static int getExpandedHeight(Context context, float romVersion) {
        return VRomVersionUtils.isOverSeas() ?
                VResUtils.getDimensionPixelSize(context, romVersion >= 7.0 ? R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_vos7_0 : R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_vos5_0) :
                VResUtils.getDimensionPixelSize(context, romVersion >= 16.0 ? R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_rom16_0 : R.dimen.torviria_vcoordinatorlayout_vcollapsingtoolbarlayout_expanded_height_rom13_5);
    }

    public static boolean isOverseasVos6Style(Context context, float romVersion) {
        // True only when all three hold: overseas, not the domestic 16 style, and greater than vos
        // 5.0.
        return VRomVersionUtils.isOverSeas() && !VRomVersionUtils.isDomesticStyle16(context) && VRomVersionUtils.isGreaterThanVos5_0(context);
    }


    public static int[] getExpandedTitleMargins(float romVersion, Context context) {
        // Index 0 holds the start margin and index 1 the end margin, both in pixels; the vos6 pair
        // is used above vos 5.0, the vos5 pair otherwise.
        int[] expandedTitleMargins = new int[2];
        if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
            expandedTitleMargins[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginstart_vos6_0);
            expandedTitleMargins[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginend_vos6_0);
        } else {
            expandedTitleMargins[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginstart_vos5_0);
            expandedTitleMargins[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_expendedtitle_marginend_vos5_0);
        }
        return expandedTitleMargins;
    }

    public static int getExpandedTitleMarginTop(float romVersion, Context context) {
        return VResUtils.getDimensionPixelSize(context,
                VRomVersionUtils.isGreaterThanVos5_0(context) ? R.dimen.torviria_vcoordinatorlayout_expendedtitle_margintop_vos6_0 : R.dimen.torviria_vcoordinatorlayout_expendedtitle_margintop_vos5_0);
    }

    public static boolean isDomesticStyleAvailable(Context context) {
        return VRomVersionUtils.isDomesticStyle(context);
    }

    public static int getAppbarOvserScrollOffsetDown(Context context) {
        // Returns the rom16 overscroll distance in pixels under the domestic style and 0
        // otherwise; VCoordinatorLayout uses it as the XML fallback.
        return VRomVersionUtils.isDomesticStyle(context) && isDomesticStyleAvailable(context) ?
                VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vappbarlayout_ovserscroll_down_rom16_0)
                : 0;
    }

    public static int[] getToolbarOffsets(Context context, float romVersion) {
        // Index 0 is the collapsed offset and index 1 the expanded offset. The vos5 pair applies
        // only to the overseas AAR build with a merged ROM version below 7, read here from the
        // context through getMergedRomVersion; every other case gets the rom16 pair.
        int[] toolbarOffsets = new int[2];
        if (VRomVersionUtils.isAarOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 7) {
            toolbarOffsets[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_collapsed_offset_vos5_0);
            toolbarOffsets[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_expanded_offset_vos5_0);
        } else {
            toolbarOffsets[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_collapsed_offset_rom16_0);
            toolbarOffsets[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcoordinatorlayout_vtoolbar_expanded_offset_rom16_0);
        }
        return toolbarOffsets;
    }

}
