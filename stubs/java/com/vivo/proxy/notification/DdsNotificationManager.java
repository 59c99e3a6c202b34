// Stands in for the dds proxy SDK's (com.vivo.proxy) notification manager of the nearby-device
// service. Plain stand-in: it keeps whether its listeners are on.
package com.vivo.proxy.notification;

import com.vivo.cowork.device.BaseManager;

public class DdsNotificationManager extends BaseManager {
    private static DdsNotificationManager sInstance;

    private boolean listening;

    public static synchronized DdsNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new DdsNotificationManager();
        }
        return sInstance;
    }

    public synchronized void registerAllListeners() {
        listening = true;
    }

    public synchronized void unregisterAllListeners() {
        listening = false;
    }
}
