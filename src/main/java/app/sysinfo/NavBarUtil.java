/*
 * Works out the bottom inset taken by system navigation: the button bar height when that bar is
 * shown, otherwise the gesture bar height when gesture navigation is on, otherwise 0. Whether a
 * navigation bar exists is asked of the window manager service by reflection: the per-display
 * method on Android Q and later, the no-argument method before that. The navigation mode comes
 * from the secure setting "navigation_gesture_on", where this code treats 0 as buttons and 3 as
 * gestures. Each reflective call logs a failure and falls back to 0 or false.
 */
package app.sysinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;

public abstract class NavBarUtil {
    private static final String TAG = "NavBarUtil";
    private static final String SETTINGS_GESTURE_MODE = "navigation_gesture_on";

    // 通过反射获取手势条高度
    public static int getGestureBarHeight(Context context) {
        // The static method is invoked with the class object as receiver, which is ignored for
        // static methods. If the class or method is missing, the result stays 0.
        int statusbarH = 0;
        try {
            Class<?> mSetClass = Class.forName("android.util.FtDeviceInfo");
            Method mGetHeightMethod = mSetClass.getDeclaredMethod("getGestureBarHeight", Context.class);
            statusbarH = (int) mGetHeightMethod.invoke(mSetClass, context) ;
        } catch (Exception ex) {
            SLog.e(TAG, "[initNaviGestureHeight] get gesture bar height", ex);
        }
        return statusbarH;
    }

    /**
     * 小于android Q
     */
    public static boolean hasNavigationBarLegacy() {
        boolean hasNavigationBar = false;
        try {
            Class<?> mSetClass = Class.forName("android.view.WindowManagerGlobal");
            // Calls getWindowManagerService() statically, then looks up hasNavigationBar() on the
            // runtime class of the returned object.
            Object mWindowMgrSvc = mSetClass.getMethod("getWindowManagerService").invoke(mSetClass);
            Method hasNavigationBar_legacy = mWindowMgrSvc.getClass().getMethod("hasNavigationBar");
            hasNavigationBar = (boolean) hasNavigationBar_legacy.invoke(mWindowMgrSvc) ;
        } catch (Exception ex) {
            SLog.e(TAG, "isSupportNav error", ex);
        }
        return hasNavigationBar;
    }

    /**
     * android Q反射适配
     */
    public static boolean hasNavigationBarQ(int dispId) {
        boolean hasNavigationBarQ = false;
        try {
            Class<?> mSetClass = Class.forName("android.view.WindowManagerGlobal");
            Object mWindowMgrSvc = mSetClass.getMethod("getWindowManagerService").invoke(mSetClass);
            // On Q and later the service method takes a display id, so the lookup asks for an int
            // parameter. If the signature differs, the lookup throws and the result is false.
            Method hasNavigationBar_value = mWindowMgrSvc.getClass().getMethod("hasNavigationBar", int.class);
            hasNavigationBarQ = (boolean) hasNavigationBar_value.invoke(mWindowMgrSvc, dispId) ;
        } catch (Exception ex) {
            SLog.e(TAG, "Android Q isSupportNav error", ex);
        }
        return hasNavigationBarQ;
    }

    public static int getNavigationBarHeight(Context context) {
        // The height is 0 on devices with a hardware menu key, or when the framework dimen
        // "navigation_bar_height" is missing (getIdentifier then returns 0).
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        int resourceId = context.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navigationBarHeight = 0;
        if (resourceId > 0 && !hasMenuKey) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * The button bar is checked first. Example: with a bar present and the setting at 0, the
     * result is the dimen height; with the setting at 3, it is the reflective gesture height; with
     * the setting at 1, both checks fail and the result is 0.
     */
    public static int getNavBarSize(Context context) {
        if (isNavigationBarShown(context)) {
            return getNavigationBarHeight(context);
        }
        if (isGestureNavigation(context)) {
            return getGestureBarHeight(context);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            int displayId = defaultDisplay.getDisplayId();
            return hasNavigationBarQ(displayId);
        } else {
            return hasNavigationBarLegacy();
        }
    }

    public static boolean isGestureNavigation(Context context) {
        // An unset setting reads as 0, which counts as button navigation.
        return Settings.Secure.getInt(context.getContentResolver(), SETTINGS_GESTURE_MODE, 0) == 3;
    }

    public static boolean isNavigationBarShown(Context context) {
        // Reports a shown bar only when the window manager says one exists and the setting is 0 or
        // unset.
        if (!hasNavigationBar(context)) return false;

        // 判断是否是全面屏手势导航
        return Settings.Secure.getInt(context.getContentResolver(), SETTINGS_GESTURE_MODE, 0) == 0;
    }

}
