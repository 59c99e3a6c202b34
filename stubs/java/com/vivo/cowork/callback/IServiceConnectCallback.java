// Stands in for the cowork 2.0 SDK's (com.vivo.cowork) listener of the link to the nearby-device service.
package com.vivo.cowork.callback;

public interface IServiceConnectCallback {
    void onConnectFailed(int disConnectType);

    void onConnected();

    void onDisconnect();

    void onLinkToDeath();
}
