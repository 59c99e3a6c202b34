/*
 * Builds a software version string from system properties read through reflection on
 * android.os.SystemProperties. It chooses which version property to use from entry and
 * customisation properties, and may insert a tag into the result. A main version is then taken as
 * the part before the first underscore. Any exception in the lookup is logged and yields an empty
 * string.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;
import android.text.TextUtils;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;

public abstract class SoftwareVersionUtil {
    private static final String LOG_TAG = "SoftwareVersionUtil";

    public static String getSoftwareVersion() {
        String versionName = "";
        if (TextUtils.isEmpty(versionName)) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                // The two-argument get returns its second argument when the property is unset, so
                // absent properties fall back to "no", "N", "unknown" or Build.DISPLAY.
                Method getInt = getDeclaredAccessibleMethod(cls, "get", String.class, String.class);
                String isNetEntry = (String) getInt.invoke(null, "ro.vivo.net.entry", "no");
                String netAccessVersion = "";
                // A net entry of "yes" wins. Otherwise an operator entry matching either operator
                // value checked below selects the operator version. Otherwise the base version is
                // used and may get a tag.
                if ("yes".equals(isNetEntry)) {
                    netAccessVersion = (String) getInt.invoke(null, "ro.build.netaccess.version", Build.DISPLAY);
                } else {
                    String operator = (String) getInt.invoke(null, "ro.vivo.op.entry", "no");
                    if (!TextUtils.isEmpty(operator) && operator.contains("CMCC_RW") || "CMCC".equals(operator)) {
                        netAccessVersion = (String) getInt.invoke(null, "ro.vivo.op.entry.version", Build.DISPLAY);
                    } else {
                        netAccessVersion = (String) getInt.invoke(null, "ro.build.version.bbk", Build.DISPLAY);
                        String customVersion = (String) getInt.invoke(null, "ro.product.customize.bbk", "N");
                        // A tag is added only if the base version contains "_", by replacing its
                        // first "_": "ABC_1.0" with customisation "CN-DX" becomes "ABC-DX_1.0". A
                        // customisation value not listed leaves the version unchanged.
                        if (netAccessVersion.indexOf("_") >= 0) {
                            if ("CN-YD".equals(customVersion)) {
                                // For this one model value under "CN-YD", a model substring is
                                // swapped instead of adding "-YD".
                                if ("PD1421".equals((String) getInt.invoke(null, "ro.vivo.product.model", "unknown"))) {
                                    netAccessVersion = netAccessVersion.replaceFirst("PD1421D", "PD1421L");
                                } else {
                                    netAccessVersion = netAccessVersion.replaceFirst("_", "-YD_");
                                }
                            } else if ("CN-DX".equals(customVersion)) {
                                netAccessVersion = netAccessVersion.replaceFirst("_", "-DX_");
                            } else if ("CN-YD-A".equals(customVersion)) {
                                netAccessVersion = netAccessVersion.replaceFirst("_", "-YD-A_");
                            } else if ("CN-YD-B".equals(customVersion)) {
                                netAccessVersion = netAccessVersion.replaceFirst("_", "-YD-B_");
                            }
                        }
                    }
                }
                versionName = netAccessVersion;
            } catch (Exception e) {
                FindPhoneLog.logError(LOG_TAG, e.getMessage());
            }
        }
        return versionName;
    }

    /**
     * Returns the text before the first "_", so "ABC-DX_1.0" gives "ABC-DX". A version with no
     * "_", or an empty one, comes back whole.
     */
    public static String getMainSoftwareVersion() {
        String mainVersionName;
        String versionName = getSoftwareVersion();
        if (versionName != null) {
            try {
                mainVersionName = versionName.split("_")[0];
            } catch (Exception e) {
                FindPhoneLog.logError(LOG_TAG, e.getMessage());
                mainVersionName = versionName;
            }
        } else {
            mainVersionName = "";
        }
        return mainVersionName;
    }

    /**
     * Finds only methods declared on clazz itself, not inherited ones, and makes the method
     * accessible so a non-public one can be invoked. Throws NoSuchMethodException if it is absent.
     */
    public static Method getDeclaredAccessibleMethod(Class clazz, String name, Class... parameterTypes) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
