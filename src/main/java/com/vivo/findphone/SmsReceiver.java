/*
 * Hands each broadcast to the shared dispatcher, then aborts it so lower-priority receivers of an
 * ordered broadcast do not get it.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastDispatcher;

public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastDispatcher.getInstance().dispatch(context, intent);
        abortBroadcast();
    }
}
