// Stands in for the crash collector's HomeWatcher: tells its listeners when the home or recent apps
// key closes the screen (the system's close-system-dialogs broadcast).
package com.vivo.ic.crashcollector.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CopyOnWriteArrayList;

public class HomeWatcher {
    public interface HomeKeyListener {
        void onHomePressed();

        void onRecentPressed();
    }

    private final Context context;
    private final CopyOnWriteArrayList<HomeKeyListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            for (HomeKeyListener listener : listeners) {
                if ("homekey".equals(reason)) {
                    listener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    listener.onRecentPressed();
                }
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void register(HomeKeyListener listener) {
        listeners.add(listener);
    }

    public void unregister(HomeKeyListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(receiver);
            started = false;
        }
    }
}
