/*
 * Static helpers that switch an activity's status bar icons between light and dark by toggling
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, read that mode back, and make the window draw edge to edge
 * under a transparent status bar with a given bar view laid over it. ImmNavigationBarView uses the
 * first two to follow its fill colour and to restore the page's mode when it hides.
 */
package com.vivo.ic.webview.immersive;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmNavigation {

    public static boolean isDeviceSupport() {
        return true;
    }

    /**
     * Passing true clears the light-status-bar bit and false sets it. The current flags are read
     * and masked so other visibility bits survive.
     */
    public static void changeStatusColorMode(Activity activity, boolean darkMode) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        int flag = window.getDecorView().getSystemUiVisibility();
        if (darkMode) {
            flag = flag & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }

    public static boolean isStatusColorDark(Activity activity) {
        if (activity == null) {
            return false;
        }

        Window window = activity.getWindow();
        int flag = window.getDecorView().getSystemUiVisibility();
        // Dark here just means the light-status-bar bit is clear; a null activity reports false.
        return (flag & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    /**
     * @param immNav Inject immersive navigation bar 
     */
    public static void injectImmersive(Activity activity, View immNav) {
        if (activity == null 
                || immNav == null
                || !isDeviceSupport()) {
            return;
        }
        
        Window window = activity.getWindow();

        // Translucent status must be cleared and system bar backgrounds enabled for
        // setStatusBarColor below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flag = window.getDecorView().getSystemUiVisibility();
        // Stable and fullscreen layout let content, and the added bar, extend under the status
        // bar.
        flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        
        // The bar goes straight onto the decor view at full width and its own height, above the
        // content.
        window.setStatusBarColor(Color.TRANSPARENT);

        ((ViewGroup) window.getDecorView()).addView(immNav, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
