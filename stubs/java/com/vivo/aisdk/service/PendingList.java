// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the list
// of requests that wait, on the connection thread, for the engine's service to be ready.
package com.vivo.aisdk.service;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PendingList<T> {
    private final Handler handler;
    private final List<Runnable> pending = new ArrayList<>();

    public PendingList(Looper looper) {
        this.handler = new Handler(looper);
    }

    /** Runs the waiting requests again on the connection thread. */
    public void postRetryPending() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Runnable> retry;
                synchronized (pending) {
                    retry = new ArrayList<>(pending);
                    pending.clear();
                }
                for (Runnable r : retry) {
                    r.run();
                }
            }
        });
    }

    public void destroy() {
        synchronized (pending) {
            pending.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
