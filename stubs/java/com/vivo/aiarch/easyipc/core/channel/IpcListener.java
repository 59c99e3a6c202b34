// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the listener of a
// client's link to a service.
package com.vivo.aiarch.easyipc.core.channel;

public interface IpcListener {
    void onIpcConnected(String pkgName, Class<? extends IpcService> service);

    void onIpcDisconnected(String pkgName, Class<? extends IpcService> service);
}
