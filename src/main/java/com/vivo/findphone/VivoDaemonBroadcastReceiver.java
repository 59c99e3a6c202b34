/*
 * Hands each broadcast it receives to the shared BroadcastDispatcher without handling it here.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastDispatcher;

public class VivoDaemonBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
