/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * and maps the default display's refresh rate onto fixed levels after logging the raw value.
 */
package app.sybenix;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class DisplayUtils {

    public static float getFloatProperty(String key, float def) {
        // An unset property parses back to def, but a set non-numeric value makes parseFloat throw
        // NumberFormatException.
        return Float.parseFloat(getSystemProperty(key, String.valueOf(def)));
    }


    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) get.invoke(c, key, defaultValue);
        } catch (Exception e) {
            // Any reflection failure, such as the class or method being absent, yields the
            // caller's default.
            return defaultValue;
        }

        return value;
    }

    public static  int getRefreshRateLevel(Context context) {
        float refreshRate = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
        SpringLog.verbose("getRefreshRate", "rate=" + refreshRate);
        // For example 58.9 gives 30, 89.9 gives 72 and 144.0 gives 144; rates below 20 or from 150
        // up are truncated, so 165.5 gives 165.
        if(refreshRate >= 20.0f && refreshRate < 59.0f) {
            return 30;
        } else if(refreshRate >= 59.0f && refreshRate < 65.0f) {
            return 60;
        } else if(refreshRate >= 65.0f && refreshRate < 90.0f) {
            return 72;
        } else if(refreshRate >= 90.0f && refreshRate < 120.0f) {
            return 90;
        } else if(refreshRate >= 120.0f && refreshRate < 140f) {
            return 120;
        } else if(refreshRate >= 140f && refreshRate < 150f) {
            return 144;
        }
        return (int)refreshRate;
    }

}
