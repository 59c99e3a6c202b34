/*
 * Receives earphone status broadcasts, writes one info log line, and forwards the context and
 * intent unchanged to the BroadcastDispatcher singleton for handling.
 */
package com.vivo.findphone.findiotdevice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

/**
 * 耳机状态广播接收者
 */
public class EarphoneReceiver extends BroadcastReceiver {

    private static final String TAG = "EarPhoneReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        FindPhoneLog.logInfo(TAG, "received earphone status changed broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
