/*
 * Receives bluetooth connection-status broadcasts, logs that one arrived, and forwards the same
 * context and intent to the BroadcastDispatcher singleton without filtering or inspecting the
 * intent.
 */
package com.vivo.findphone.findiotdevice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

/**
 * 蓝牙连接状态广播接收者
 */

public class BluetoothConnectReceiver extends BroadcastReceiver {

    private static final String TAG = "FindIotDevice|BluetoothConnectReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        FindPhoneLog.logInfo(TAG,"received bluetooth status changed broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }




}
