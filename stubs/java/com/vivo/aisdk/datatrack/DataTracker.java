// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: its usage
// report. Plain stand-in: it records that reporting was started, nothing is sent.
package com.vivo.aisdk.datatrack;

import android.app.Application;

public class DataTracker {
    private static final DataTracker INSTANCE = new DataTracker();
    private boolean started;

    public static DataTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String versionCode, String versionName) {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
