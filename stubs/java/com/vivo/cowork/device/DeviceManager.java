// Stands in for the cowork SDK's (com.vivo.cowork) client of the device manager of the nearby-device service. Plain stand-in: it keeps the binder it is given
// and the businesses whose listeners are on; discovery is remembered.
package com.vivo.cowork.device;

import android.os.IBinder;
import com.vivo.cowork.sdk.BusinessInfo;
import java.util.HashSet;
import java.util.Set;

public class DeviceManager extends BaseManager {
    private static DeviceManager sInstance;
    private IBinder binder;
    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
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

    private BusinessInfo discovery;

    public synchronized void forceDiscovery(BusinessInfo businessInfo) {
        this.discovery = businessInfo;
    }
}
