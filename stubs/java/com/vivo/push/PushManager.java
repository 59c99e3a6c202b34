// Stands in for the push SDK (com.vivo.push), the client of the push server. Plain stand-in: once
// set up (with the privacy statement agreed) it hands the app a client id of its own and turns push
// on at once. deliverMessage is the push service's side, called by the server side (a test or a
// try), never by the stand-in itself: it hands a pushed message to the app's declared receiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushManager {
    private static PushManager sInstance;

    private PushConfig config;
    private String clientId;

    private PushManager() {
    }

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public synchronized void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
        this.config = config;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        int state = config == null ? 101 : 0;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public synchronized String getClientId() {
        return clientId;
    }

    /** Sends the message text to the app's receiver of the action com.vivo.push.action.MESSAGE. */
    public static void deliverMessage(Context context, String message) {
        context.sendBroadcast(new Intent("com.vivo.push.action.MESSAGE")
                .setPackage(context.getPackageName()).putExtra("message", message));
    }
}
