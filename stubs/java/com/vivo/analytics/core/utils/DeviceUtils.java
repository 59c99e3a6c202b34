// Stands in for the analytics SDK's DeviceUtils: the phone's serial number, when the app may read it.
package com.vivo.analytics.core.utils;

import android.os.Build;

public class DeviceUtils {
    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }
}
