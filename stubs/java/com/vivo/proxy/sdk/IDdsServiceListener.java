// Stands in for the dds proxy SDK's (com.vivo.proxy) listener of the link to the nearby-device service.
package com.vivo.proxy.sdk;

public interface IDdsServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
