/*
 * Thin static helpers for theme and accessibility checks, debug-gated logging, themed animated
 * drawables and reflective night-mode setting. Each method stands alone and keeps no state.
 */
package app.theme;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.accessibility.AccessibilityManager;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Method;

public abstract class ThemeCompatUtils {
    public static boolean isGlobalThemeApplied(Context context) {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }

    public static void logDebug(String tag, String msg) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, msg);
        }
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        // The service is looked up by its string name, and a null result counts as disabled rather
        // than throwing.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    public static AnimatedVectorDrawableCompat createAnimatedVectorDrawable(Context context, int themeResId, int drawableResId) {
        // Wrapping the context applies themeResId so theme attributes in the drawable resolve.
        // mutate() keeps later changes from spreading to other drawables loaded from the same
        // resource.
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, themeResId), drawableResId).mutate();
    }

    public static void setNightModeByName(String className, Object target, int nightMode) {
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, taking a single int
            // argument.
            method = Class.forName(className).getMethod("setNightMode", Integer.TYPE);
        } catch (Exception ignored) {
            method = null;
        }
        // Any failure in lookup or invocation is swallowed, so an unknown class or method leaves
        // night mode untouched.
        if (method != null) {
            try {
                method.invoke(target, Integer.valueOf(nightMode));
            } catch (Exception ignored) {
            }
        }
    }
}
