/*
 * Logs each incoming alarm broadcast and hands the context and intent unchanged to the shared
 * BroadcastDispatcher instance for handling.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FindPhoneLog.logInfo("AlarmReceiver", "received alarm volume adjust broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
