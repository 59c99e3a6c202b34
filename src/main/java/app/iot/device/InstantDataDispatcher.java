/*
 * Turns instant-data messages from the data manager into RingData objects and hands them to every
 * registered RingCallback. onReceive parses the bytes under data as JSON. It copies
 * ringCallBackType, cmdId, type, state, msg and deviceType into an IotCommandData and a RingData,
 * and passes the original bundle along with them. Listeners are added and removed under the
 * dispatcher's lock.
 */
package app.iot.device;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.findiotdevice.data.IotCommandData;
import com.vivo.findphone.findiotdevice.data.RingData;
import com.vivo.proxy.data.IDdsInsDataListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.FindPhoneLog;

/**
 * 即时数据反馈
 */
public class InstantDataDispatcher implements IDdsInsDataListener {
    // 即时数据分发
    public final List listeners = new ArrayList<RingCallback>();

    /**
     * 添加即时数据监听
     */
    public synchronized void addListener(RingCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除即时数据监听
     */
    public synchronized void removeListener(RingCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(String macAddress, Bundle data) {
        IDdsInsDataListener.super.onReceive(macAddress, data);
        FindPhoneLog.logDebug("FindIotDevice|DdsInsDataListener", "onReceive IDdsInsDataListener callback:" + macAddress);
        // Each bad-input case returns quietly: a null bundle, no data bytes, empty text, or text
        // that is not a JSON object.
        if (data == null) {
            return;
        }
        final byte[] bytes = data.getByteArray("data");
        if (bytes == null) {
            FindPhoneLog.logDebug("FindIotDevice|DdsInsDataListener", "onReceive IDdsInsDataListener callback:data is null");
            return;
        }
        // The bytes are decoded with the platform default charset.
        String dataStr = new String(bytes);
        FindPhoneLog.logDebug("FindIotDevice|DdsInsDataListener", "onReceive IDdsInsDataListener callback:" + dataStr);
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(dataStr);
        } catch (JSONException e) {
        }
        if (dataJson == null) {
            return;
        }
        // The opt getters never throw: missing keys give "" for strings and 0 for numbers. For
        // example, {"cmdId":5} yields type "", cmdId 5 and state 0.
        String type = dataJson.optString("ringCallBackType");
        long commandId = dataJson.optLong("cmdId");
        String command = dataJson.optString("type");
        int state = dataJson.optInt("state");
        String msg = dataJson.optString("msg");
        String deviceType = dataJson.optString("deviceType");
        IotCommandData iotCommandData = new IotCommandData();
        iotCommandData.setCommand(command);
        iotCommandData.setCommandID(commandId);
        iotCommandData.setMacAddress(macAddress);
        try {
            // deviceType arrives as text. A value such as "abc" or "" fails to parse and leaves
            // the device type unset on IotCommandData.
            iotCommandData.setDeviceType(Integer.parseInt(deviceType));
        } catch (NumberFormatException e) {}
        RingData ringData = new RingData();
        ringData.setIotCommandData(iotCommandData);
        ringData.setState(state);
        ringData.setMsg(msg);
        ringData.setCallBackType(type);
        // Dispatch iterates over a copy taken under the same lock as add and remove.
        Iterator iterator;
        synchronized (this) {
            iterator = new ArrayList<RingCallback>(listeners).iterator();
        }
        while (iterator.hasNext()) {
            RingCallback listener = (RingCallback) iterator.next();
            if (listener == null) {
                continue;
            }
            // Every listener receives the same RingData instance and the raw bundle.
            listener.notifyRing(macAddress, data, ringData);
        }
    }
}
