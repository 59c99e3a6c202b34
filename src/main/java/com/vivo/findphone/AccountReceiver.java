/*
 * A broadcast receiver that logs each broadcast it gets and passes the context and intent
 * unchanged to the shared BroadcastDispatcher instance.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastDispatcher;
import com.vivo.ic.VLog;

public class AccountReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VLog.i("AccountReceiver", "received account close findphone broadcast!");
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
