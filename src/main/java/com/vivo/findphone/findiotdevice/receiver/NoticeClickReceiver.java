/*
 * Receives notification-click broadcasts, logs each one, and forwards the unchanged context and
 * intent to the BroadcastDispatcher singleton, where any handling of the click takes place.
 */
package com.vivo.findphone.findiotdevice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.FindPhoneLog;
import broadcast.BroadcastDispatcher;

/**
 * 通知点击广播接收者
 */
public class NoticeClickReceiver extends BroadcastReceiver{

    private static final String TAG = "FindIotDevice|NoticeClickReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        FindPhoneLog.logInfo(TAG,"received notice click changed broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);

    }
}
