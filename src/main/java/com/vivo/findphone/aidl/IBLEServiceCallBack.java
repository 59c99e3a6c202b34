package com.vivo.findphone.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the system BLE daemon service: the result of an advertising request ("code" 0 is success).
 */
public interface IBLEServiceCallBack extends IInterface {

    void onResult(Bundle bundle) throws RemoteException;

    /**
     * Receiving side of the callback. asInterface returns a same-process implementation unchanged
     * and wraps a binder from another process in a Proxy.
     */
    abstract class Stub extends Binder implements IBLEServiceCallBack {
        private static final String DESCRIPTOR = "com.vivo.findphone.aidl.IBLEServiceCallBack";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBLEServiceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBLEServiceCallBack) {
                return (IBLEServiceCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResult) {
                // The call is rejected unless the parcel starts with the same DESCRIPTOR token, so
                // both processes must use this exact string.
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readTypedObject(Bundle.CREATOR));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBLEServiceCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null bundle is written as a null marker, so onResult on the receiving side
                    // can get null.
                    data.writeTypedObject(bundle, 0);
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
