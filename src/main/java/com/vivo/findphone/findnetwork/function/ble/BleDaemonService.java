package com.vivo.findphone.findnetwork.function.ble;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Bundle;

import java.util.List;

/**
 * 蓝牙守护进程
 */
public interface BleDaemonService {
    /**
     *  开启扫描
     *
     * @param filters filters
     * @param settings settings
     * @param callback callback
     * @param extras extras
     */
    void startScan(List<ScanFilter> filters, ScanSettings settings, BleScanCallback callback, Bundle extras);

    /**
     * 修改扫描设置
     * @param filters List
     * @param settings ScanSettings
     * @param extras  extras
     */
    void setScanSettings(List<ScanFilter> filters, ScanSettings settings, Bundle extras);

    /**
     * 停止扫描
     */
    void stopScan();

    /**
     * 开始广播
     * @param settings AdvertiseSettings
     * @param advertiseData AdvertiseData
     * @param scanData AdvertiseData
     * @param bleAdvertiseCallback BleAdvertiseCallback
     */

    void startAdvertising2(AdvertiseSettings settings, AdvertiseData advertiseData,
                           AdvertiseData scanData,
                           BleAdvertiseCallback bleAdvertiseCallback);

    /**
     * 停止广播
     */
    void stopAdvertising();
}
