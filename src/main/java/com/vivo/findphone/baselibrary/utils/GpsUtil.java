package com.vivo.findphone.baselibrary.utils;

import android.provider.Settings;

import logging.Logger;

public abstract class GpsUtil {
    /**
     * Any location mode other than 0 counts as enabled, so a mode other than the one setGpsEnabled
     * writes also reads as on.
     */
    public static boolean isGpsEnabled() {
        return Settings.Secure.getInt(AppUtils2.getInstance().getApplication().getApplicationContext().getContentResolver(), "location_mode", 0) != 0;
    }

    /**
     * Writes to the secure settings table, which needs a system-level write permission; enabling
     * always writes the high-accuracy mode, which includes GPS.
     */
    public static void setGpsEnabled(boolean z) {
        if (!z) {
            Settings.Secure.putInt(AppUtils2.getInstance().getApplication().getApplicationContext().getContentResolver(), "location_mode", 0);
            Logger.logDebug("GpsUtil", "close GPS");
            return;
        }
        Settings.Secure.putInt(AppUtils2.getInstance().getApplication().getApplicationContext().getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Logger.logDebug("GpsUtil", "open GPS");
    }
}
