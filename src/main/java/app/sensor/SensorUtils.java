/*
 * Static helpers for the sensor package: a debug-logging switch, a check that a Context is still
 * usable, and a read of the power-save setting.
 */
package app.sensor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import util.Logger;

public abstract class SensorUtils {
    public static boolean debugEnabled = false;

    /**
     * Null is invalid, and the application context and non-Activity contexts count as valid. An
     * Activity counts only while it is neither finishing nor destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getApplicationContext() == context) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return (activity.isFinishing() || activity.isDestroyed()) ? false : true;
        }
        return true;
    }

    public static boolean isPowerSaveMode2(ContentResolver resolver) {
        try {
            // A missing setting reads as 1, so only a stored value of 2 returns true; any
            // exception returns false.
            return Settings.System.getInt(resolver, "power_save_type", 1) == 2;
        } catch (Exception e) {
            Logger.warn("SensorAngleUtils", "isPowerSaveMode(): " + e);
            return false;
        }
    }
}
