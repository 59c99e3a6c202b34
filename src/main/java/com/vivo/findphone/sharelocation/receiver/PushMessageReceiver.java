package com.vivo.findphone.sharelocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import findphone.sharelocation.core.NoticeHandler;

/**
 * The app's receiver of pushed messages: the push SDK delivers each message that the server pushes
 * to this app with the action com.vivo.push.action.MESSAGE and its text in the extra "message";
 * the text goes to NoticeHandler.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reaches NoticeHandler as null. The message text is passed on as is,
        // unchecked.
        NoticeHandler.handlePushMessage(intent.getStringExtra("message"));
    }
}
