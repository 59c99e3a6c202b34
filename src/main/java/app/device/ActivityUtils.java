package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The adapter calls of the find network that the public Bluetooth API lacks: the BLE-only mode
 * (enableBLE/disableBLE/isLeEnabled of the platform) and the Bluetooth finder chip of the ROM,
 * which takes the advertise data and the eids to send while the phone is off. Every call goes
 * through reflection; a build without the method answers false.
 */
public abstract class ActivityUtils {
    private static final String TAG = "FindNetWork|ActivityUtils";

    /**
     * Returns null when the adapter is null, the method does not exist, or the call throws. Each
     * failure is logged with the method name.
     */
    public static Object invoke(BluetoothAdapter adapter, String name, Class<?>[] types, Object... args) {
        if (adapter == null) {
            return null;
        }
        try {
            Method method = BluetoothAdapter.class.getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(adapter, args);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, name + " failed: " + e);
            return null;
        }
    }

    public static boolean enableAdapter(BluetoothAdapter adapter) {
        // Only a Boolean true return counts as success. A null from a failed call reads as false.
        return Boolean.TRUE.equals(invoke(adapter, "enableBLE", new Class[0]));
    }

    public static boolean disableAdapter(BluetoothAdapter adapter) {
        return Boolean.TRUE.equals(invoke(adapter, "disableBLE", new Class[0]));
    }

    public static boolean setAdapterEnabled(BluetoothAdapter adapter, boolean enable) {
        // An adapter already in the wanted state counts as success, and the adapter is not called.
        if (isAdapterReady(adapter) == enable) {
            return true;
        }
        return enable ? enableAdapter(adapter) : disableAdapter(adapter);
    }

    /**
     * Ready when the adapter runs in full or BLE-only mode.
     */
    public static boolean isAdapterReady(BluetoothAdapter adapter) {
        // isLeEnabled is asked only when isEnabled is false, so that BLE-only mode also counts as
        // ready.
        return adapter != null && (adapter.isEnabled() || Boolean.TRUE.equals(invoke(adapter, "isLeEnabled", new Class[0])));
    }

    public static boolean isAdapterAvailable(BluetoothAdapter adapter) {
        // Finder support is asked only of a ready adapter. An adapter that is off answers false
        // without the call.
        return isAdapterReady(adapter)
                && Boolean.TRUE.equals(invoke(adapter, "isBluetoothFinderSupported", new Class[0]));
    }

    public static boolean setAdvertiseData(BluetoothAdapter adapter, AdvertiseData data) {
        return Boolean.TRUE.equals(invoke(adapter, "setBluetoothFinderAdvertiseData",
                new Class[]{AdvertiseData.class}, data));
    }

    /**
     * The eids list is handed to the adapter as given.
     */
    public static boolean writeEids(BluetoothAdapter adapter, List eids) {
        return Boolean.TRUE.equals(invoke(adapter, "setBluetoothFinderEids", new Class[]{List.class}, eids));
    }
}
