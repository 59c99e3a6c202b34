package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;

/**
 * Tells the system that the phone entered lost mode, after the lost-mode flags are stored, so
 * the system UI that keeps the lost phone locked picks the state up.
 */
public abstract class LostModeStarter {

    public static void startLostMode(Context context) {
        Intent intent = new Intent("com.vivo.findphone.action.ENTER_LOST_MODE");
        intent.putExtra("lostMode", true);
        context.sendBroadcast(intent, "com.vivo.findphone.permission.LOST_MODE");
        FindPhoneLog.logInfo("LostModeStarter", "lost mode start broadcast sent!");
    }
}
