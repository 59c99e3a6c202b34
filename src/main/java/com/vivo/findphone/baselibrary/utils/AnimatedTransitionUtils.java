/*
 * Overrides an activity's open or close transition animation, depending on the OS version reported
 * by Android11Utils. At version 11 or higher, the framework's own open and close animations are
 * looked up by name. Below that, open uses the app's animations and close is left unchanged.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.vivo.findphone.R;
import app.log.FindPhoneLog;

public abstract class AnimatedTransitionUtils {

    public static void overridePendingCloseTransition(Activity activity) {
        if (activity == null || !Android11Utils.isOsVersionAbove11()) {
            return;
        }

        try {
            Resources resources = activity.getResources();
            // getIdentifier returns 0 for an unknown name, and overridePendingTransition treats 0
            // as no animation.
            int enterResId = resources.getIdentifier("activity_close_enter", "anim", "android");
            int exitResId = resources.getIdentifier("activity_close_exit", "anim", "android");
            activity.overridePendingTransition(enterResId, exitResId);
        } catch (Exception e) {
            FindPhoneLog.logError("AnimatedTransitionUtil", e.getMessage());
        }
    }

    public static void overridePendingOpenTransition(Activity activity) {
        if (activity == null) {
            return;
        }

        if (!Android11Utils.isOsVersionAbove11()) {
            activity.overridePendingTransition(R.anim.bbkcloud_vigour_activity_open_enter, R.anim.bbkcloud_vigour_activity_open_exit);
        } else {
            try {
                Resources resources = activity.getResources();
                int enterResId = resources.getIdentifier("activity_open_enter", "anim", "android");
                int exitResId = resources.getIdentifier("activity_open_exit", "anim", "android");
                activity.overridePendingTransition(enterResId, exitResId);
            } catch (Exception e) {
                FindPhoneLog.logError("AnimatedTransitionUtil", e.getMessage());
            }
        }
    }
}
