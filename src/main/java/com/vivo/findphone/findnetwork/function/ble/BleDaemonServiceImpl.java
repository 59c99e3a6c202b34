/*
 * Wraps the platform Bluetooth LE scanner and advertiser behind BleDaemonService, holding at most
 * one scan callback and one advertise callback so that each start can stop the previous session
 * first. The constructor resolves the default adapter and fetches the scanner and advertiser;
 * later calls use those stored objects. Scan results pass through a five-second throttle kept in a
 * static timestamp shared by all instances. Service data for the primary and secondary UUIDs is
 * forwarded to the caller's BleScanCallback with a flag telling which one it was. Each start and
 * stop returns early when both of its Bluetooth permissions are denied.
 */
package com.vivo.findphone.findnetwork.function.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.device.BleHelper;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.util.List;

public class BleDaemonServiceImpl implements BleDaemonService {
    /**
     * Default adapter, resolved once by initAdapter and then reused; isBluetoothEnabled reports
     * false while it is null.
     */
    public BluetoothAdapter adapter;
    public BluetoothLeScanner scanner;
    public BluetoothLeAdvertiser advertiser;
    /**
     * Callback of the scan currently registered with the scanner, or null after stopScan;
     * startScan stops it before replacing it.
     */
    public ScanCallback scanCallback;
    /**
     * Callback of the running advertisement, or null; startAdvertising2 and stopAdvertising use it
     * to stop the previous session.
     */
    public AdvertiseCallback advertiseCallback;
    /**
     * Wall-clock millis of the last scan result that was processed. It is static, so the
     * five-second throttle is shared across instances, and its starting value of zero lets the
     * first result through.
     */
    public static long lastScanTime = 0;

    public BleDaemonServiceImpl() {
        initAdapter();
    }

    @Override
    public void setScanSettings(List<ScanFilter> filters, ScanSettings settings, Bundle bundle) {
    }

    @Override
    public void startScan(List<ScanFilter> filters, ScanSettings settings, BleScanCallback callback, Bundle bundle) {
        FindPhoneLog.logDebug("FindNetWork|SelfBLE","self start scan");
        // Returns without scanning only when both BLUETOOTH_ADMIN and BLUETOOTH_SCAN are denied;
        // either one granted lets the scan proceed.
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // While the adapter is off or no LE scanner was obtained, no scan starts and any existing
        // scan callback is left untouched.
        if (!isBluetoothEnabled() || scanner == null) return;
        // Any running scan is stopped before the stored callback is replaced. stopScan can only
        // stop the most recent callback.
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        // A fresh callback per call captures this call's BleScanCallback, so results go only to
        // the latest caller.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                ScanRecord scanRecord = result.getScanRecord();
                if (scanRecord == null) return;
                // 5秒内只处理一次扫描结果
                if (System.currentTimeMillis() - getLastScanTime() > 5 * 1000) {
                    // The timestamp is set before the service data is read, so a record carrying
                    // neither UUID still opens a new five-second window. Example: a result at 0 s
                    // is handled, one at 4.9 s is dropped and one at 5.1 s is handled; one at
                    // exactly 5 s is also dropped because the test is strictly greater.
                    setLastScanTime(System.currentTimeMillis());
                    byte[] primaryScanData = scanRecord.getServiceData(BleHelper.SERVICE_UUID_PRIMARY);
                    byte[] secondaryScanData = scanRecord.getServiceData(BleHelper.SERVICE_UUID_SECONDARY);
                    // A record holding both UUIDs yields two callbacks in order: the primary data
                    // with true, then the secondary data with false.
                    if (callback != null && primaryScanData != null) {
                        callback.onScanResult(primaryScanData, true);
                    }
                    if (callback != null && secondaryScanData != null) {
                        callback.onScanResult(secondaryScanData, false);
                    }
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                // Failures reach the caller directly, without the five-second throttle.
                if (callback != null) {
                    callback.onScanFailed(errorCode);
                }
            }
        };
        // The platform scanner matches results against the caller's filters and settings.
        scanner.startScan(filters,settings,scanCallback);
    }

    @Override
    public void stopScan() {
        // Uses the same either-permission rule as startScan; when both permissions are denied, the
        // stored callback is kept.
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The platform stop call is skipped when BleHelper reports it is not ready, but the
        // callback reference is still cleared below, so a later stopScan will not try it again.
        if (scanner!=null && scanCallback != null && BleHelper.getInstance().isReady()) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    @Override
    public void startAdvertising2(AdvertiseSettings settings, AdvertiseData adData, AdvertiseData adData2, BleAdvertiseCallback callback) {
        // Requires BLUETOOTH_ADMIN or BLUETOOTH_ADVERTISE; with both denied, nothing is stopped or
        // started.
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Stopping first keeps one advertisement per instance. stopAdvertising also nulls
        // advertiseCallback, so if the start below is skipped, no advertisement is tracked.
        if (advertiseCallback != null) {
            FindPhoneLog.logDebug("FindNetWork|SelfBLE","has advertisers，stop！！！！");
            stopAdvertising();
        }
        // Nothing starts without a caller callback, so every start has a receiver for its result.
        if (advertiser != null && callback != null) {
            advertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    super.onStartSuccess(settingsInEffect);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onStartFailure(int errorCode) {
                    super.onStartFailure(errorCode);
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
            };
            // adData is the advertised payload and adData2 is sent as the scan response.
            advertiser.startAdvertising(settings, adData, adData2, advertiseCallback);
        }
    }

    @Override
    public void stopAdvertising() {
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (advertiser != null && advertiseCallback != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
        // Cleared even when the advertiser was null, so a later startAdvertising2 will not try to
        // stop it again.
        advertiseCallback = null;
    }

    /**
     * Reuses an existing adapter but fetches the scanner and advertiser again on each call. A null
     * scanner or advertiser makes startScan or startAdvertising2 do nothing.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        scanner = adapter.getBluetoothLeScanner();
        advertiser = adapter.getBluetoothLeAdvertiser();
    }

    public boolean isBluetoothEnabled() {
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * Returns the value it stored, so a caller can set and read it in one expression.
     */
    public static long setLastScanTime(long l) {
        BleDaemonServiceImpl.lastScanTime = l;
        return l;
    }

    public static long getLastScanTime() {
        return lastScanTime;
    }
}
