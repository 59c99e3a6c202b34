/*
 * Process-wide holder for the Bluetooth LE side of the finder. It picks a BleDaemonService
 * implementation once, builds the advertise payloads, scan filters and settings it hands to that
 * service, and tracks whether a scan is running. Adapter, scanner and advertiser handles are
 * cached in fields and re-read by refreshBluetoothHandles before most readiness checks. enable
 * either calls the given Openable at once or turns the adapter on and polls for up to a minute on
 * the HandlerHolder handler. writeEidsSync builds on that path and blocks its caller on a latch.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelUuid;

import app.command.CommonUtils;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.ScanFilterData;
import com.vivo.findphone.findnetwork.function.ble.BleAdvertiseCallback;
import com.vivo.findphone.findnetwork.function.ble.BleDaemonService;
import com.vivo.findphone.findnetwork.function.ble.BleScanCallback;
import com.vivo.findphone.findnetwork.function.ble.BleDaemonServiceImpl;
import com.vivo.findphone.findnetwork.function.ble.VivoDeamonServiceBLE;
import handler.HandlerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BleHelper {

    public CountDownTimer timeoutTimer;

    public BluetoothLeScanner scanner;

    public BluetoothLeAdvertiser advertiser;
    public BleDaemonService bleService;

    public BluetoothAdapter adapter;
    public Context context;

    public static final ParcelUuid SERVICE_UUID_PRIMARY = ParcelUuid.fromString("00000888-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid SERVICE_UUID_SECONDARY = ParcelUuid.fromString("00000889-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid SERVICE_UUID_666 = ParcelUuid.fromString("00000666-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid SERVICE_UUID_667 = ParcelUuid.fromString("00000667-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid SERVICE_UUID_837 = ParcelUuid.fromString("00000837-0000-1000-8000-00805F9B34FB");
    /**
     * Guarded by the synchronized startScan and stopScan: a second start without a stop is
     * refused, and a stop without a start does nothing.
     */
    public boolean scanning = false;


    /**
     * The service implementation is chosen once here and kept for the life of the singleton.
     */
    public BleHelper() {
        context = AppUtils2.getInstance().getApplication();
        if (CommonUtils.isBleSupportedByDaemon(context)) {
            FindPhoneLog.logDebug("FindNetWork|BLEHelper", "VivoDeamonServiceBLE start");
            bleService = new VivoDeamonServiceBLE();
        } else {
            FindPhoneLog.logDebug("FindNetWork|BLEHelper", "SelfBLE start");
            bleService = new BleDaemonServiceImpl();
        }
        adapter = BluetoothAdapter.getDefaultAdapter();
    }


    /**
     * The instance is built when this holder class is first initialised, on the first getInstance
     * call; JVM class initialisation makes that happen once.
     */
    public static abstract class InstanceHolder {
        public static final BleHelper instance = new BleHelper();

        public static BleHelper get() {
            return instance;
        }
    }

    public static BleHelper getInstance() {
        return InstanceHolder.get();
    }

    public final AdvertiseSettings createAdvertiseSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER);
        // A timeout of 0 means no time limit, so advertising runs until stopAdvertising.
        builder.setTimeout(0);
        builder.setConnectable(false);
        return builder.build();
    }


    public ScanSettings createScanSettings(int scanMode) {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(scanMode);
        // On API 26 and above, the scan also reports extended advertisements on every supported
        // PHY; older versions keep the default legacy scan.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setLegacy(false);
            builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
        }
        return builder.build();

    }

    /**
     * Returns a raw List of eight ScanFilter objects, each pairing a service UUID with a 3-byte
     * service-data prefix. The prefixes share the 0x01 ... 0x40 shape of buildServiceHeader and
     * differ in the middle byte. The list is rebuilt on every call.
     */
    public List createScanFilters() {

        ScanFilterData fdLost = new ScanFilterData(SERVICE_UUID_PRIMARY, new byte[]{0x01, 0x00, 0x40});
        ScanFilterData fdStart = new ScanFilterData(SERVICE_UUID_PRIMARY, new byte[]{0x01, 0x04, 0x40});
        ScanFilterData fdAlarmStop = new ScanFilterData(SERVICE_UUID_PRIMARY, new byte[]{0x01, 0x03, 0x40});
        ScanFilterData UnRegisterCmd = new ScanFilterData(SERVICE_UUID_SECONDARY, new byte[]{0x01, 0x00, 0x40});

        ScanFilterData LostRegister = new ScanFilterData(SERVICE_UUID_PRIMARY, new byte[]{0x01, 0x01, 0x40});
        ScanFilterData RegisterCmd = new ScanFilterData(SERVICE_UUID_SECONDARY, new byte[]{0x01, 0x01, 0x40});

        ScanFilterData Force666 = new ScanFilterData(SERVICE_UUID_666, new byte[]{0x01, 0x05, 0x40});
        ScanFilterData Force667 = new ScanFilterData(SERVICE_UUID_667, new byte[]{0x01, 0x05, 0x40});

        List list = new ArrayList();
        list.add(fdLost.getScanFilter());
        list.add(fdStart.getScanFilter());
        list.add(fdAlarmStop.getScanFilter());
        list.add(UnRegisterCmd.getScanFilter());
        list.add(LostRegister.getScanFilter());
        list.add(RegisterCmd.getScanFilter());
        list.add(Force666.getScanFilter());
        list.add(Force667.getScanFilter());
        return list;
    }

    public final AdvertiseData createAdvertiseData(byte[] data) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceData(SERVICE_UUID_PRIMARY, buildServiceData(data));
        return builder.build();
    }

    /**
     * Carries only the 3-byte header, under the secondary UUID; writeEidToCpu installs it before
     * writing EIDs.
     */
    public final AdvertiseData createEidAdvertiseData() {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceData(SERVICE_UUID_SECONDARY, buildServiceHeader());
        return builder.build();
    }

    public void disable() {
        FindPhoneLog.logDebug("FindNetWork|BLEHelper", "disableBLE");
        refreshBluetoothHandles();
        if (isReady()) {
            ActivityUtils.disableAdapter(adapter);
        }
    }

    /**
     * Each step must succeed before the next; the first false returns false without trying the
     * rest.
     */
    public final boolean writeEidToCpu(List eidList) {
        FindPhoneLog.logDebug("FindNetWork|BLEHelper", "doWriteEidToCPU");
        refreshBluetoothHandles();
        if (!ActivityUtils.setAdapterEnabled(adapter, true)) {
            return false;
        }
        if (!ActivityUtils.isAdapterAvailable(adapter)) {
            return false;
        }
        if (!ActivityUtils.setAdvertiseData(adapter, createEidAdvertiseData())) {
            return false;
        }
        return ActivityUtils.writeEids(adapter, eidList);
    }


    /**
     * When already ready, the Openable runs on the caller's thread. Otherwise it runs later on the
     * HandlerHolder handler's thread, or never if the adapter is not ready within a minute.
     */
    public void enable(final Openable openable) {
        refreshBluetoothHandles();
        if (isReady()) {
            if (openable != null) {
                openable.open();
            }
        } else {
            ActivityUtils.enableAdapter(adapter);
            waitForAdapterAndOpen(openable);
        }
    }

    /**
     * For a non-tablet device and a 4-byte payload, the result is 7 bytes: 01 00 40 followed by
     * the payload.
     */
    public final byte[] buildServiceData(byte[] data) {
        byte[] config = buildServiceHeader();
        byte[] advData = new byte[config.length + data.length];
        System.arraycopy(config, 0, advData, 0, config.length);
        System.arraycopy(data, 0, advData, config.length, data.length);
        return advData;
    }

    public final byte[] buildServiceHeader() {
        byte[] config = new byte[3];
        config[0] = 0x01;
        // second byte marks the device type: 0x01 for tablets, 0x00 otherwise
        if (DeviceInfo2.isTablet()) {
            config[1] = 0x01;
        } else {
            config[1] = 0x00;
        }
        config[2] = 0x40;
        return config;
    }


    /**
     * A new adapter is fetched only when none is cached. The scanner and advertiser are re-read
     * every time because they can be null while Bluetooth is off.
     */
    public void refreshBluetoothHandles() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        scanner = adapter.getBluetoothLeScanner();
        advertiser = adapter.getBluetoothLeAdvertiser();
    }

    /**
     * Stricter than isReady, which neither refreshes the handles nor checks that the adapter is
     * enabled; isAdapterEnabled only reads the cached adapter.
     */
    public boolean isBleReady() {
        refreshBluetoothHandles();
        return adapter != null && adapter.isEnabled() && ActivityUtils.isAdapterReady(adapter) && scanner != null && advertiser != null;
    }

    public boolean isAdapterEnabled() {
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    public boolean isEnabled() {
        refreshBluetoothHandles();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isReady() {
        return ActivityUtils.isAdapterReady(adapter) && scanner != null && advertiser != null;
    }

    public void setEnabled(boolean enable) {
        refreshBluetoothHandles();
        ActivityUtils.setAdapterEnabled(adapter, enable);
    }


    /**
     * Reapplies startScan's filters and 5000 ms callback interval with a new scan mode, leaving
     * the scanning flag untouched.
     */
    public synchronized void updateScanSettings(int scanMode) {


        Bundle bundle = new Bundle();
        bundle.putLong("KEY_SCAN_CALLBACK_INTERVAL", 5000L);

        bleService.setScanSettings(createScanFilters(), createScanSettings(scanMode), bundle);

    }

    public synchronized void startAdvertising(byte[] data, BleAdvertiseCallback callback) {


        FindPhoneLog.logInfo("FindNetWork|BLEHelper", "Starting advertisers");
        AdvertiseSettings advSettings = createAdvertiseSettings();
        AdvertiseData advData = createAdvertiseData(data);
        FindPhoneLog.logDebug("FindNetWork|BLEHelper", "Service: Starting Advertising action " + advData);
        bleService.startAdvertising2(advSettings, advData, null, callback);

    }

    // polls every second for up to a minute until the adapter is ready
    public final void waitForAdapterAndOpen(final Openable openable) {
        // Building the timer inside the posted Runnable ties its 60 one-second ticks to the
        // handler's thread. If the adapter never becomes ready, onFinish does nothing and the
        // Openable is never called.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                timeoutTimer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long dur) {
                        refreshBluetoothHandles();
                        if (isReady()) {
                            cancel();
                            if (openable != null) {
                                openable.open();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timeoutTimer.start();
            }
        });
    }


    public synchronized boolean startScan(int scanMode, BleScanCallback callback) {
        if (scanning) {
            FindPhoneLog.logInfo("FindNetWork|BLEHelper", "start but scanning");
            return false;
        }
        // The flag is set before the service call, so a concurrent start waiting on the lock sees
        // it and returns false.
        scanning = true;
        FindPhoneLog.logInfo("FindNetWork|BLEHelper", "start scan");

        Bundle bundle = new Bundle();
        bundle.putLong("KEY_SCAN_CALLBACK_INTERVAL", 5000L);
        bleService.startScan(createScanFilters(), createScanSettings(scanMode), callback, bundle);
        return true;
    }


    public synchronized void stopAdvertising() {
        FindPhoneLog.logInfo("FindNetWork|BLEHelper", "Stopping advertisers.");

        bleService.stopAdvertising();

    }

    public synchronized void stopScan() {
        if (!scanning) {
            return;
        }
        FindPhoneLog.logDebug("FindNetWork|BLEHelper", "stop scan");
        scanning = false;
        bleService.stopScan();
    }

    /**
     * Status codes: 15 before anything runs, which stays if the latch times out; 0 when the write
     * succeeded; 6 when writeEidToCpu failed; 8 for a null list; 30, with the message, if the wait
     * was interrupted.
     */
    public BaseJsonData writeEidsSync(final List eids) {
        final BaseJsonData result = new BaseJsonData();
        result.setStat(15);
        if (eids != null) {
            final CountDownLatch latch = new CountDownLatch(1);
            Openable openable = new Openable() {
                @Override
                public void open() {
                    if (writeEidToCpu(eids)) {
                        result.setStat(0);
                    } else {
                        result.setStat(6);
                    }
                    latch.countDown();
                }
            };
            // When the adapter is not ready, open() runs on the HandlerHolder handler, so calling
            // this from that handler's thread would hold off the poll until the one-minute wait
            // ends.
            getInstance().enable(openable);
            try {
                latch.await(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                FindPhoneLog.logError("FindNetWork|BLEHelper", e.getMessage());
                result.setStat(30);
                result.setMsg(e.getMessage());
            }
        } else {
            result.setStat(8);
        }
        return result;
    }
}
