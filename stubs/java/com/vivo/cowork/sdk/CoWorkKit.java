// Stands in for the cowork 2.0 SDK (com.vivo.cowork), the second client of the system
// nearby-device service. Plain stand-in: the link is made at once and the callback told; its kit
// services are the cowork managers.
package com.vivo.cowork.sdk;

import android.content.Context;

import com.vivo.cowork.callback.IServiceConnectCallback;
import com.vivo.cowork.distributed.file.DistributedFileManager;

public class CoWorkKit {
    private static final CoWorkKit INSTANCE = new CoWorkKit();

    private IServiceConnectCallback callback;

    public static CoWorkKit getInstance() {
        return INSTANCE;
    }

    public void connectService(Context context, IServiceConnectCallback callback) {
        synchronized (this) {
            this.callback = callback;
        }
        callback.onConnected();
    }

    public void disConnectService() {
        IServiceConnectCallback cb;
        synchronized (this) {
            cb = callback;
            callback = null;
        }
        if (cb != null) {
            cb.onDisconnect();
        }
    }

    public Object getKitService(String name) {
        if ("DistributedFileManager".equals(name)) {
            return DistributedFileManager.getInstance();
        }
        return CoWorkClient.getInstance().getManager(name);
    }
}
