/*
 * Answers two location questions: whether coarse (fuzzy) location is enabled for a package, and
 * whether any location permission is missing. The fuzzy check first requires a system property to
 * be true. It then calls, through reflection, a LocationManager method that some system builds do
 * not have. Any failure along the way yields false.
 */
package com.vivo.findphone.baselibrary.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;

/**
 * 地理位置信息辅助类
 *
 */
public abstract class LocationUtil {

    public static boolean isFuzzyLocationEnabled(Context context, String checkPkgName) {
        // Boolean.valueOf gives true only for the text "true", ignoring case, so any other value
        // ends the check.
        boolean fuzzySupport = Boolean.valueOf(ChargeCurrentUtils.getSystemProperty("persist.vivo.fuzzy.support", "false"));
        if (!fuzzySupport) {
            FindPhoneLog.logError("LocationUtil", "persist.vivo.fuzzy.support: false");
            return false;
        }
        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Class<?> locationManagerClass;
        boolean fuzzyLocStatus = false;
        if (locMgr != null) {
            try {
                locationManagerClass = Class.forName("android.location.LocationManager");
                Method method = locationManagerClass.getMethod("getFuzzyLocStatus", String.class);
                // A missing method, a failed invocation or a null result (through unboxing) throws
                // and is caught, which leaves the result false.
                fuzzyLocStatus = (Boolean) method.invoke(locMgr, checkPkgName);
            } catch (Exception e) {
                FindPhoneLog.logError("LocationUtil", "getFuzzyLocStatus exception is : " + e.toString());
            }
        }
        FindPhoneLog.logInfo("LocationUtil","getFuzzyLocStatus:" + checkPkgName + " status:" + fuzzyLocStatus);
        return fuzzyLocStatus;
    }

    // 粗定位是否未开启
    public static boolean isFuzzyLocationDisabled() {
        // Negates the check for the app's own package, so a false caused by any failure reports
        // fuzzy location as disabled.
        return !LocationUtil.isFuzzyLocationEnabled(AppUtils2.getInstance().getApplication(),
                AppUtils2.getInstance().getPackageInfo2().packageName);
    }

    /**
     * 判断是否缺少定位权限
     *
     * @return true 无定位权限，false 有定位权限
     */
    public static boolean hasMissingLocationPermission() {
        String[] checkPermissions;
        // Android 10 added ACCESS_BACKGROUND_LOCATION, so from that level on it is required too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            checkPermissions = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        boolean missLocationPermission = false;
        for (String permission : checkPermissions) {
            if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission that is not granted; true means at least one is
                // missing.
                missLocationPermission = true;
                break;
            }
        }
        return missLocationPermission;
    }
}
