/*
 * Rejects a click that comes within fastClickInterval milliseconds of the last accepted click,
 * using one static timestamp shared by every caller.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.SystemClock;

import app.log.FindPhoneLog;

public abstract class FastClickUtils {
    public static int fastClickInterval = 500;
    public static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = SystemClock.elapsedRealtime();
        // Only accepted clicks move the timestamp. With last 1000 and now 1400, the gap of 400 is
        // not over 500, so true is returned and 1000 stays; a gap of exactly 500 also counts as
        // fast.
        if (currentTime - lastClickTime > fastClickInterval) {
            lastClickTime = currentTime;
            return false;
        }
        FindPhoneLog.logDebug("FastClickUtils", "---you clicked too fast-----");
        return true;
    }
}
