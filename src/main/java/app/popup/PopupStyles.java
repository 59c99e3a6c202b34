/*
 * Extends PopupDimensions with static lookups of colors, alpha, shadow stops, divider sizes, item
 * paddings, icon and text sizes, and corner radius. Most methods choose a resource id by a ROM
 * test, either VRomVersionUtils.isOS4_0 or a numeric threshold near 15.0, and resolve it through
 * VResUtils. getMenuBackgroundColor and getTextColor return the color resource id itself, so
 * callers must resolve it. Several methods accept a Context or romVersion they never read.
 */
package app.popup;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.popup.R;

import gridcontainer.ResponsiveState;

public abstract class PopupStyles extends PopupDimensions{
    //获取列表背景颜色
    public static int getMenuBackgroundColor(Context context, float romVersion) {
        // Returns the rom13_0 color id unresolved when isOS4_0 is true, otherwise the rom15_0 id.
        if (VRomVersionUtils.isOS4_0(romVersion)) {
            return R.color.torviria_vlistpopupwindow_menu_background_rom13_0;
        }
        return R.color.torviria_vlistpopupwindow_menu_background_rom15_0;
    }
    //获取阴影颜色
    public static int getShadowColor(Context context, float romVersion) {
        return VResUtils.getColor(context, VRomVersionUtils.isOS4_0(romVersion) ?
                R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0 :
                R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0);
    }
    //获取列表背景颜色透明度
    public static int getBackgroundAlpha(Context context, float romVersion) {
        // Alpha on a 0..255 scale: 208 for OS 4.0, 228 otherwise.
        return VRomVersionUtils.isOS4_0(romVersion) ? 208 : 228;
    }

    //获取阴影透明度区间
    public static float[] getShadowStops(Context context, float romVersion) {
        // The first stop is always 0; the second is 0.13 for OS 4.0 and 0.2 otherwise.
        float[] shadowStops = new float[2];
        if (VRomVersionUtils.isOS4_0(romVersion)){
            shadowStops[0] = 0f;
            shadowStops[1] = 0.13f;
        }else {
            shadowStops[0] = 0f;
            shadowStops[1] = 0.2f;
        }
        return shadowStops;
    }

    //获取分隔线高度
    public static int getDividerHeight(Context context, float romVersion) {
        int dividerHeightDefault = R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom13_5;
        // The threshold is inclusive, so 15.0 itself uses the rom15_0 height.
        if (romVersion >= 15.0) {
            dividerHeightDefault = R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom15_0;
        }
        return VResUtils.getDimensionPixelSize(context, dividerHeightDefault);
    }
    //获取分隔线边距
    public static int[] getDividerMargins(Context context, float romVersion) {
        int dividerStart = R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom13_5;
        int dividerEnd = R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom13_5;
        if (romVersion >= 15.0) {
            dividerStart = R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom15_0;
            dividerEnd = R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom15_0;
        }
        // Index 0 holds the start margin and index 1 the end margin, both in pixels.
        int[] margins = new int[2];
        margins[0] = VResUtils.getDimensionPixelSize(context, dividerStart);
        margins[1] = VResUtils.getDimensionPixelSize(context, dividerEnd);
        return margins;
    }
    //获取group分隔线颜色
    public static int getGroupDividerColor(Context context, float romVersion, boolean isEnabledGlobalTheme) {
        // An enabled global theme forces the rom13_0 color whatever the ROM version.
        int groupDividerColor = (VRomVersionUtils.isOS4_0(romVersion) || isEnabledGlobalTheme) ?
                R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0 :
                R.color.torviria_vlistpopupwindow_group_divider_color_rom15_0;
        return VResUtils.getColor(context, groupDividerColor);
    }

