/*
 * Tells callers whether an Activity or Context can no longer be used for UI work. A null value
 * counts as destroyed, and a context that is not an Activity is treated as alive.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.content.Context;

public abstract class ActivityUtils {
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }

        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            return isActivityDestroyed((Activity) context);
        }

        return false;
    }
}
