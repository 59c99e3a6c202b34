// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: screen density.
package com.vivo.upgradelibrary.common.utils;

import android.util.DisplayMetrics;

public class DensityUtils {
    public static int getDefaultDensityDpi() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }
}
