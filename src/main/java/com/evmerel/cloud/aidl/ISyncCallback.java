/*
 * Binder contract for callbacks that carry four kinds of event: a start, a success, a failure with
 * an int code and a message, and an int progress value. A caller hands its Stub subclass to
 * startSyncByManual. The receiving stub wraps that binder as a Proxy, and each Proxy method sends
 * one transaction that the caller's onTransact dispatches to its implementation. Codes 1 to 4 pair
 * with the methods in declared order and must stay aligned on both sides.
 */
package com.evmerel.cloud.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncCallback extends IInterface {
    void onStart() throws RemoteException;

    void onSuccess() throws RemoteException;

    void onFail(int errorCode, String msg) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    /**
     * The party that wants the events extends this class and implements the four methods, which
     * proxy calls reach through onTransact.
     */
    abstract class Stub extends Binder implements ISyncCallback {
        private static final String DESCRIPTOR = "com.evmerel.cloud.aidl.ISyncCallback";
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onSuccess = 2;
        static final int TRANSACTION_onFail = 3;
        static final int TRANSACTION_onProgress = 4;

        public Stub() {
            // Registering under the descriptor lets asInterface return this object directly when
            // both ends share a process. The callbacks then run as plain method calls.
            this.attachInterface(this, "com.evmerel.cloud.aidl.ISyncCallback");
        }

        public static ISyncCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.evmerel.cloud.aidl.ISyncCallback");
                return iin != null && iin instanceof ISyncCallback ? (ISyncCallback)iin : new Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1598968902:
                    reply.writeString("com.evmerel.cloud.aidl.ISyncCallback");
                    return true;
                case 1:
                    // The token check runs even for calls without arguments, so a binder for
                    // another interface is rejected before the method runs.
                    data.enforceInterface("com.evmerel.cloud.aidl.ISyncCallback");
                    this.onStart();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.evmerel.cloud.aidl.ISyncCallback");
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                case 3: {
                    data.enforceInterface("com.evmerel.cloud.aidl.ISyncCallback");
                    int _arg0 = data.readInt();
                    // The message is read after the code, the order onFail's proxy writes them. A
                    // null message sent by the proxy reads back as null.
                    String _arg1 = data.readString();
                    this.onFail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.evmerel.cloud.aidl.ISyncCallback");
                    int _arg0 = data.readInt();
                    this.onProgress(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps the callback binder received from the other process; each method maps to one code.
         */
        private static class Proxy implements ISyncCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.evmerel.cloud.aidl.ISyncCallback";
            }

            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.ISyncCallback");
                    // Flag 0 is not oneway, so the caller blocks until the receiving
                    // implementation returns, and a RemoteException surfaces if that process has
                    // died.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.ISyncCallback");
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onFail(int errorCode, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.ISyncCallback");
                    _data.writeInt(errorCode);
                    // A null msg is written as a null string and read back as null by the stub.
                    _data.writeString(msg);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.ISyncCallback");
                    _data.writeInt(progress);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
