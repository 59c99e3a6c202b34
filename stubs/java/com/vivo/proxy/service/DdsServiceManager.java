// Stands in for the dds proxy SDK's (com.vivo.proxy) service manager and the system nearby-device
// service behind it. Plain stand-in: it keeps the devices bound to the account (addBindDevice), in
// which a device's connection-center id is its own id, keeps the business info the app reports,
// and hands the service requests of nearby devices (dispatchService) to the registered listeners.
package com.vivo.proxy.service;

import com.vivo.cowork.callback.IBindDeviceCallback;
import com.vivo.cowork.callback.IResultCallback;
import com.vivo.cowork.callback.IVResultCallback;
import com.vivo.cowork.device.BaseManager;
import com.vivo.cowork.servicemanager.BindDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DdsServiceManager extends BaseManager {
    private static DdsServiceManager sInstance;

    private final List<BindDevice> bindDevices = new ArrayList<>();
    private final Map<Integer, IDdsServiceManagerListener> listeners = new HashMap<>();
    private final Map<String, String> businessInfos = new HashMap<>();
    private final Set<Integer> businesses = new HashSet<>();

    public static synchronized DdsServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DdsServiceManager();
        }
        return sInstance;
    }

    public synchronized void registerAllListeners(int business) {
        businesses.add(business);
    }

    public synchronized void unregisterAllListeners(int business) {
        businesses.remove(business);
    }

    public synchronized void addBindDevice(BindDevice device) {
        bindDevices.add(device);
    }

    public void getBindingDeviceList(IBindDeviceCallback callback) {
        List<BindDevice> devices;
        synchronized (this) {
            devices = new ArrayList<>(bindDevices);
        }
        callback.onDeviceRequestCallback(devices);
    }

    public synchronized String getConCenterDeviceId(String deviceId) {
        return isBound(deviceId) ? deviceId : null;
    }

    public synchronized String getBleDeviceIdByConnId(String connId) {
        return isBound(connId) ? connId : null;
    }

    private boolean isBound(String deviceId) {
        for (BindDevice device : bindDevices) {
            if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void registerServiceManagerListener(int business, IDdsServiceManagerListener listener) {
        listeners.put(business, listener);
    }

    public void reportBusinessInfo(String deviceId, String businessInfo, IResultCallback callback) {
        synchronized (this) {
            businessInfos.put(deviceId, businessInfo);
        }
        if (callback != null) {
            callback.onResult(0, businessInfo);
        }
    }

    public synchronized String getBusinessInfo(String deviceId) {
        return businessInfos.get(deviceId);
    }

    /** A service request of a nearby device, handed to every registered listener. */
    public void dispatchService(String request, IVResultCallback callback) {
        List<IDdsServiceManagerListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (IDdsServiceManagerListener listener : targets) {
            listener.dispatchService(request, callback);
        }
    }
}
