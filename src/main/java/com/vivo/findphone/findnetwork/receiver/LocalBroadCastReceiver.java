/*
 * Relays every broadcast it gets, with the same context and intent, to the BroadcastDispatcher
 * singleton, leaving all decisions about the intent to that dispatcher.
 */
package com.vivo.findphone.findnetwork.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastDispatcher;

public class LocalBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastDispatcher.getInstance().dispatch(context, intent);
    }

}
