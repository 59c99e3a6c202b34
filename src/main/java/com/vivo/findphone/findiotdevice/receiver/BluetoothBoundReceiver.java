/*
 * Receives bluetooth bound-state broadcasts, writes one info log line, then hands the unchanged
 * context and intent to the shared BroadcastDispatcher instance. Any further handling happens in
 * the dispatcher.
 */
package com.vivo.findphone.findiotdevice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

/**
 * 蓝牙绑定状态广播接收者
 */

public class BluetoothBoundReceiver extends BroadcastReceiver {

    private static final String TAG = "FindIotDevice|BluetoothBoundReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        FindPhoneLog.logInfo(TAG,"received bluetooth bound changed broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }




}
