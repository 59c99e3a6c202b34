/*
 * Works with bonded devices that report themselves as AirPods through a hidden getParameters call.
 * It can read their battery and wear status, check their link through the hidden isConnected and
 * through the A2DP profile, and list them all as JSON. One shared instance holds the default
 * adapter, the A2DP proxy and a latch. initProfileProxy must run before any A2DP query, and it
 * blocks until the proxy callback arrives or five seconds pass. closeProfile releases the proxy.
 * It runs on request or when the A2DP service disconnects. The static helpers need no instance.
 */
package airpods;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.ReflectUtil2;
import com.vivo.findphone.findiotdevice.data.AirpodsInfo;

import network.config.CommandStatus;
import app.log.FindPhoneLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AirPods 蓝牙工具类
 */
public class AirpodsHelper {
    /**
     * This is null when the platform gives no default adapter. getBondedAirpods checks for that
     * before any bonded-device lookup.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * The listener sets this once the service connects, and closeProfile clears it. While it is
     * non-null, initProfileProxy returns at once without binding again.
     */
    public BluetoothA2dp a2dpProfile;
    /**
     * A single-count latch that the waiting initProfileProxy call blocks on. Either service
     * callback releases it, and so does a later init that replaces it.
     */
    public CountDownLatch profileLatch;

    public AirpodsHelper() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The JVM creates the instance when this holder class is first loaded, which is the first call
     * to getInstance.
     */
    public static abstract class SingletonHolder {
        public static final AirpodsHelper instance = new AirpodsHelper();

        public static AirpodsHelper getInstance() {
            return instance;
        }
    }

    public static AirpodsHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Calls the hidden isConnected method by reflection. If the method is missing, inaccessible or
     * throws, the error is logged and the method returns false, so false means either not
     * connected or unknown.
     */
    public static boolean isAclConnected(BluetoothDevice device) {
        boolean result = false;
        if (device == null) {
            return false;
        }
        try {
            Method method = device.getClass().getDeclaredMethod("isConnected");
            method.setAccessible(true);
            result = (boolean) method.invoke(device);
        } catch (Exception e) {
            FindPhoneLog.logWarn("FindIotDevice|BlueToothHelper", "reflect invoke isAclConnected error " + e.getMessage());
        }
        return result;
    }

    /**
     * Asks the device for its "isAirPods" parameter. Only the exact string "true" counts. A null
     * result or a reflection failure leaves a non-matching value, which gives false.
     */
    public static boolean isAirpods(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        String result = "";
        try {
            Method method = device.getClass().getDeclaredMethod("getParameters", String.class);
            method.setAccessible(true);
            result = (String) method.invoke(device, "isAirPods");
        } catch (Exception e) {
            FindPhoneLog.logWarn("FindIotDevice|BlueToothHelper", "reflect invoke isAirpods error " + e.getMessage());
        }
        return TextUtils.equals(result, "true");
    }

