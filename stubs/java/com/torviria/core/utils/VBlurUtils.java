// Stand-in for the widget library's background blur helper (com.torviria.core.utils.VBlurUtils). The system material/blur
// renderer that it drives is not rebuilt: the blur switches read the system properties, a blur request reports "not applied"
// to its listener (so the widgets keep their plain background), and the material setters reach the view's material methods
// by reflection where the system has them.
package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

import zalrinix.ActivityUtils;
import zalrinix.BlurResultListener;
import zalrinix.ClearPhoneDatas;

public class VBlurUtils {
    private static final String KEY_GLOBAL_BLUR = "persist.vivo.blur.enable";
    private static final String KEY_VIEW_BLUR = "persist.vivo.blur.view.enable";

    public static boolean getGlobalBlurEnabled() {
        return "1".equals(VSystemPropertiesUtils.get(KEY_GLOBAL_BLUR, "0"));
    }

    public static boolean getGlobalBlurEnabled(Context context) {
        return getGlobalBlurEnabled();
    }

    public static boolean getGlobalViewBlurEnabled() {
        return "1".equals(VSystemPropertiesUtils.get(KEY_VIEW_BLUR, "0"));
    }

    /** The system blur switch: 1 on, 0 off. */
    public static int getSystemBlurSwitchByConfig(Context context) {
        return getGlobalBlurEnabled(context) ? 1 : 0;
    }

    /** Whether the system offers the view material (blur) methods. */
    public static boolean isTorviRiaSupportBlur(Context context) {
        return VReflectionUtils.getDeclaredMethod(View.class, "setMaterial", int.class, int.class) != null;
    }

    private static boolean applyMaterial(View view, int material, boolean enabled) {
        if (view == null || !enabled || !isTorviRiaSupportBlur(view.getContext())) {
            return false;
        }
        VReflectionUtils.invokeMethodAll(view, "setMaterial", material, 1);
        return true;
    }

    public static void setBlurEffect(View view, int material, ActivityUtils params, boolean blurWindow, boolean blurEnabled, boolean globalTheme,
                                     boolean nightMode, boolean customBackground, int level, BlurResultListener listener) {
        boolean applied = applyMaterial(view, material, blurEnabled && !globalTheme);
        if (listener != null) {
            listener.onBlurResult(applied);
        }
    }

    public static void setBlurEffect(View view, int material, ActivityUtils params, boolean blurWindow, boolean blurEnabled, boolean globalTheme,
                                     boolean nightMode, int materialNightMode, int level, BlurResultListener listener) {
        boolean applied = applyMaterial(view, material, blurEnabled && !globalTheme);
        if (listener != null) {
            listener.onBlurResult(applied);
        }
    }

    public static void setBlurEffect(View view, int material, ActivityUtils params, boolean blurWindow, boolean blurEnabled, boolean globalTheme,
                                     boolean customBackground, int level, ClearPhoneDatas listener) {
        boolean applied = applyMaterial(view, material, blurEnabled && !globalTheme);
        if (listener != null) {
            listener.onResult(applied);
        }
    }

    public static void setBlurEffect(View view, int material, ActivityUtils params, boolean blurWindow, boolean blurEnabled, boolean globalTheme,
                                     boolean customBackground, int materialNightMode, int blurSource, ClearPhoneDatas listener) {
        boolean applied = applyMaterial(view, material, blurEnabled && !globalTheme);
        if (listener != null) {
            listener.onResult(applied);
        }
    }

    public static void setBlurEffectCustomized(View view, ActivityUtils params, boolean blurEnabled, boolean globalTheme, boolean customBackground,
                                               int blurSource, ClearPhoneDatas listener) {
        boolean applied = applyMaterial(view, params == null ? 0 : params.getMode(), blurEnabled && !globalTheme);
        if (listener != null) {
            listener.onResult(applied);
        }
    }

    public static void clearMaterial(View view) {
        VReflectionUtils.invokeMethodAll(view, "setMaterial", 0, 0);
    }

    public static void setMaterialAlpha(View view, float alpha) {
        VReflectionUtils.invokeMethodAll(view, "setMaterialAlpha", alpha);
    }

    public static void setMaterialClip(View view, boolean clip) {
        VReflectionUtils.invokeMethodAll(view, "setMaterialClip", clip);
    }

    public static void setMaterialForceUpdateBg(View view, boolean force) {
        VReflectionUtils.invokeMethodAll(view, "setMaterialForceUpdateBg", force);
    }

    public static void setMaterialGroupId(View view, int groupId) {
        VReflectionUtils.invokeMethodAll(view, "setMaterialGroupId", groupId);
    }

    public static void setBlurCornerRadius(View view, float radius) {
        VReflectionUtils.invokeMethodAll(view, "setMaterialCornerRadius", radius);
    }

    public static void setBlurCornerRadius(View view, int radius) {
        setBlurCornerRadius(view, (float) radius);
    }

    public static void setBlurCornerRadius(View view, int topLeft, int topRight, float bottomRight, float bottomLeft) {
        VReflectionUtils.invokeMethodAll(view, "setMaterialCornerRadii", (float) topLeft, (float) topRight, bottomRight, bottomLeft);
    }
}
