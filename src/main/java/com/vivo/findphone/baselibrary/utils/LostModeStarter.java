package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;

/**
 * Tells the system UI that the phone entered lost mode, after the lost-mode flags are stored, so
 * it keeps the lost phone locked (as LockScreenHelper.sendStatusBarLock addresses it).
 */
public abstract class LostModeStarter {

    public static void startLostMode(Context context) {
        Intent intent = new Intent("com.vivo.findphone.action.ENTER_LOST_MODE");
        intent.putExtra("lostMode", true);
        // The package restriction means only the system UI receives this lost-mode broadcast, and
        // no other app on the phone sees it.
        intent.setPackage("com.android.systemui");
        context.sendBroadcast(intent);
        FindPhoneLog.logInfo("LostModeStarter", "lost mode start broadcast sent!");
    }
}
