/*
 * Wraps a DdsClient connection for locating a bound device and ringing it. initDds creates the
 * device, data and service managers and registers the three dispatcher objects. Nearly every other
 * operation first calls connectAndWaitService, which blocks for up to 5 seconds until the service
 * is up. findIphoneDevice waits on a latch for the matching bound device, and its device id is
 * turned into the connection-center id used by connectDevice, getIphoneDeviceInfos and the
 * connection checks. Ring commands go out as JSON through the data manager, while connection
 * changes, incoming data and service requests come back through the dispatchers.
 */
package app.iot.device;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.cowork.callback.IBindDeviceCallback;
import com.vivo.cowork.callback.IResultCallback;
import com.vivo.cowork.servicemanager.BindDevice;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.proxy.bean.conn.DdsConnInfo;
import com.vivo.proxy.data.DdsDataManager;
import com.vivo.proxy.device.DdsDeviceManager;
import com.vivo.proxy.sdk.DdsClient;
import com.vivo.proxy.sdk.DdsInitParams;
import com.vivo.proxy.sdk.IDdsServiceListener;
import com.vivo.proxy.service.DdsServiceManager;
import com.vivo.proxy.util.DdsDeviceIdUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.command.CommonUtils;
import app.log.FindPhoneLog;
import app.report.Reporter;
import handler.HandlerThreadManager;
import network.config.CommandStatus;

/**
 * DDS辅助类
 */
public class DdsHelper {
    // 设备管理
    public DdsDeviceManager deviceManager;
    // 服务管理
    public DdsServiceManager serviceManager;
    // 数据管理
    public DdsDataManager dataManager;
    // 即时数据回调接口
    public InstantDataDispatcher insDataListener = new InstantDataDispatcher();
    // 设备状态回调接口
    public DeviceStateDispatcher deviceStateListener = new DeviceStateDispatcher();
    // 服务管理回调
    public ServiceManagerDispatcher serviceManagerListener = new ServiceManagerDispatcher();
    // 等待服务连接
    public CountDownLatch connectLatch;
    /**
     * Scratch result for findIphoneDevice. It is cleared at the start of each lookup, filled from
     * inside the bind-list callback, and read after the latch wait.
     */
    public BindDevice bindDevice;

    /**
     * Returns the single instance held by InstanceHolder. The JVM builds that instance when it
     * first initializes the holder class.
     */
    public static DdsHelper getInstance() {
        return DdsHelper.InstanceHolder.getInstance();
    }

