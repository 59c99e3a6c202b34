/*
 * Logs each cloud backup result broadcast and passes the context and intent unchanged to the
 * shared BroadcastDispatcher instance for handling.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

public class CloudBackupResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FindPhoneLog.logInfo("CloudBackupResultReceiver", "received cloud backup result broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
