/*
 * Central static lookups for the list-item color resources and the list side margin, so preference
 * classes share one source of theming. Most return a fixed resource id; getTitleColorResID(float)
 * picks by ROM version, and getListStartAndEndMargin computes a pixel size.
 */
package androidx.preference;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

public class PreferenceResUtils {

    public static int getCategoryTitleColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    public static int getTitleColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    /**
     * Any version of 14 or above picks the rom14 title color; 13.5, for example, falls back to
     * rom13.
     */
    public static int getTitleColorResID(float romversion) {
        if (romversion >= 14) {
            return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom14_0;
        } else {
            return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
        }
    }

    public static int getSubTitleColorResID(boolean b) {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }

    /**
     * The side margin is 30dp on pads and 24dp elsewhere, returned in pixels.
     */
    public static int getListStartAndEndMargin() {
        return VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 30 : 24);
    }

    public static int getBackgroundThemeColorResID() {
        return com.torviria.widget.vclickdrawable.R$color.torviria_vclickdrawable_background_rom13_5;
    }

    public static int getSummaryThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_summary_color_rom13_0;
    }

    /**
     * Returns the same resource as getCategoryTitleColorResID; PreferenceCategory uses it as the
     * fallback id when resolving the global theme color.
     */
    public static int getCategoryTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_heading_title_color_rom13_0;
    }

    public static int getTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_content_title_color_rom13_0;
    }

    public static int getSubTitleThemeColorResID() {
        return com.torviria.widget.listitem.R.color.torviria_vlistitem_subtitle_color_rom13_0;
    }
}