    /**
     * 启动铃音
     */
    public synchronized void startRing(final String cId, final String command, final long commandId) {
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "startRing: " + cId);
        // The managers stay null until initDds succeeds, so before that this call does nothing.
        if (dataManager == null) {
            return;
        }
        // This can block for up to 5 seconds while holding this object's lock, because startRing,
        // stopRing and connectAndWaitService all synchronize on it.
        if (connectAndWaitService()) {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "connect service and startRing: " + cId);
            Bundle bundle = new Bundle();
            // Each message gets a fresh random UUID under id, so sending the same command twice
            // produces two distinct bundles.
            bundle.putString("id", UUID.randomUUID().toString());
            // Example: cId D, command C and commandId 7 give {deviceId:D, type:C, cmdId:7,
            // deviceType:CommandStatus.statusDone, ring:"1"}. InstantDataDispatcher.onReceive
            // reads the same type, cmdId and deviceType keys from the data it receives.
            JSONObject data = new JSONObject();
            try {
                data.put("deviceId", cId);
                data.put("type", command);
                data.put("cmdId", commandId);
                data.put("deviceType", CommandStatus.statusDone);
                data.put("ring", "1");
            } catch (JSONException e) {
            }
            // The JSON text is stored under data, the key onReceive reads, and getBytes encodes it
            // with the platform default charset.
            bundle.putByteArray("data",
                    data.toString().getBytes()
            );
            // 33554432 is the connection type that getConnectTypeName reports as BLE. 19 is the
            // same first argument used in the init params and the listener registrations.
            dataManager.sendData(
                    19,
                    cId,
                    33554432,
                    bundle
            );
        }
    }

    /**
     * 停止铃音
     */
    public synchronized void stopRing(String cId, String command, long commandId) {
        if (dataManager == null) {
            return;
        }
        if (connectAndWaitService()) {
            Bundle bundle = new Bundle();
            bundle.putString("id", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            try {
                data.put("deviceId", cId);
                data.put("type", command);
                data.put("cmdId", commandId);
                data.put("deviceType", CommandStatus.statusDone);
                // The value "0" for ring is the only payload difference from startRing; this
                // method also writes no debug log.
                data.put("ring", "0");
            } catch (JSONException e) {
            }
            bundle.putByteArray("data",
                    data.toString().getBytes());
            dataManager.sendData(
                    19,
                    cId,
                    33554432,
                    bundle
            );
        }
    }

    /**
     * 连接设备
     */
    public boolean connectDevice(String macAddress, ConnectStateListener connectCallback) {
        // Returns false without doing anything until initDds has succeeded.
        if (deviceManager == null) {
            return false;
        }
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "connectDevice");
        if (connectAndWaitService()) {
            // The target comes from the bound-device list, not from macAddress. macAddress is only
            // passed to the Reporter calls.
            BindDevice bindDevice = findIphoneDevice();
            if (bindDevice != null) {
                Reporter.getInstance().reportBleFrom(macAddress);
                // The connection checks and the connect call both use this connection-center id,
                // derived from the bound device id.
                String deviceIdConnCenter = DdsDeviceIdUtils.getInstance().getConnCenterId(bindDevice.getDeviceId());
                // If BLE is already connected, the callback fires at once and status "0" is
                // reported, without issuing a new connect.
                if (isBleConnected(deviceIdConnCenter)) {
                    if (connectCallback != null) {
                        connectCallback.onConnected(deviceIdConnCenter);
                    }
                    Reporter.getInstance().reportBleStatus(macAddress, "0");
                    return true;
                }
                // The listener is registered before connecting, so a state event that arrives
                // during the call can still reach it through DeviceStateDispatcher.
                deviceStateListener.addListener(connectCallback);
                int connectRes = deviceManager.connectDevice(19, deviceIdConnCenter, 33554432, null);
                FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "connectDevice result:" + connectRes);
                // For 0 and -432 the method returns true and leaves the listener registered, so
                // onConnected arrives later through onConnectStateChanged. The dispatcher never
                // drops it after notifying, so it stays until removeDeviceStateListener or a later
                // connectDevice ending in -400 or failure removes it.
                if (connectRes == 0
                        || connectRes == -432) {
                    return true;
                } else if (connectRes == -400) {
                    if (connectCallback != null) {
                        connectCallback.onConnected(deviceIdConnCenter);
                        deviceStateListener.removeListener(connectCallback);
                    }
                    Reporter.getInstance().reportBleStatus(macAddress, "0");
                    return true;
                } else {
                    // Any other code unregisters the callback, reports status "2" and returns
                    // false.
                    deviceStateListener.removeListener(connectCallback);
                    Reporter.getInstance().reportBleStatus(macAddress, "2");
                    return false;
                }
            }
        }
        // Reached when the service cannot be connected or no matching bound device is found.
        return false;
    }

    /**
     * 连接服务并等待至连接成功失败
     */
    public final synchronized boolean connectAndWaitService() {
        // Fast path: when the service is already connected, no latch is created and there is no
        // wait.
        if (DdsClient.getInstance().isServiceConnected()) {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "service has connected");
            return true;
        }
        // A previous latch can still be at count 1 if its wait timed out or was interrupted. It is
        // released before the field is replaced, and the service listener in initDds counts down
        // whichever latch the field holds at that moment.
        if (connectLatch != null && connectLatch.getCount() > 0) {
            connectLatch.countDown();
        }
        connectLatch = new CountDownLatch(1);
        // Checked again in case the service connected after the first test.
        if (!DdsClient.getInstance().isServiceConnected()) {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "service not connect and try connect");
            DdsClient.getInstance().connectService();
        }
        try {
            // The wait ends on onServiceConnected, on onServiceDisconnected, or after 5 seconds,
            // while this object's lock stays held. The result is read from isServiceConnected
            // afterwards, so a disconnect wake-up or a timeout returns false unless the service
            // connected in the meantime.
            connectLatch.await(5L, TimeUnit.SECONDS);
        } catch (Exception e) {
            FindPhoneLog.logError("FindIotDevice|DdsHelper", e.getMessage());
        }
        boolean result = DdsClient.getInstance().isServiceConnected();
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "connectService result = " + result);
        return result;
    }

    /**
     * 查找所有的Iphone
     */
    public JSONArray getIphoneDeviceInfos() {
        // The array holds at most one entry. It stays empty when the service is unreachable, no
        // matching bound device exists, or building the entry throws.
        JSONArray jsonArray = new JSONArray();
        if (connectAndWaitService()) {
            try {
                BindDevice bindDevice = findIphoneDevice();
                if (bindDevice == null) {
                    FindPhoneLog.logError("FindIotDevice|DdsHelper", "get iphone bindDevice is null");
                    return jsonArray;
                }
                String connCenterId = DdsDeviceIdUtils.getInstance().getConnCenterId(bindDevice.getDeviceId());
                // Entry fields: iotMac holds the connection-center id, iotStatus is true if BLE,
                // HFP or ANCS is connected, and iotSupportRing is true only if BLE is connected.
                JSONObject jinfo = new JSONObject();
                jinfo.put("iotDeviceType", CommandStatus.statusDone);
                jinfo.put("iotMac", connCenterId);
                jinfo.put("iotModel", bindDevice.getModel());
                jinfo.put("iotDeviceAlias", bindDevice.getName());
                jinfo.put("iotStatus", isConnected(connCenterId));
                jinfo.put("iotSupportRing", isBleConnected(connCenterId));
                jsonArray.put(jinfo);
            } catch (Exception e) {
                FindPhoneLog.logError("FindIotDevice|DdsHelper", "get all iphone info failed: " + e);
                return jsonArray;
            }
        }
        FindPhoneLog.logInfo("FindIotDevice|DdsHelper", "all iphone device info: " + jsonArray);
        return jsonArray;
    }

    /**
     * 查找Iphone设备
     */
    public BindDevice findIphoneDevice() {
        // Returns null until initDds has succeeded.
        if (serviceManager == null) {
            return null;
        }
        bindDevice = null;
        // The latch turns the asynchronous getBindingDeviceList callback into a blocking call
        // lasting at most 5 seconds.
        CountDownLatch latch = new CountDownLatch(1);
        serviceManager.getBindingDeviceList(new IBindDeviceCallback() {
            @Override
            public void onDeviceRequestCallback(List bindDeviceList) {
                if (bindDeviceList != null && !bindDeviceList.isEmpty()) {
                    for (Object obj : bindDeviceList) {
                        BindDevice device = (BindDevice) obj;
                        // The first device whose type equals this string wins, and the rest of the
                        // list is skipped.
                        if (TextUtils.equals(device.getDeviceType(),
                                "IPHONE")) {
                            bindDevice = device;
                            latch.countDown();
                            return;
                        }
                    }
                }
                // The latch is also counted down when nothing matches or the list is null or
                // empty, so the caller does not wait out the full timeout.
                latch.countDown();
            }
        });
        try {
            // On timeout or interrupt, the method returns the field as it stands, which is the
            // null set above unless a callback has already filled it.
            latch.await(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            FindPhoneLog.logError("FindIotDevice|DdsHelper", e.getMessage());
        }
        return bindDevice;
    }

    /**
     * 获取连接类型
     */
    public final String getConnectTypeName(int connType) {
        // Used here only for log text. 33554432 gives BLE, 134217728 gives ANCS, and every other
        // value, including the 268435456 used by isHfpConnected, gives HFP.
        if (connType == 33554432) {
            return "BLE";
        } else if (connType == 134217728) {
            return "ANCS";
        } else {
            return "HFP";
        }
    }

    /**
     * 返回设备状态回调
     */
    public DeviceStateDispatcher getDeviceStateListener() {
        return deviceStateListener;
    }

    /**
     * 返回数据接收回调
     */
    public InstantDataDispatcher getInsDataListener() {
        return insDataListener;
    }

    /**
     * 返回服务管理回调
     */
    public ServiceManagerDispatcher getServiceManagerListener() {
        return serviceManagerListener;
    }

    /**
     * dds初始化
     */
    public void initDds() {
        // Initialization runs only when CommonUtils reports one of the two features. Otherwise the
        // managers stay null and most methods return early.
        if (CommonUtils.isDualMachineSupported() || CommonUtils.isBluetoothAirpodsSupported()) {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "initDds");
            DdsInitParams params = new DdsInitParams(
                    19,
                    2,
                    512,
                    436207616
            );
            params.setSafetyConnTypes(33554432);
            params.setConnPairType(33554432);
            params.setIsAutoDisconnectService(false);
            // Both callbacks only release the latch that connectAndWaitService waits on. The
            // connection state is read afterwards from DdsClient, so a disconnect also ends the
            // wait early.
            IDdsServiceListener ddsServiceListener = new IDdsServiceListener() {
                @Override
                public void onServiceConnected() {
                    FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "onServiceConnected");
                    if (DdsHelper.this.connectLatch != null && DdsHelper.this.connectLatch.getCount() > 0) {
                        DdsHelper.this.connectLatch.countDown();
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "onServiceDisconnected");
                    if (DdsHelper.this.connectLatch != null && DdsHelper.this.connectLatch.getCount() > 0) {
                        DdsHelper.this.connectLatch.countDown();
                    }
                }
            };
            try {
                // Managers are fetched and listeners registered only when init returns 0. Any
                // other result, or a thrown error, leaves the manager fields as they were, which
                // is null on a first run.
                int initRes = DdsClient.getInstance().init(AppUtils2.getInstance().getContext(), params, ddsServiceListener);
                if (initRes == 0) {
                    deviceManager = (DdsDeviceManager)DdsClient.getInstance().getManager("DeviceManager");
                    dataManager = (DdsDataManager)DdsClient.getInstance().getManager("DistributedInstantData");
                    serviceManager = (DdsServiceManager)DdsClient.getInstance().getManager("VdfsServiceManager");
                    // Each register method skips the step if getManager returned null for its
                    // manager.
                    registerInsDataListener();
                    registerServiceManagerListener();
                    registerDeviceStateListener();
                }
            } catch (Throwable e) {
                FindPhoneLog.logErrorWithThrowable("FindIotDevice|DdsHelper", "initDds error", e);
            }
        } else {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "initDds: not support dual machine or airpods");
        }
    }

    /**
     * 是否已连接ANCS
     */
    public boolean isAncsConnected(String macAddress) {
        return isConnectedWithType(macAddress, 134217728);
    }

    /**
     * 是否已连接BLE
     */
    public boolean isBleConnected(String address) {
        return isConnectedWithType(address, 33554432);
    }

    /**
     * 查询蓝牙模式是否开启
     */
    public boolean isBlueModeEnabled() {
        try {
            // getParameters is looked up on BluetoothAdapter by reflection and called with the key
            // mode. A result of "1" gives true, while "0", an empty string, null or any reflection
            // failure gives false.
            Method method = BluetoothAdapter.class.getMethod("getParameters", new Class[]{String.class});
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            String isBlueModeEnabled = (String) method.invoke(btAdapter, "mode");
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "blue getParameters result:" + isBlueModeEnabled);
            if (!TextUtils.isEmpty(isBlueModeEnabled)) {
                // XOR with true negates the equality test.
                return TextUtils.equals(isBlueModeEnabled, "0") ^ true;
            }
        } catch (Exception e) {
            FindPhoneLog.logError("FindIotDevice|DdsHelper", "getParameters error:" + e);
        }
        return false;
    }

    /**
     * 是否已连接（BLE、HFP或ANCS）
     */
    public boolean isConnected(String macAddress) {
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "isConnected: " + macAddress);
        // The checks short-circuit in BLE, HFP, ANCS order. Each one calls connectAndWaitService,
        // which returns at once while the service is connected.
        return isBleConnected(macAddress) || isHfpConnected(macAddress) || isAncsConnected(macAddress);
    }

    /**
     * 是否以指定连接类型连接
     */
    public final boolean isConnectedWithType(String macAddress, int connectType) {
        // Returns false before initDds has succeeded, without trying to connect.
        if (deviceManager == null) {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "dds device manager is null");
            return false;
        }
        if (connectAndWaitService()) {
            DdsConnInfo connectInfo = deviceManager.getConnInfo(macAddress, connectType);
            if (connectInfo != null) {
                FindPhoneLog.logDebug("FindIotDevice|DdsHelper", getConnectTypeName(connectType) + " isConnected: " + connectInfo.getConnectState());
            } else {
                FindPhoneLog.logDebug("FindIotDevice|DdsHelper", getConnectTypeName(connectType) + " connect info is null and isConnected false");
            }
            // Connected means a non-null info whose state is exactly 101. Any other state, or
            // missing info, counts as not connected.
            return connectInfo != null && connectInfo.getConnectState() == 101;
        } else {
            FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "connect service failed");
            return false;
        }
    }

    /**
     * 是否已连接HFP
     */
    public boolean isHfpConnected(String macAddress) {
        return isConnectedWithType(macAddress, 268435456);
    }

    /**
     * 注册设备状态回调
     */
    public void registerDeviceStateListener() {
        if (deviceManager == null) {
            return;
        }
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "registerDdsDeviceStateChangeListener");
        // The dispatcher instance is created when DdsHelper is constructed, so listeners added to
        // it before initDds still receive events once this registration is done.
        deviceManager.registerDeviceStateChangeListener(deviceStateListener);
    }

    /**
     * 注册即时数据接收回调
     */
    public void registerInsDataListener() {
        if (dataManager == null) {
            return;
        }
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "registerIDdsInsDataListener");
        // Registers under the same 19 that sendData and the init params use.
        dataManager.registerInstantDataListener(19, insDataListener);
    }

    /**
     * 注册服务管理监听回调
     */
    public void registerServiceManagerListener() {
        if (serviceManager == null) {
            return;
        }
        FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "registerServiceManagerListener");
        serviceManager.registerServiceManagerListener(19, serviceManagerListener);
    }

    /**
     * 移除设备状态回调
     */
    public void removeDeviceStateListener(ConnectStateListener callback) {
        // Null callbacks are ignored, and removing a listener that is not registered has no
        // effect.
        if (deviceStateListener != null && callback != null) {
            deviceStateListener.removeListener(callback);
        }
    }

    /**
     * 上报using状态
     */
    public void reportUsingState(final String serviceId, final String macAddress, final int usingState) {
        // The connect wait and the report both run inside a Runnable handed to
        // HandlerThreadManager.execute, not in this method's own body.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (serviceManager == null) {
                    return;
                }
                if (DdsHelper.this.connectAndWaitService()) {
                    try {
                        // Example body for serviceId S and usingState 1:
                        // {"usingState":{"serviceId":"S","state":1}}, reported for macAddress.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject usingStateObj = new JSONObject();
                        usingStateObj.put("serviceId", serviceId);
                        usingStateObj.put("state", usingState);
                        jsonObject.put("usingState", usingStateObj);
                        // The result callback only logs the code and the returned info.
                        serviceManager.reportBusinessInfo(macAddress, jsonObject.toString(), new IResultCallback() {
                            @Override
                            public void onResult(int resultCode, String businessInfo) {
                                FindPhoneLog.logDebug("FindIotDevice|DdsHelper", "reportBusinessInfo onResult: " + resultCode + " " + businessInfo);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public static abstract class InstanceHolder {
        public static final DdsHelper INSTANCE = new DdsHelper();

        public InstanceHolder() {
        }

        public static DdsHelper getInstance() {
            return INSTANCE;
        }

    }
}