    //获取右侧图标的尺寸
    public static int getRightIconSize(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_right_icon_size_rom13_5);
    }
    //获取列表项的最小高度与上下padding
    public static int[] getItemPadding(Context context, float romVersion, ResponsiveState responsiveState, boolean horiEdgeIncreased, int i) {
        // Returns [minHeight, paddingTop, paddingBottom], where top and bottom always come from
        // the same resource. With horiEdgeIncreased, i and responsiveState are ignored. Otherwise
        // i selects the row kind: 3, then 0 or 2, then any other value. For example, romVersion
        // 13.5, i 0 and state.b 2 give the tablet top-bottom padding.
        int defaultMinHeight, defaultPadding;
        if (horiEdgeIncreased) {
            defaultMinHeight = R.dimen.torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5;
            if (romVersion >= 15.0F) {
                defaultPadding = R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0;
            } else {
                defaultPadding = R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom13_5;
            }
        } else {
            defaultMinHeight = R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
            // i equal to 3 uses the one_item padding resource.
            if (i == 3) {
                if (romVersion >= 15.0) {
                    defaultPadding = R.dimen.torviria_vlistpopupwindow_one_item_padding_rom15_0;
                } else {
                    defaultPadding = R.dimen.torviria_vlistpopupwindow_one_item_padding_rom13_5;
                }
            } else if (i == 0 || i == 2) {
                if (romVersion >= 15.0) {
                    defaultPadding = R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0;
                } else {
                    if (responsiveState != null && responsiveState.b == 2) {
                        defaultPadding = R.dimen.torviria_vlistpopupwindow_tabletpad_topbottom_item_padding_top_bottom_rom13_5;
                    } else {
                        defaultPadding = R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom13_5;
                    }

                }
            } else {
                // From 15.0 on, other rows read the same topbottom rom15_0 resource as rows 0 and
                // 2; only older ROMs use the middle-item resource.
                if (romVersion >= 15.0) {
                    defaultPadding = R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0;
                } else {
                    defaultPadding = R.dimen.torviria_vlistpopupwindow_middle_item_padding_top_bottom_rom13_5;
                }
            }
        }
        // Both padding slots are filled from one id, so top and bottom padding are always equal.
        int[] paddings = new int[3];
        paddings[0] = VResUtils.getDimensionPixelSize(context, defaultMinHeight);
        paddings[1] = VResUtils.getDimensionPixelSize(context, defaultPadding);
        paddings[2] = VResUtils.getDimensionPixelSize(context, defaultPadding);
        return paddings;
    }

    //获取列表项的最小宽度
    public static int getItemMinWidth(Context context, float romVersion, ResponsiveState responsiveState) {
        // A state with b equal to 2 gets the tablet minimum width; a null state gets the default.
        if (responsiveState != null && (responsiveState.b == 2)) {
            return VResUtils.getDimensionPixelSize(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_item_minWidth_rom13_5);
        }
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_minWidth_rom13_5);
    }

    public static int getNormalDividerHeight(Context context,float romVersion){
        int heightIdRom15=R.dimen.torviria_vlistpopupwindow_normal_itemdivider_height_rom15_0;
        // The pad-specific height applies only when VDeviceUtils.isPad() is true and the ROM is
        // 15.0 or above. Otherwise the normal rom15_0 height is used even on older ROMs.
        if (VDeviceUtils.isPad()&&romVersion>=15.0F){
            heightIdRom15=R.dimen.torviria_vlistpopupwindow_pad_normal_itemdivider_height_rom15_0;
        }
        return VResUtils.getDimensionPixelSize(context,heightIdRom15);
    }

    public static int getNormalGroupDividerColor(Context context,float romVersion,boolean isEnabledGlobalTheme){
        int colorIdRom15=R.color.torviria_vlistpopupwindow_normal_group_divider_color_rom15_0;
        // An enabled global theme swaps in the rom13_0 group divider color.
        if (isEnabledGlobalTheme){
            colorIdRom15=R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0;
        }
        return VResUtils.getColor(context,colorIdRom15);
    }
    //获取左侧图标的margin end尺寸
    public static int getLeftIconMarginEnd(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_left_icon_size_marginend_rom13_5);
    }
    //获取左侧图标的尺寸
    public static int getLeftIconSize(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_left_icon_size_rom13_5);
    }

    //获取列表项文本颜色
    public static int getTextColor(Context context, float romVersion, ResponsiveState responsiveState) {
        int defaultTextColor = R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0;
        // b equal to 2 takes priority over the version check. The version test is strictly above
        // 14.0, so 14.5 already picks the rom15_0 id. The id is returned unresolved.
        if (responsiveState != null && responsiveState.b == 2) {
            defaultTextColor = R.color.torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0;
        } else if (romVersion > 14.0f) {
            defaultTextColor = R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0;
        }
        return defaultTextColor;
    }
    //获取列表项文本尺寸
    public static int getTextSize(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_text_size_rom13_5);
    }
    //获取列表项title的marginbottom
    public static int getTitleMarginBottom(Context context, float romVersion) {
        // romVersion is not read; the same rom13_5 dimension is used for every version.
        return VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_vlistpopupwindow_item_title_marginbottom_rom13_5);
    }

    //获取圆角
    public static int getCornerRadius(Context context, float romVersion) {
        // From 15.0 on, the radius comes from VThemeIconUtils.getFilletByStyle with style 101;
        // below that, it comes from the resource chosen by getCornerRadiusRes.
        return romVersion >= 15.0F ?
                VThemeIconUtils.getFilletByStyle(context, 101, true) :
                VResUtils.getDimensionPixelSize(context, getCornerRadiusRes(context, romVersion));
    }

    public static int getCornerRadiusRes(Context context, float romVersion) {
        // Returns whichever of the four level-specific ids getSystemFilletRadiusResIdByLevel
        // selects; context and romVersion are not read.
        return VThemeIconUtils.getSystemFilletRadiusResIdByLevel(
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve0_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve1_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve2_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve3_rom13_5);
    }

    public static boolean isCompatible(Context context, float romVersion) {
        // Returns true for every argument.
        return true;
    }
    //获取列表项背景颜色
    public static int getItemBackgroundColor(Context context, float romVersion, boolean isEnabledGlobalTheme) {
        int backgroundColor = R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0;
        // The no-global-theme rom15_0 selector is used only when isOS4_0 is false and the global
        // theme is off.
        if (!VRomVersionUtils.isOS4_0(romVersion) && !isEnabledGlobalTheme) {
            backgroundColor = R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0;
        }
        return VResUtils.getColor(context, backgroundColor);
    }
}
