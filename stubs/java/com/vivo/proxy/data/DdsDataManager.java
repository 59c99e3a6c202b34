// Stands in for the dds proxy SDK's (com.vivo.proxy) instant-data manager and the system
// nearby-device service behind it. Plain stand-in: it keeps what the app sends to devices
// (getSentData) and hands data that a device sends (receiveData) to the registered listeners.
package com.vivo.proxy.data;

import android.os.Bundle;

import com.vivo.cowork.device.BaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DdsDataManager extends BaseManager {
    /** One piece of data the app sent. */
    public static class SentData {
        public final int business;
        public final String deviceId;
        public final int connectType;
        public final Bundle data;

        SentData(int business, String deviceId, int connectType, Bundle data) {
            this.business = business;
            this.deviceId = deviceId;
            this.connectType = connectType;
            this.data = data;
        }
    }

    private static DdsDataManager sInstance;

    private final Map<Integer, IDdsInsDataListener> listeners = new HashMap<>();
    private final List<SentData> sent = new ArrayList<>();
    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized DdsDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DdsDataManager();
        }
        return sInstance;
    }

    public synchronized void registerAllListeners(int business) {
        businesses.add(business);
    }

    public synchronized void unregisterAllListeners(int business) {
        businesses.remove(business);
    }

    public synchronized void registerInstantDataListener(int business, IDdsInsDataListener listener) {
        listeners.put(business, listener);
    }

    public synchronized int sendData(int business, String deviceId, int connectType, Bundle data) {
        sent.add(new SentData(business, deviceId, connectType, data));
        return 0;
    }

    public synchronized List<SentData> getSentData() {
        return new ArrayList<>(sent);
    }

    /** Data that a nearby device sends to the app, handed to every registered listener. */
    public void receiveData(String deviceId, Bundle data) {
        List<IDdsInsDataListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (IDdsInsDataListener listener : targets) {
            listener.onReceive(deviceId, data);
        }
    }
}
