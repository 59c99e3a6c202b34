/*
 * Reads the system OS version as a float, caching a successfully parsed value in a static field,
 * and reports whether the OS name is "vos". Both lookups reach hidden platform classes by
 * reflection and treat a caught failure as an empty result.
 */
package com.vivo.ic.crashcollector.sysinfo;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OsVersionHelper {
    /**
     * -1 means the version is not known yet; getOsVersion returns any positive value without
     * looking it up again.
     */
    private static float cachedOsVersion = -1f;

    //优先获取android.os.FtBuild中的getOsVersion,其次ro.vivo.os.version
    public static float getOsVersion() {

        if (cachedOsVersion > 0f) {
            return cachedOsVersion;
        }

        String osVersion = "";
        // FtBuild is tried only on API 30 and later. If it fails or returns empty, the system
        // property is read instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                Class<?> cls = Class.forName("android.os.FtBuild");
                Method method = cls.getMethod("getOsVersion");
                osVersion = (String) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(osVersion)) {
            String osVivo = getSystemProperty("ro.vivo.os.version", null);
            osVersion = osVivo;
        }


        String sysDisplayId = getSystemProperty("ro.vivo.os.build.display.id", null);

        if (!TextUtils.isEmpty(osVersion)) {
            // "2.5" with a display id ending in "2.5.1" returns 2.51 without caching it, so this
            // lookup repeats on every call.
            if ("2.5".equals(osVersion) && !TextUtils.isEmpty(sysDisplayId) && sysDisplayId.endsWith("2.5.1")) {
                return 2.51f;
            }
            try {
                // "3.0" becomes 3.0f and is cached. An unparsable string leaves the cache
                // unchanged, so the next call looks up again.
                cachedOsVersion = Float.parseFloat(osVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedOsVersion;
    }

    public static boolean isNotVos() {
        boolean isNotVos = true;
        // Only an OS name of exactly "vos" gives false. A reflection failure leaves the name
        // empty, so the result stays true, and versions below API 29 also return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String osName = "";
            try {
                Class<?> cls = Class.forName("android.os.FtBuild");
                Method method = cls.getMethod("getOsName");
                osName = (String) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("vos".equals(osName)) {
                isNotVos = false;
            }

        }
        return isNotVos;
    }

    /**
     * A positive value is returned by later getOsVersion calls without a lookup; zero or a
     * negative value forces a new lookup.
     */
    public static void setOsVersion(float osVersion) {
        cachedOsVersion = osVersion;
    }

    /**
     * Returns "" when SystemProperties can't be loaded or a caught reflection error occurs.
     * Otherwise it returns SystemProperties.get's result, called with a null default.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        Class<?> mSystemPropertiesClass = null;
        try {
            mSystemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSystemPropertiesClass == null) {
            return "";
        }
        String value = "";
        try {
            Method mSystemPropertiesGetMethod = mSystemPropertiesClass.getDeclaredMethod("get",
                    new Class[]{String.class, String.class});
            value = (String) mSystemPropertiesGetMethod.invoke(null, new Object[]{key, null});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }
}
