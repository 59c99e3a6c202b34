/*
 * Logs the account reset broadcast and hands it to the shared BroadcastDispatcher, which decides
 * how it is handled.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

public class ResetCloseFindReceiver extends BroadcastReceiver {

    private static final String TAG = "ResetCloseFindReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        FindPhoneLog.logInfo(TAG, "received account reset close find broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
