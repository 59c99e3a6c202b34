/*
 * Fans connection-state events from the device manager out to ConnectStateListener objects, which
 * DdsHelper.connectDevice adds before connecting. addListener and removeListener lock the
 * dispatcher. onConnectStateChanged copies the list under that lock and calls onConnected only for
 * the connect type and state checked below.
 */
package app.iot.device;

import com.vivo.proxy.bean.conn.DdsConnInfo;
import com.vivo.proxy.device.IDdsDeviceStateChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.FindPhoneLog;

/**
 * 设备状态分发
 */
public class DeviceStateDispatcher implements IDdsDeviceStateChangeListener {
    // 设备状态监听
    public final List listeners = new ArrayList<ConnectStateListener>();

    /**
     * 添加设备状态监听
     */
    public synchronized void addListener(ConnectStateListener listener) {
        // Null and already present listeners are ignored, so each listener is held at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除设备状态监听
     */
    public synchronized void removeListener(ConnectStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onConnectStateChanged(String macAddress, DdsConnInfo ddsConnInfo) {
        // Runs the interface's default handling before dispatching.
        IDdsDeviceStateChangeListener.super.onConnectStateChanged(macAddress, ddsConnInfo);
        // The listeners are copied under the lock, so an add or remove running on another thread
        // during dispatch does not disturb this iteration.
        List snapshot;
        synchronized (this) {
            snapshot = new ArrayList<ConnectStateListener>(listeners);
        }
        Iterator iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            ConnectStateListener listener = (ConnectStateListener) iterator.next();
            if (listener == null) {
                continue;
            }
            FindPhoneLog.logDebug("FindIotDevice|DdsDeviceStateChangeListener", "onConnectStateChanged: " + macAddress);
            // 连接类型 8 且状态 101 时视为 BLE 已连接
            if (ddsConnInfo != null && ddsConnInfo.getConnectType() == 8 && ddsConnInfo.getConnectState() == 101) {
                FindPhoneLog.logDebug("FindIotDevice|DdsDeviceStateChangeListener", "onBLEConnected!!!");
                // Listeners are not removed after being notified, so every later matching event
                // reaches them again.
                listener.onConnected(macAddress);
            }
        }
    }
}
