package app.dialog;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * Style decisions of the dialogs, taken from the ROM style, the device type and the theme.
 */
public class DialogThemeUtils {

    private static float romVersion() {
        // With no application available, the plain current ROM version is used instead of the
        // merged one.
        Application app = android.app.ActivityThread.currentApplication();
        return app == null ? VRomVersionUtils.getCurrentRomVersion() : VRomVersionUtils.getMergedRomVersion(app);
    }

    /** Dialogs let go of their listener messages when their owner is destroyed. */
    public static boolean shouldReleaseMessages() {
        return true;
    }

    /** From ROM 13 the dialogs take the widget library's own theme rather than the system alert style. */
    public static boolean useOwnTheme() {
        return romVersion() >= 13.0f;
    }

    public static boolean isLightTheme(Context context) {
        return !VThemeIconUtils.isNightMode(context);
    }

    public static boolean isGlobalThemeEnabled(Context context) {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    /** Dialog parts that follow the system colors redraw on a day/night switch. */
    public static boolean shouldRefreshOnUiModeChange() {
        return VThemeIconUtils.getFollowSystemColor();
    }

    /** Narrow windows or large fonts stack the buttons. */
    public static boolean isCompactMode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // For example, a 320 dp wide window or a font scale of 1.5 is compact. Exactly 360 dp, or
        // a scale of exactly 1.3, is not.
        return config.screenWidthDp < 360 || config.fontScale > 1.3f;
    }

    public static boolean isFos15Style(Context context) {
        return VRomVersionUtils.isDomesticStyle15(context);
    }

    public static boolean useSimpleButtonLayout(Context context) {
        // True only on overseas builds where isGreaterThanVos5_0 is false.
        return VRomVersionUtils.isOverSeas() && !VRomVersionUtils.isGreaterThanVos5_0(context);
    }

    public static boolean isButtonMinWidthMode(Context context) {
        // The context is not used. The answer depends only on the device type.
        return VDeviceUtils.isPad();
    }

    public static boolean isButtonMinWidthFallbackMode(Context context) {
        return VDeviceUtils.isFold();
    }

    public static boolean usesStandardButtonWidth() {
        // Always the opposite of isButtonMinWidthMode.
        return !VDeviceUtils.isPad();
    }

    /** The radio buttons of the list dialogs take their style from the theme: no extra attributes. */
    public static AttributeSet getRadioButtonStyle() {
        // Null means no attribute set, so the theme alone styles the buttons.
        return null;
    }
}
