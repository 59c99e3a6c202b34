/*
 * Returns the system primary color when the system color mode is 1 or above and that color is not
 * -1. Otherwise it returns the app's own theme primary color resource.
 */
package com.vivo.findphone.baselibrary.utils;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.findphone.baselibrary.R$color;

public abstract class ThemeColorUtils {
    /**
     * 获取主题色
     */
    public static int getThemePrimaryColor() {
        int vThemeIconUtilsMode = VThemeIconUtils.getSystemColorMode();
        int dstColor = VResUtils.getColor(AppUtils2.getInstance().getApplication(), R$color.fp_theme_primary_color);
        if (vThemeIconUtilsMode >= 1) {
            int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
            if (systemPrimaryColor != -1) {
                dstColor = systemPrimaryColor;
            }
        }
        return dstColor;
    }
}
