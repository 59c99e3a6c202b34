/*
 * Callback contract for device state events: remote discovery, binding, switch, capacity,
 * connection, connection-use and name changes, plus local switch and capacity changes. Every
 * method has an empty default body, so implementers override only the events they need.
 */
package com.vivo.proxy.device;

import com.vivo.proxy.bean.DdsBindInfo;
import com.vivo.proxy.bean.DdsCapacityInfo;
import com.vivo.proxy.bean.DdsDeviceInfo;
import com.vivo.proxy.bean.DdsSwitchInfo;
import com.vivo.proxy.bean.conn.DdsConnInfo;
import com.vivo.proxy.bean.use.DdsConnUseInfo;

public interface IDdsDeviceStateChangeListener {
    default void onDiscoveryStateChanged(int state, DdsDeviceInfo deviceInfo){};
    default void onBindStateChanged(String deviceId, DdsBindInfo bindInfo){};
    default void onSwitchStateChanged(String deviceId, DdsSwitchInfo switchInfo){};
    default void onCapacityStateChanged(String deviceId, DdsCapacityInfo capacityInfo){};
    default void onConnectStateChanged(String deviceId, DdsConnInfo ddsConnInfo){};
    default void onConnUseStateResult(String deviceId, DdsConnUseInfo ddsConnUseInfo){};
    /**
     * Local events carry no deviceId.
     */
    default void onLocalSwitchStateChanged(DdsSwitchInfo switchInfo){};
    default void onLocalCapacityStateChanged(DdsCapacityInfo capacityInfo){};
    default void onDeviceNameChanged(String deviceId, String deviceName){}
}
