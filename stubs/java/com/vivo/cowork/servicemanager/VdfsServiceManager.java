// Stands in for the cowork SDK's (com.vivo.cowork) client of the service manager of the nearby-device service. Plain stand-in: it keeps the binder it is given
// and the businesses whose listeners are on.
package com.vivo.cowork.servicemanager;

import android.os.IBinder;
import com.vivo.cowork.device.BaseManager;
import java.util.HashSet;
import java.util.Set;

public class VdfsServiceManager extends BaseManager {
    private static VdfsServiceManager sInstance;
    private IBinder binder;
    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized VdfsServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new VdfsServiceManager();
        }
        return sInstance;
    }

    public synchronized void updateBinder(IBinder binder) {
        this.binder = binder;
    }

    public synchronized void registerAllListeners(int business) {
        businesses.add(business);
    }

    public synchronized void unregisterAllListeners(int business) {
        businesses.remove(business);
    }

    public synchronized void release() {
        businesses.clear();
        binder = null;
    }
}
