// Stands in for the system TWS earphone service (com.android.vivo.tws.vivotws) behind IVivoTws:
// it keeps the earphones it is given (address, batteries, info) and the feature requests it gets,
// rings the earphones it knows (sendToDeviceBell answers 1, done, as IotRingCommand/IotStopRingCommand read it) and answers every feature request to the app's callback with code 0.
package com.android.vivo.tws.vivotws;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoTwsStandIn extends IVivoTws.Stub {
    /** One earphone that the service knows. */
    public static class Earphone {
        public int leftBattery;
        public int rightBattery;
        public int boxBattery;
        public String info;
        public boolean ringing;
    }

    private final Map<String, Earphone> earphones = new HashMap<>();
    private final List<Bundle> features = new ArrayList<>();

    public synchronized void addEarphone(String address, Earphone earphone) {
        earphones.put(address, earphone);
    }

    public synchronized Earphone getEarphone(String address) {
        return earphones.get(address);
    }

    public synchronized List<Bundle> getFeatures() {
        return new ArrayList<>(features);
    }

    @Override
    public synchronized boolean checkEarphoneCanBell(String address) {
        return earphones.containsKey(address);
    }

    @Override
    public synchronized int getBoxBattery() {
        for (Earphone earphone : earphones.values()) {
            return earphone.boxBattery;
        }
        return -1;
    }

    @Override
    public synchronized int getLeftTwsEarBudBatteryByDevice(BluetoothDevice device) {
        Earphone earphone = device == null ? null : earphones.get(device.getAddress());
        return earphone == null ? -1 : earphone.leftBattery;
    }

    @Override
    public synchronized int getRightTwsEarBudBatteryByDevice(BluetoothDevice device) {
        Earphone earphone = device == null ? null : earphones.get(device.getAddress());
        return earphone == null ? -1 : earphone.rightBattery;
    }

    @Override
    public synchronized String getTwsEarphoneInfor(boolean firstGet, String deviceMac) {
        if (deviceMac == null) { // no address: the infos of all its earphones, as a JSON array
            StringBuilder all = new StringBuilder("[");
            for (Earphone each : earphones.values()) {
                all.append(all.length() > 1 ? "," : "").append(each.info);
            }
            return all.append("]").toString();
        }
        Earphone earphone = earphones.get(deviceMac);
        return earphone == null ? null : earphone.info;
    }

    @Override
    public synchronized boolean isGetInfoFromEarBud(BluetoothDevice device) {
        return device != null && earphones.containsKey(device.getAddress());
    }

    @Override
    public synchronized int sendToDeviceBell(String address, boolean action) {
        Earphone earphone = earphones.get(address);
        if (earphone == null) {
            return -1;
        }
        earphone.ringing = action;
        return 1;
    }

    @Override
    public void setEarbudFeature(Bundle featureBundle, IVivoTwsCallback callback) throws RemoteException {
        synchronized (this) {
            features.add(featureBundle);
        }
        if (callback != null) {
            Bundle result = new Bundle();
            result.putString("feature", featureBundle == null ? null : featureBundle.getString("feature"));
            result.putInt("code", 0);
            callback.onResult(result);
        }
    }
}
