// Stands in for the dds proxy SDK's (com.vivo.proxy) audio manager of the nearby-device service. Plain
// stand-in: it keeps the businesses whose listeners are on.
package com.vivo.proxy.audio;

import com.vivo.cowork.device.BaseManager;

import java.util.HashSet;
import java.util.Set;

public class DdsAudioManager extends BaseManager {
    private static DdsAudioManager sInstance;

    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized DdsAudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new DdsAudioManager();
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
