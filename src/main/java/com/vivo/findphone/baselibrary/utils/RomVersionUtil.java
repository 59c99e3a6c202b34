/*
 * Reads the system OS name and version once and caches them in static fields. On Android 10 or
 * later each getter first asks the FtBuild class through reflection. When that yields nothing, it
 * falls back to a system property read through the hidden SystemProperties.get. A failed lookup
 * leaves no valid cached value, so the next call tries again.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;
import android.text.TextUtils;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;

/**
 * ROM版本的辅助类
 */
public abstract class RomVersionUtil {
    public static String osNameCache;
    /**
     * -1 means "not known yet"; getOsVersion treats only a value above 0 as cached.
     */
    public static float osVersionCache = -1f;

    /**
     * 获取系统名称
     *
     * @return String
     */
    public static String getOsName() {
        if (!TextUtils.isEmpty(osNameCache)) {
            return osNameCache;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Class<?> clz = Class.forName("android.os.FtBuild");
                Method method = clz.getMethod("getOsName");
                osNameCache = (String) method.invoke(null);
            } catch (Exception e) {
                FindPhoneLog.logError("RomVersionUtil", "getOsVersion error :" + e);
            }
        }
        // Also reached below Android 10, and when the FtBuild call failed or returned an empty
        // name.
        if (TextUtils.isEmpty(osNameCache)) {
            osNameCache = getOsNameFromProperty();
        }
        return osNameCache;

    }

    /**
     * 从系统属性 ro.vivo.os.name 获取系统名称
     *
     * @return String
     */
    @SuppressWarnings("unchecked")
    public static String getOsNameFromProperty() {
        String osName = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = getAccessibleMethod(clazz, "get", String.class, String.class);
            osName = (String) getMethod.invoke(null, "ro.vivo.os.name", "");
        } catch (Exception e) {
            // Returns null on failure; getOsName treats null and "" alike and tries again on its
            // next call.
            osName = null;
            FindPhoneLog.logError("RomVersionUtil", "getOsVersionBelowArdQ error :" + e);
        }
        return osName;
    }

    /**
     * 获取系统版本号
     *
     * @return float
     */
    public static float getOsVersion() {
        float cacheValue = osVersionCache;
        if (cacheValue > 0) {
            return cacheValue;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Class<?> clz = Class.forName("android.os.FtBuild");
                Method method = clz.getMethod("getOsVersion");
                osVersionCache = Float.parseFloat((String) method.invoke(null));
            } catch (Exception e) {
                FindPhoneLog.logError("RomVersionUtil", "getOsVersion error :" + e);
            }
        }
        // A parsed version of exactly 0 is neither returned from the cache nor replaced, because
        // only values above 0 return early and only negative values trigger the fallback.
        if (osVersionCache < 0) {
            osVersionCache = getOsVersionFromProperty();
        }
        return osVersionCache;

    }

    /**
     * 从系统属性 ro.vivo.rom.version 获取系统版本号
     *
     * @return float
     */
    @SuppressWarnings("unchecked")
    public static float getOsVersionFromProperty() {
        float osVersion = -1;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = getAccessibleMethod(clazz, "get", String.class, String.class);
            String rom = (String) getMethod.invoke(null, "ro.vivo.rom.version", "@><@");
            // Drops the first four characters and parses the rest: "abc_3.5" gives 3.5. A shorter
            // or non-numeric value throws and yields -1.
            osVersion = Float.parseFloat(rom.substring(4));
        } catch (Exception e) {
            osVersion = -1;
            FindPhoneLog.logError("RomVersionUtil", "getOsVersionBelowArdQ error :" + e);
        }
        return osVersion;

    }

    public static Method getAccessibleMethod(Class clazz, String methodName, Class... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on clazz itself, non-public ones included,
        // and none inherited from superclasses.
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        // 将方法的访问权限设置为true，才能访问该方法
        method.setAccessible(true);
        return method;
    }

    /**
     * 判断是否是版本号不低于15的Funtouch系统
     *
     * @return 判断结果
     */
    public static boolean isFuntouchOs() {
        // True only when the version is at least 15.0 and the name matches the literal exactly,
        // including case.
        return RomVersionUtil.getOsVersion() >= 15.0f && "Funtouch".equals(RomVersionUtil.getOsName());
    }
}
