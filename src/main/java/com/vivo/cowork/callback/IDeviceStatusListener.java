/*
 * Callback interface for device status events keyed by a DeviceInfo and an int capability: switch,
 * connection, capability, discovery and connection-status changes, plus connection failures. All
 * methods default to no-ops. onSwitchChange is overloaded for a DeviceInfo and for a package name
 * string, so a call passing a bare null must cast to pick one.
 */
package com.vivo.cowork.callback;

import android.os.Bundle;

import com.vivo.cowork.device.DeviceInfo;

public interface IDeviceStatusListener {

    default void onSwitchChange(DeviceInfo deviceInfo, int capability, int switchState) {}

    default void onConnectChange(DeviceInfo deviceInfo, int capability, int connectState) {}

    default void onCapabilityChange(DeviceInfo deviceInfo, int oldCapability, int newCapability) {}

    default void onDeviceStatus(DeviceInfo deviceInfo, int capability, int deviceStatus) {}

    default void onConnectFailure(DeviceInfo deviceInfo, int errorCode) {}

    default void onConnectStatusChange(DeviceInfo deviceInfo, int capability, int connectStatus
        , Bundle extra) {}

    default void onDiscoveryChange(DeviceInfo deviceInfo, int capability, int discovery) {}

    default void onLocalSwitchChange(int capability, int switchState) {}

    default void onConnbaseConnectChanged(DeviceInfo deviceInfo, int status, String extra) {}

    default void onSwitchChange(String packageName, int capability, int switchState) {}
}
