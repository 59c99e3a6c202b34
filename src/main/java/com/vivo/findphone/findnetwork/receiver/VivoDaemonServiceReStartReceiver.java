/*
 * Delivers each broadcast it receives, context and intent untouched, to the BroadcastDispatcher
 * singleton, so this receiver holds no state and makes no decisions.
 */
package com.vivo.findphone.findnetwork.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastDispatcher;

public class VivoDaemonServiceReStartReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
