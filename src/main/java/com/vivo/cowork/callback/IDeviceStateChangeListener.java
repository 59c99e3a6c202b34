/*
 * Callback interface for changes in a device's bind, capacity, connection, connection-use, name
 * and switch state, plus local capacity, local switch and discovery changes. Every method has an
 * empty default body, so implementers override only the events they need; per-device events carry
 * a deviceId string and local ones do not.
 */
package com.vivo.cowork.callback;

import com.vivo.cowork.bean.bind.CoworkBindInfo;
import com.vivo.cowork.bean.conn.CoworkConnInfo;
import com.vivo.cowork.bean.device.CoworkCapacityInfo;
import com.vivo.cowork.bean.device.CoworkSwitchInfo;
import com.vivo.cowork.bean.use.CoworkConnUseInfo;
import com.vivo.cowork.device.DeviceInfoV2;

public interface IDeviceStateChangeListener {
    default void onBindStateChanged(String deviceId, CoworkBindInfo coworkBindInfo ){}
    default void onCapacityStateChanged(String deviceId, CoworkCapacityInfo coworkCapacityInfo ){}
    default void onConnectStateChanged(String deviceId, CoworkConnInfo coworkConnInfo ){}
    default void onConnUseStateResult(String deviceId, CoworkConnUseInfo coworkConnUseInfo){}
    default void onDeviceNameChanged(String deviceId, String alias) {}
    default void onSwitchStateChanged(String deviceId, CoworkSwitchInfo coworkSwitchInfo){}
    default void onLocalCapacityStateChanged(CoworkCapacityInfo coworkCapacityInfo){}
    default void onLocalSwitchStateChanged(CoworkSwitchInfo coworkSwitchInfo){}
    default void onDiscoveryStateChanged(int state, DeviceInfoV2 deviceInfo){}
}
