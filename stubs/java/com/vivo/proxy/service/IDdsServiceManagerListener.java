// Stands in for the dds proxy SDK's (com.vivo.proxy) listener of service requests that nearby
// devices send to the app through the nearby-device service.
package com.vivo.proxy.service;

import com.vivo.cowork.callback.IVResultCallback;

public interface IDdsServiceManagerListener {
    default void dispatchService(String request, IVResultCallback callback) {
    }

    default int getServiceState(String deviceId, String serviceId) {
        return 0;
    }
}
