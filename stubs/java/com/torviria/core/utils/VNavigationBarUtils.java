// Stand-in for the widget library's navigation bar helper (com.torviria.core.utils.VNavigationBarUtils): reads the navigation bar size from the window insets and resources.
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

public class VNavigationBarUtils {
    private static int navigationBarResource(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isNavigationBarShow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets != null) {
            return insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        return navigationBarResource(activity);
    }

    public static int getNavigationBarHeightV2(Context context) {
        return context == null ? 0 : navigationBarResource(context);
    }

    /** Height (dp) of the gesture bar area that an immersive window keeps free. */
    public static int getNavigationBarImmersiveHeightBydp() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? VPixelUtils.px2dp(res.getDimensionPixelSize(id)) : 0;
    }
}
