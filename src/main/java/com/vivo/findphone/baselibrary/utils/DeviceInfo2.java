/*
 * Holds device and app facts in static fields so any code can read them without a Context.
 * initDeviceInfo fills screen size, density, diagonal, status bar height, product version parts
 * and solution, then refreshes the app version through DeviceInfoAccessor. Until initDeviceInfo
 * runs, the getters return the field defaults. Device type is fetched lazily by reflection and
 * cached, and the device-kind checks compare it against fixed names. Task bar values come from
 * system settings, with fallbacks.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.findphone.R;

import java.lang.reflect.Method;

import log.Logger;
import app.reflect.SystemPropertiesReflectHelper;

public abstract class DeviceInfo2 {
    /**
     * The values -1 and "0" mark a version that updateAppVersion has not set yet.
     */
    public static int appVersionCode = -1;
    public static String appVersionName = "0";
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static String deviceType;
    public static int statusBarHeight;
    public static double screenInches;
    public static String productVersion;
    public static String productModel;
    public static String productRegion;
    public static String productSolution;

    public static int getAppVersionCode() {
        return appVersionCode;
    }

    public static int setAppVersionCode(int appVersionCode) {
        DeviceInfo2.appVersionCode = appVersionCode;
        return appVersionCode;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static String setAppVersionName(String appVersionName) {
        DeviceInfo2.appVersionName = appVersionName;
        return appVersionName;
    }

    public static boolean isTaskBarShownForOthers() {
        try {
            // Only a stored 1 means shown; a missing setting gives false.
            return Settings.System.getInt(AppUtils2.getInstance().getContext().getContentResolver(),
                    "pref_task_bar_show_for_others") == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static float getDensity() {
        return density;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static boolean isPhone() {
        return "phone".equals(getDeviceType());
    }

    public static boolean isTablet() {
        return "tablet".equals(getDeviceType());
    }

    public static boolean isFlipDevice() {
        return "flip".equals(getDeviceType());
    }

    public static boolean isFoldableDevice() {
        return "foldable".equals(getDeviceType());
    }

    // A device without telephony (a Wi-Fi-only tablet) takes no SIM card
    public static boolean isNoSimDevice() {
        return !AppUtils2.getInstance().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isMtkPlatform() {
        return "MTK".equalsIgnoreCase(DeviceInfo2.productSolution);
    }

    public static boolean isQcomPlatform() {
        return "QCOM".equalsIgnoreCase(DeviceInfo2.productSolution);
    }

    // Device type from the hidden FtDeviceInfo API, "phone" when it cannot be read
    public static String getDeviceType() {
        // Queried once: after a non-empty value or the phone fallback is cached, later calls skip
        // reflection.
        if (TextUtils.isEmpty(deviceType)) {
            try {
                Class clazz = Class.forName("android.util.FtDeviceInfo");
                Method method = clazz.getDeclaredMethod("getDeviceType");
                // getDeviceType is static, so invoke ignores the class object passed as the
                // receiver.
                deviceType = (String) method.invoke(clazz);
            } catch (Exception e) {
                deviceType = "phone";
            }
        }
        return deviceType;
    }

    public static String getDeviceTypeName() {
        return getDeviceType();
    }

    public static int getTaskBarHeight() {
        int taskBarHeight;
        try {
            taskBarHeight = Settings.System.getInt(AppUtils2.getInstance().getContext().getContentResolver(),
                    "pref_task_bar_height");
        } catch (Exception e) {
            // This fallback applies when the setting is missing or unreadable, and it converts the
            // fp_48dp dimension to pixels.
            taskBarHeight = AppUtils2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.fp_48dp);
        }
        return taskBarHeight;
    }

    public static double getScreenInches() {
        // 获取屏幕分辨率，从里往外计算
        // 获取实际分辨率(单位：像素)
        Application application = AppUtils2.getInstance().getApplication();
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize reports the full display size, which can differ from the widthPixels used in
        // initDeviceInfo.
        wm.getDefaultDisplay().getRealSize(point);
        int width = point.x;
        int height = point.y;
        // 获取 1 英寸 含有的像素数量（xdpi表示x方向，水平方向，ydpi表示，y方向，垂直方向）
        Resources resources = application.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float xDpi = dm.xdpi;
        float yDpi = dm.ydpi;
        // 分别计算宽度与高度的尺寸（单位：英寸）
        double x = Math.pow(width / xDpi, 2);
        double y = Math.pow(height / yDpi, 2);
        // 计算对角线的长度（单位：英寸）
        return Math.sqrt(x + y);
    }

    public static void initDeviceInfo(Context context) {
        Resources resources = context.getResources();
        try {
            screenWidth = resources.getDisplayMetrics().widthPixels;
            screenHeight = resources.getDisplayMetrics().heightPixels;
            density = resources.getDisplayMetrics().density;
            screenInches = getScreenInches();
        } catch (Exception e) {
            Logger.logError("BBKCloud.DeviceInfo", "get Resource is null or getDisplaymetrics is null");
            // set to default
            screenWidth = 720;
            screenHeight = 1080;
            density = 2;
            screenInches = 5;
        }

        // Reset before the lookup, so a failed reflection leaves 0 rather than an earlier value.
        statusBarHeight = 0;
        try {
            int identifier = (Integer) ReflectUtil3.getStaticField("com.android.internal.R$dimen", "status_bar_height");
            statusBarHeight = resources.getDimensionPixelSize(identifier);
        } catch (Exception e) {
            Logger.logError("BBKCloud.DeviceInfo", "Status Bar Height: get failed");
        }

        String version = SystemPropertiesReflectHelper.getSystemProperty("ro.vivo.product.version", null);
        if (version != null) {
            productVersion = version;
            try {
                // For a version a_b_c, productModel becomes a and productRegion becomes c; with
                // fewer than three parts the index error is caught after productModel is already
                // set.
                String array[] = productVersion.split("_");
                productModel = array[0];
                productRegion = array[2];
            } catch (Exception e) {
                Logger.logError("BBKCloud.DeviceInfo", e.getMessage());
            }
        }

        String solution = SystemPropertiesReflectHelper.getSystemProperty("ro.vivo.product.solution", null);
        if (solution != null) {
            // Stored lowercased, which is why isMtkPlatform and isQcomPlatform compare ignoring
            // case.
            DeviceInfo2.productSolution = solution.toLowerCase();
        }

        // Runs last, so the app version is refreshed even when the display or property steps
        // failed.
        DeviceInfoAccessor.updateAppVersion(context);
    }

    /**
     * Passes through to DeviceInfo2's version fields; updateAppVersion reads this app's own
     * package.
     */
    public abstract static class DeviceInfoAccessor {
        public static int getAppVersionCode() {
            return DeviceInfo2.getAppVersionCode();
        }

        public static String getAppVersionName() {
            return DeviceInfo2.getAppVersionName();
        }

        public static void updateAppVersion(Context context) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    // A missing package is caught and leaves the previous version values in place.
                    if (packageInfo != null) {
                        DeviceInfo2.setAppVersionCode(packageInfo.versionCode);
                        DeviceInfo2.setAppVersionName(packageInfo.versionName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logError("BBKCloud.DeviceInfo", e.getMessage());
                }
            }
        }
    }
}
