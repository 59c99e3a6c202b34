// Stands in for the vdfs 1.0 SDK (com.vivo.vdfs), the first client of the system nearby-device
// service. Plain stand-in: the link is made at once and the listeners are told; the file manager
// is the stand-in one.
package com.vivo.vdfs.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DistributedSDKHelper {
    private static final DistributedSDKHelper INSTANCE = new DistributedSDKHelper();

    private final List<IConnectListener> listeners = new ArrayList<>();

    public static DistributedSDKHelper getInstance() {
        return INSTANCE;
    }

    public void connectService(Context context, IConnectListener listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        listener.onConnected();
    }

    public void disConnectService(Context context, IConnectListener listener) {
        boolean known;
        synchronized (this) {
            known = listeners.remove(listener);
        }
        if (known) {
            listener.onDisconnected();
        }
    }

    public DistributedFileManager getDistributedFileManager() {
        return DistributedFileManager.getInstance();
    }
}
