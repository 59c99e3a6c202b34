package com.vivo.findphone.aidl;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanSettings;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The system BLE daemon service that scans and advertises for the find network on the app's
 * behalf; advertising results come back through the registered IBLEServiceCallBack.
 */
public interface IBLEService extends IInterface {

    void setScanSettings(List scanFilters, ScanSettings settings, Bundle extras) throws RemoteException;

    void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseData scanResponse) throws RemoteException;

    void stopAdvertising() throws RemoteException;

    void registerAdvertisingCallBack(IBLEServiceCallBack callBack) throws RemoteException;

    /**
     * Server side: the service object extends Stub, and a client turns the binder it receives into
     * an IBLEService with asInterface.
     */
    abstract class Stub extends Binder implements IBLEService {
        /**
         * The proxy writes this as the interface token and enforceInterface checks it, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.vivo.findphone.aidl.IBLEService";
        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION. Inserting or reordering a method
         * shifts the codes, and client and service must agree on them.
         */
        static final int TRANSACTION_setScanSettings = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startAdvertising = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopAdvertising = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerAdvertisingCallBack = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBLEService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned and called directly, with no
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBLEService) {
                return (IBLEService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query without enforcing the token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setScanSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    // Values are read in the order the proxy writes them: list, settings, extras.
                    // The list items are unparceled with this class's loader.
                    List scanFilters = data.readArrayList(getClass().getClassLoader());
                    // readTypedObject gives null when the writer sent null, so the implementation
                    // may receive null settings or extras.
                    ScanSettings settings = data.readTypedObject(ScanSettings.CREATOR);
                    Bundle extras = data.readTypedObject(Bundle.CREATOR);
                    setScanSettings(scanFilters, settings, extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAdvertising: {
                    data.enforceInterface(DESCRIPTOR);
                    AdvertiseSettings settings = data.readTypedObject(AdvertiseSettings.CREATOR);
                    AdvertiseData advertiseData = data.readTypedObject(AdvertiseData.CREATOR);
                    AdvertiseData scanResponse = data.readTypedObject(AdvertiseData.CREATOR);
                    startAdvertising(settings, advertiseData, scanResponse);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAdvertising: {
                    data.enforceInterface(DESCRIPTOR);
                    stopAdvertising();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAdvertisingCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder yields a null callback, which is passed on as it is.
                    registerAdvertisingCallBack(IBLEServiceCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBLEService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Every proxy call is two-way (flag 0) and blocks until the reply arrives.
             * readException rethrows a service-side exception here. Both parcels are recycled, so
             * the data parcel cannot be used after the call.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanSettings(List scanFilters, ScanSettings settings, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The write order must match the order Stub reads in: list, settings, extras.
                data.writeList(scanFilters);
                data.writeTypedObject(settings, 0);
                data.writeTypedObject(extras, 0);
                call(TRANSACTION_setScanSettings, data);
            }

            @Override
            public void startAdvertising(AdvertiseSettings settings, AdvertiseData advertiseData, AdvertiseData scanResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeTypedObject(settings, 0);
                data.writeTypedObject(advertiseData, 0);
                data.writeTypedObject(scanResponse, 0);
                call(TRANSACTION_startAdvertising, data);
            }

            @Override
            public void stopAdvertising() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_stopAdvertising, data);
            }

            @Override
            public void registerAdvertisingCallBack(IBLEServiceCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                call(TRANSACTION_registerAdvertisingCallBack, data);
            }
        }
    }
}
