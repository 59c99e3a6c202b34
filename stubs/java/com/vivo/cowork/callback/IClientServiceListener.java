// Stands in for the cowork SDK's (com.vivo.cowork) listener of the link to the nearby-device service.
package com.vivo.cowork.callback;

public interface IClientServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