    // ================================get airpods device info===================================
    public static AirpodsInfo getAirpodsInfo(BluetoothDevice device) {
        // An empty AirpodsInfo is returned, never null, when the device is null, the status string
        // is empty, or the string has fewer than six fields.
        AirpodsInfo info = new AirpodsInfo();
        if (device == null) {
            return info;
        }
        String originInfo = (String) ReflectUtil2.invokeMethod(device, "getParameters",
                new String[]{"getDeviceBatteryStatus"}, String.class);
        if (TextUtils.isEmpty(originInfo)) {
            return info;
        }
        // The comma-separated fields, in order, are left battery, right battery, case battery,
        // charge status, in-ear status and wear type, with an optional seventh case-battery field.
        String[] deviceInfo = originInfo.split(",");
        if (deviceInfo.length < 6) {
            return info; // 必须大于或等于6个字段，非空
        }
        String leftBattery = deviceInfo[0];
        String rightBattery = deviceInfo[1];
        String caseBattery = deviceInfo[2];
        String chargeStatus = deviceInfo[3];
        String inEarStatus = deviceInfo[4];
        String wearType = deviceInfo[5];
        // 可能多一个耳机盒电量字段
        String caseBatteryNew = "";
        if (deviceInfo.length >= 7) {
            caseBatteryNew = deviceInfo[6];
        }
        info.setLeftBattery(leftBattery);
        info.setRightBattery(rightBattery);
        // When the wear type is "3", the case battery comes from the seventh field instead. For
        // "80,75,60,1,0,3,55" the case battery is "55", while for "80,75,60,1,0,2" it is "60".
        // With wear type "3" and only six fields it becomes an empty string.
        if (TextUtils.equals(wearType, "3")) {
            info.setCaseBattery(caseBatteryNew);
        } else {
            info.setCaseBattery(caseBattery);
        }
        // The three integers are parsed in order, and the first bad one stops the rest. If charge
        // status is "x", none of the three is set, but the battery strings above stay set.
        try {
            info.setChargeStatus(Integer.parseInt(chargeStatus));
            info.setInEarStatus(Integer.parseInt(inEarStatus));
            info.setWearType(Integer.parseInt(wearType));
        } catch (Exception e) {
            FindPhoneLog.logError("FindIotDevice|BlueToothHelper", "getAirpodsInfo error: " + e.getMessage());
        }
        return info;
    }

