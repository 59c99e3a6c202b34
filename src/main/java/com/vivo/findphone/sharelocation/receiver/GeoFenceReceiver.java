/*
 * Forwards every broadcast this receiver gets, with its context and intent, to the shared
 * BroadcastDispatcher singleton for handling.
 */
package com.vivo.findphone.sharelocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastDispatcher;

public class GeoFenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }
}
