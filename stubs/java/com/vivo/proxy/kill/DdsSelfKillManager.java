// Stands in for the dds proxy SDK's (com.vivo.proxy) self-kill manager of the nearby-device service. Plain
// stand-in: it keeps the businesses whose listeners are on.
package com.vivo.proxy.kill;

import com.vivo.cowork.device.BaseManager;

import java.util.HashSet;
import java.util.Set;

public class DdsSelfKillManager extends BaseManager {
    private static DdsSelfKillManager sInstance;

    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized DdsSelfKillManager getInstance() {
        if (sInstance == null) {
            sInstance = new DdsSelfKillManager();
        }
        return sInstance;
    }

    public synchronized void registerAllListeners(int business) {
        businesses.add(business);
    }

    public synchronized void unregisterAllListeners(int business) {
        businesses.remove(business);
    }
}
