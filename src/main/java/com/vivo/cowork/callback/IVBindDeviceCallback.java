/*
 * Binder interface with one synchronous call that passes a list of BindDevice parcelables to a
 * listener that may be in another process. Proxy serializes the list with the nested _Parcel
 * helper, transacts with flags 0 and reads the exception header from the reply; Stub rebuilds the
 * list with createTypedArrayList and BindDevice.CREATOR, runs the method and writes a no-exception
 * header. The helper's layout of a count followed by a presence flag and data per element must
 * match what createTypedArrayList reads.
 */
package com.vivo.cowork.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.cowork.servicemanager.BindDevice;

import java.util.List;

public interface IVBindDeviceCallback extends IInterface {

    public static final String DESCRIPTOR =
        "com.vivo.cowork.callback.IVBindDeviceCallback";

    /**
     *
     * @param requestBindDevice 设备列表
     */
    void onDeviceRequestCallback(List<BindDevice> requestBindDevice)
        throws RemoteException;

    public static abstract class Stub extends Binder implements IVBindDeviceCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders that implement the interface are returned directly, others are
         * wrapped in a Proxy; null gives null.
         */
        public static IVBindDeviceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVBindDeviceCallback) {
                return (IVBindDeviceCallback) iInterface;
            }
            return new Proxy(binder);
        }

        static final int TRANSACTION_onDeviceRequestCallback = (IBinder.FIRST_CALL_TRANSACTION + 0x00);

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // The token check applies only to user codes; a mismatch makes enforceInterface
                // throw.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onDeviceRequestCallback: {
                    // A count of -1 gives a null list and a 0 presence flag gives a null element,
                    // so the method may receive either.
                    List<BindDevice> requestBindDevice = data.createTypedArrayList(BindDevice.CREATOR);
                    this.onDeviceRequestCallback(requestBindDevice);
                    // Sent after the method returns, so the waiting Proxy knows the call finished.
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IVBindDeviceCallback {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceRequestCallback(java.util.List<BindDevice> requestBindDevice)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // flags 0 means no special Parcelable write flags; the list layout comes from
                    // writeTypedList below.
                    _Parcel.writeTypedList(_data, requestBindDevice, 0);
                    mRemote.transact(TRANSACTION_onDeviceRequestCallback, _data, _reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public static class Default implements IVBindDeviceCallback {

        @Override
        public void onDeviceRequestCallback(List<BindDevice> requestBindDevice) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Member classes of an interface are implicitly public and static, so this helper needs no
     * instance.
     */
    class _Parcel {
        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * A null list is written as -1 so the reader can tell it from an empty one (count 0); for
         * example [a, null] becomes 2, then 1 with a's data, then 0.
         */
        private static <T extends android.os.Parcelable> void writeTypedList(android.os.Parcel parcel, List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int N = list.size();
            parcel.writeInt(N);
            for (int i = 0; i < N; i++) {
                writeTypedObject(parcel, list.get(i), flags);
            }
        }

        /**
         * The 1 or 0 flag before each element is what lets the reader restore null entries.
         */
        private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