    /**
     * Does a linear scan of the bonded AirPods for an exact address match. It returns null when
     * the list is unavailable or nothing matches.
     */
    public BluetoothDevice findDeviceByAddress(String address) {
        List list = getBondedAirpods();
        if (list == null) {
            return null;
        } else {
            Iterator it = list.iterator();

            BluetoothDevice device;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                device = (BluetoothDevice) it.next();
            } while (!TextUtils.equals(device.getAddress(), address));

            return device;
        }
    }

    /**
     * Adds one JSON object per bonded AirPods. iotStatus reflects the ACL link, while
     * iotSupportRing reflects the A2DP connection. The first device can wait up to five seconds
     * while the proxy binds. An unavailable device list gives an empty array.
     */
    public JSONArray getAllAirpodsInfo() {
        List list = getBondedAirpods();

        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            return jsonArray;
        } else {
            try {
                for (BluetoothDevice device : (List<BluetoothDevice>) list) {
                    JSONObject deviceObject = new JSONObject();
                    deviceObject.put("iotDeviceType", CommandStatus.statusFailed);
                    deviceObject.put("iotMac", device.getAddress());
                    deviceObject.put("iotModel", device.getName());
                    deviceObject.put("iotDeviceAlias", device.getAlias());
                    deviceObject.put("iotStatus", isAclConnected(device) ? "1" : "0");
                    deviceObject.put("iotSupportRing", isAirpodsConnected(device.getAddress()) ? 1 : 0);
                    // 增加extAttrs字段，内容为wearType
                    if (isAclConnected(device)) {
                        JSONObject extAttrsJson = new JSONObject();
                        try {
                            AirpodsInfo info = getAirpodsInfo(device);
                            extAttrsJson.put("wearType", String.valueOf(info.getWearType()));
                        } catch (Exception ignore) {

                        }
                        deviceObject.put("extAttrs", extAttrsJson.toString());
                    }
                    jsonArray.put(deviceObject);
                }
            } catch (Exception e) {
                FindPhoneLog.logError("FindIotDevice|BlueToothHelper", "get all airpods info failed: " + e);
            }
            FindPhoneLog.logDebug("FindIotDevice|BlueToothHelper", "all airpods device info: " + jsonArray);
            return jsonArray;
        }
    }

    /**
     * Returns null rather than an empty list when there is no adapter, no BLUETOOTH_CONNECT
     * permission, or no bonded set. Callers treat null as "no devices".
     */
    public List getBondedAirpods() {
        if (bluetoothAdapter == null) {
            FindPhoneLog.logDebug("getBoundedAirpods", "mBluetoothAdapter is null");
            return null;
        }
        Context context = AppUtils2.getInstance().getContext();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            FindPhoneLog.logDebug("getBoundedAirpods", "no permission to access bluetooth");
            return null;
        }
        Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();
        if (deviceSet == null) {
            FindPhoneLog.logDebug("getBoundedAirpods", "deviceSet is null");
            return null;
        }
        List<BluetoothDevice> airpodsList = new ArrayList<>();
        for (BluetoothDevice device : deviceSet) {
            if (isAirpods(device)) {
                airpodsList.add(device);
            }
        }
        return airpodsList;
    }

    // ========================initialize and destory a2dp profile ==============================
    public synchronized void initProfileProxy() {
        if (a2dpProfile != null) {
            return;
        }
        // A latch left by an earlier attempt that timed out is released before it is replaced, so
        // no thread stays parked on it.
        if (profileLatch != null && profileLatch.getCount() > 0) {
            profileLatch.countDown();
        }
        profileLatch = new CountDownLatch(1);
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                FindPhoneLog.logDebug("FindIotDevice|BlueToothHelper", "onServiceConnected: profile = " + profile);
                if (profile == BluetoothProfile.A2DP) {
                    a2dpProfile = (BluetoothA2dp) proxy;
                }
                if (profileLatch != null && profileLatch.getCount() > 0) {
                    profileLatch.countDown();
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                FindPhoneLog.logDebug("FindIotDevice|BlueToothHelper", "onServiceDisconnected: profile = " + profile);
                if (profile == BluetoothProfile.A2DP) {
                    // When the A2DP service drops, the stale proxy is released and cleared so the
                    // next init binds again.
                    closeProfile();
                }
                if (profileLatch != null && profileLatch.getCount() > 0) {
                    profileLatch.countDown();
                }
            }
        };
        // Binding is asynchronous, and the result arrives in the listener above.
        bluetoothAdapter.getProfileProxy(AppUtils2.getInstance().getContext(), mProfileListener, BluetoothProfile.A2DP);
        try {
            // If the wait times out, a2dpProfile stays null and A2DP queries return false. A
            // callback that arrives later still sets the field.
            profileLatch.await(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            FindPhoneLog.logError("FindIotDevice|BlueToothHelper", e.getMessage());
        }
    }

    /**
     * Compares the given MAC with each device the A2DP proxy lists as connected. A missing proxy
     * or an empty list gives false.
     */
    public boolean isAirpodsConnected(String deviceMac) {
        initProfileProxy();
        BluetoothA2dp a2dp = a2dpProfile;
        if (a2dp == null) {
            return false;
        }
        List<BluetoothDevice> list = a2dp.getConnectedDevices();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (BluetoothDevice mac : list) {
            if (TextUtils.equals(mac.getAddress(), deviceMac)) {
                return true;
            }
        }
        return false;
    }

    public void closeProfile() {
        // The field is read once into a local, so the null check and the close act on the same
        // proxy.
        BluetoothA2dp a2dp = a2dpProfile;
        if (a2dp != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
            a2dpProfile = null;
        }
    }

    /**
     * Calls the hidden setActiveDevice on the A2DP proxy with the bonded AirPods that match the
     * MAC. It returns false when no proxy exists or the reflective call fails.
     */
    public boolean setAirpodsActive(String mac) {
        initProfileProxy();
        if (a2dpProfile == null) {
            return false;
        }
        boolean result = false;
        BluetoothDevice device = findDeviceByAddress(mac);
        try {
            Method method = a2dpProfile.getClass().getDeclaredMethod("setActiveDevice", BluetoothDevice.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(a2dpProfile, device);
        } catch (Exception e) {
            FindPhoneLog.logWarn("FindIotDevice|BlueToothHelper", "reflect invoke isAirpodsActive error " + e.getMessage());
        }
        return result;
    }

    // ========================initialize and destory a2dp profile end ==========================
}
