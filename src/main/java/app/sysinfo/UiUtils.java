/*
 * Static helpers for Android views: they set visibility while tolerating a null view, switch a
 * view's night-mode flag through reflection, and report whether the context's configuration is in
 * night mode.
 */
package app.sysinfo;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;

public abstract class UiUtils {
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewNightMode(View view, boolean isEnabled) {
        if (view == null) {
            return;
        }
        String className = "android.view.VivoBaseView";
        // From API 29 the method is looked up on View itself, and before that on the vendor base
        // class; if the lookup fails, the error is logged and ignored.
        if (Build.VERSION.SDK_INT >= 29) {
            className = "android.view.View";
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
            method.setAccessible(true);
            method.invoke(view, new Object[]{Integer.valueOf(isEnabled ? 1 : 0)});
        } catch (Exception e) {
            SLog.e("UIUtil", "e = " + e.getMessage());
        }
    }

    public static boolean isNightMode(Context context) {
        try {
            // 48 and 32 match Configuration.UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES; for example,
            // uiMode 0x21 & 0x30 = 0x20, which gives true.
            if ((context.getResources().getConfiguration().uiMode & 48) == 32) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SLog.e("UIUtil", "getNightMode: ex", e);
            return false;
        }
    }
}
