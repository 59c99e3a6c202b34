// Stands in for the binder interface (AIDL) of the system TWS earphone service
// (com.android.vivo.tws.vivotws): batteries, earphone info, ringing and earbud features of the
// paired earphones. In-process binder only; VivoTwsStandIn is a service behind it that a test can
// bind.
package com.android.vivo.tws.vivotws;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVivoTws extends IInterface {
    boolean checkEarphoneCanBell(String address) throws RemoteException;

    int getBoxBattery() throws RemoteException;

    int getLeftTwsEarBudBatteryByDevice(BluetoothDevice device) throws RemoteException;

    int getRightTwsEarBudBatteryByDevice(BluetoothDevice device) throws RemoteException;

    String getTwsEarphoneInfor(boolean firstGet, String deviceMac) throws RemoteException;

    boolean isGetInfoFromEarBud(BluetoothDevice device) throws RemoteException;

    int sendToDeviceBell(String address, boolean action) throws RemoteException;

    void setEarbudFeature(Bundle featureBundle, IVivoTwsCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVivoTws {
        private static final String DESCRIPTOR = "com.android.vivo.tws.vivotws.IVivoTws";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoTws asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where generated AIDL code wraps it in
            // a proxy.
            return local instanceof IVivoTws ? (IVivoTws) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
