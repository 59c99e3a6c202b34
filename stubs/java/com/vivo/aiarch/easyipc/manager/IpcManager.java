// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the adding and removing
// of service interceptors (same state as util.IpcManager).
package com.vivo.aiarch.easyipc.manager;

import com.vivo.aiarch.easyipc.IServiceInterceptor;

public class IpcManager extends com.vivo.aiarch.easyipc.util.IpcManager {
    private static final IpcManager INSTANCE = new IpcManager();

    public static IpcManager getInstance() {
        return INSTANCE;
    }

    public void addInterceptor(IServiceInterceptor interceptor) {
        synchronized (interceptors()) {
            if (!interceptors().contains(interceptor)) {
                interceptors().add(interceptor);
            }
        }
    }

    public void removeInterceptor(IServiceInterceptor interceptor) {
        synchronized (interceptors()) {
            interceptors().remove(interceptor);
        }
    }
}
