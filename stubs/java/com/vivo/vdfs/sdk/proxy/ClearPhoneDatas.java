// Stands in for the vdfs SDK's (com.vivo.vdfs) client of the nearby-device service's request to
// clear the phone's shared data. Plain stand-in: it keeps the proxy binder and whether it listens.
package com.vivo.vdfs.sdk.proxy;

import android.os.IBinder;

public class ClearPhoneDatas {
    private static final ClearPhoneDatas INSTANCE = new ClearPhoneDatas();

    private IBinder binder;
    private boolean listening;

    public static ClearPhoneDatas getInstance() {
        return INSTANCE;
    }

    public synchronized void updateBinder(IBinder binder) {
        this.binder = binder;
    }

    public synchronized void registerAllListeners() {
        listening = binder != null;
    }

    public synchronized void unregisterAllListeners() {
        listening = false;
    }
}
