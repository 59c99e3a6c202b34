/*
 * Receives iPhone status broadcasts, logs their arrival, then passes the unchanged context and
 * intent to the BroadcastDispatcher singleton, which does any further handling.
 */
package com.vivo.findphone.findiotdevice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

/**
 * iPhone状态广播接收者
 */

public class IPhoneReceiver extends BroadcastReceiver {
    private static final String TAG = "FindIotDevice|IPhoneReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        FindPhoneLog.logInfo(TAG,"received iphone status changed broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }




}
