/*
 * Advertising result listener; VivoDeamonServiceBLE calls onSuccess for code 0, otherwise
 * onFailure(code).
 */
package com.vivo.findphone.findnetwork.function.ble;

public interface BleAdvertiseCallback {
    void onSuccess();
    void onFailure(int errorcode);
}
