// Stands in for the vdfs 1.0 SDK's (com.vivo.vdfs) listener of the link to the nearby-device service.
package com.vivo.vdfs.sdk;

public interface IConnectListener {
    void onConnected();

    void onDisconnected();

    void onLinkToDeath();
}
