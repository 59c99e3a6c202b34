// Stands in for the cowork SDK's (com.vivo.cowork) answer of the nearby-device service to a report.
package com.vivo.cowork.callback;

public interface IResultCallback {
    void onResult(int resultCode, String businessInfo);
}
