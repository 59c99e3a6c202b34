// Stands in for the analytics SDK's RegionHelper: whether this is an overseas phone (system
// property ro.vivo.product.overseas).
package com.vivo.analytics.base.storage;

import java.lang.reflect.Method;

public class RegionHelper {
    public static boolean isOverseas() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return "yes".equals(get.invoke(null, "ro.vivo.product.overseas", "no"));
        } catch (Throwable e) {
            return false;
        }
    }
}
