// Stands in for the cowork SDK's (com.vivo.cowork) answer to a query of the bound devices.
package com.vivo.cowork.callback;

import java.util.List;

public interface IBindDeviceCallback {
    void onDeviceRequestCallback(List bindDeviceList);
}
