/*
 * Receives IoT custom broadcasts, writes one info log line, and hands the same context and intent
 * to the BroadcastDispatcher singleton without looking at the action.
 */
package com.vivo.findphone.findiotdevice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

/**
 * iot自定义广播接收者
 */
public class IotCustomReceiver extends BroadcastReceiver {

    private static final String TAG = "FindIotDevice|IotCustomReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        FindPhoneLog.logInfo(TAG,"received IotCustomReceiver changed broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
