/*
 * Static helpers that choose layout dimensions for the privacy view. Most of them read a pixel
 * size from one of two dimension resources, the Vos7_0 one on overseas builds and the Rom13_5 one
 * on domestic builds, through VResUtils. getAppNameTextSize differs: it returns the chosen
 * resource id itself, not a pixel size. isNavigationIndicatorVisible reads a system setting rather
 * than a resource.
 */
package app.privacy.dialog;

import android.content.Context;
import android.provider.Settings;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.findphone.R;

/**
 * 尺寸相关的工具类
 */
public abstract class PrivacyViewDimens {

    public static int getAppNameTopMargin(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                VReflectionUtils.isOverSeas() ? R.dimen.origin_privacy_view_appName_topMargin_vos7_0 :
                        R.dimen.origin_privacy_view_appName_topMargin_rom13_5);
    }

    public static int getAppNameTextSize(Context context) {
        // Returns -1 for a null context; otherwise it returns a resource id, which the caller must
        // still resolve to a size.
        if (context == null) {
            return -1;
        }
        int resId;
        if (VReflectionUtils.isOverSeas()) {
            // Overseas builds choose between the Vos7_0 and Vos5_0 sizes by version; domestic
            // builds always use the Rom13_5 size.
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                resId = R.dimen.origin_privacy_view_appName_text_size_vos7_0;
            } else {
                resId = R.dimen.origin_privacy_view_appName_text_size_vos5_0;
            }
        } else {
            resId = R.dimen.origin_privacy_view_appName_text_size_rom13_5;
        }
        return resId;
    }

    public static int getButtonBottomMargin(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                VReflectionUtils.isOverSeas() ? R.dimen.origin_privacy_view_button_bottomMargin_vos7_0 :
                        R.dimen.origin_privacy_view_button_bottomMargin_rom13_5);
    }

    public static int getOperationTopMargin(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                VReflectionUtils.isOverSeas() ? R.dimen.origin_privacy_view_operation_topMargin_vos7_0 :
                        R.dimen.origin_privacy_view_operation_topMargin_rom13_5);
    }

    public static int getButtonMinHeight(Context context, boolean isPad) {
        int resId;
        // The pad size applies whether or not the build is overseas; the overseas check matters
        // only when isPad is false.
        if (isPad) {
            resId = R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5;
        } else {
            if (VReflectionUtils.isOverSeas()) {
                resId = R.dimen.origin_privacy_view_button_minHeight_vos7_0;
            } else {
                resId = R.dimen.origin_privacy_view_button_minHeight_rom13_5;
            }
        }
        return VResUtils.getDimensionPixelSize(context, resId);
    }

    public static int getButtonSpace(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                VReflectionUtils.isOverSeas() ? R.dimen.origin_privacy_view_button_space_vos7_0 :
                        R.dimen.origin_privacy_view_button_space_rom13_5);
    }


    public static boolean isNavigationIndicatorVisible(Context context) {
        boolean ret = false;
        try {
            // Reading a setting that does not exist throws, and the exception is logged and caught
            // here, so the result is false.
            int systemSettingsIntValue = Settings.Secure.getInt(context.getContentResolver(),
                    "navigation_gesture_indicator");
            // Only the value 2 counts as visible; every other value gives false.
            if (systemSettingsIntValue == 2) {
                ret = true;
            }
        } catch (Exception e) {
            VLogUtils.e("VPrivacyComplianceViewUtils", "getNavigationIndicatorVisible error", e);
        }
        return ret;
    }

    public static int getButtonTopMargin(Context context) {
        return VResUtils.getDimensionPixelSize(context,
                VReflectionUtils.isOverSeas() ?
                        R.dimen.origin_privacy_view_button_topMargin_vos7_0 :
                        R.dimen.origin_privacy_view_button_topMargin_rom13_5);
    }

}
