// Stands in for the dds proxy SDK's (com.vivo.proxy) device manager and the system nearby-device
// service behind it. Plain stand-in: it keeps the connections of the devices it is given
// (setConnInfo), connects a device it knows (state 101) and tells the registered state listeners
// of every change.
package com.vivo.proxy.device;

import android.os.Bundle;

import com.vivo.cowork.device.BaseManager;
import com.vivo.proxy.bean.conn.DdsConnInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DdsDeviceManager extends BaseManager {
    /** State of a connected link. */
    public static final int STATE_CONNECTED = 101;

    private static DdsDeviceManager sInstance;

    private final Map<String, Map<Integer, DdsConnInfo>> connections = new HashMap<>();
    private final List<IDdsDeviceStateChangeListener> listeners = new ArrayList<>();
    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized DdsDeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DdsDeviceManager();
        }
        return sInstance;
    }

    public void initDeviceIdInfoMap() {
    }

    public synchronized void registerAllListeners(int business) {
        businesses.add(business);
    }

    public synchronized void unregisterAllListeners(int business) {
        businesses.remove(business);
    }

    public synchronized void registerDeviceStateChangeListener(IDdsDeviceStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized DdsConnInfo getConnInfo(String deviceId, int connectType) {
        Map<Integer, DdsConnInfo> links = connections.get(deviceId);
        return links == null ? null : links.get(connectType);
    }

    /** Connects a known device; -1 for a device the service does not know. */
    public int connectDevice(int business, String deviceId, int connectType, Bundle extra) {
        synchronized (this) {
            if (!connections.containsKey(deviceId)) {
                return -1;
            }
        }
        setConnInfo(deviceId, new DdsConnInfo(connectType, STATE_CONNECTED));
        return 0;
    }

    /** Gives the service a device's connection and tells the listeners. */
    public void setConnInfo(String deviceId, DdsConnInfo info) {
        List<IDdsDeviceStateChangeListener> targets;
        synchronized (this) {
            Map<Integer, DdsConnInfo> links = connections.get(deviceId);
            if (links == null) {
                links = new HashMap<>();
                connections.put(deviceId, links);
            }
            links.put(info.getConnectType(), info);
            targets = new ArrayList<>(listeners);
        }
        for (IDdsDeviceStateChangeListener listener : targets) {
            listener.onConnectStateChanged(deviceId, info);
        }
    }
}
