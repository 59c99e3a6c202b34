/*
 * Binder contract with five remote calls keyed by an int type. One of them also passes an
 * ISyncCallback binder for the service to call back. Stub is the receiving side: it maps an
 * incoming transaction code to a call on the implementing method and writes the result into the
 * reply. Proxy is the calling side: each method writes the interface token and arguments, sends
 * the matching code, then reads the reply in the same order the stub wrote it. asInterface picks
 * between them, so callers in the same process skip parceling entirely.
 */
package com.evmerel.cloud.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * On the proxy side, every method can throw RemoteException when the transaction fails or the
 * remote process has died.
 */
public interface IBBKCloudOpenSyncInterface extends IInterface {
    void openSync(int type) throws RemoteException;

    int getSupportList() throws RemoteException;

    boolean openSingleSync(int type, boolean open, boolean isUpdate) throws RemoteException;

    void startSyncByManual(int type, ISyncCallback callback) throws RemoteException;

    long getSyncTime(int type) throws RemoteException;

    /**
     * Service implementations extend this class and supply the five methods, which onTransact
     * dispatches to.
     */
    abstract class Stub extends Binder implements IBBKCloudOpenSyncInterface {
        private static final String DESCRIPTOR = "com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface";
        /**
         * These codes must equal the literals used in onTransact and in each Proxy transact call.
         * Changing one side alone makes calls land on the wrong method or fall to the default
         * case.
         */
        static final int TRANSACTION_openSync = 1;
        static final int TRANSACTION_getSupportList = 2;
        static final int TRANSACTION_openSingleSync = 3;
        static final int TRANSACTION_startSyncByManual = 4;
        static final int TRANSACTION_getSyncTime = 5;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface on it
         * returns the object itself in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
        }

        public static IBBKCloudOpenSyncInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                // A local object of the right type is returned directly with no parceling.
                // Otherwise, including any binder from another process, calls go through a new
                // Proxy.
                return iin != null && iin instanceof IBBKCloudOpenSyncInterface ? (IBBKCloudOpenSyncInterface)iin : new Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // This fixed code is answered with the descriptor string alone, without an
                // interface check or a method call.
                case 1598968902:
                    reply.writeString("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    return true;
                case 1: {
                    // enforceInterface reads the token the proxy wrote first and throws if it
                    // names a different interface. The arguments after it are read only for
                    // matching callers.
                    data.enforceInterface("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    int _arg0 = data.readInt();
                    this.openSync(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    int _result = this.getSupportList();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    int _arg0 = data.readInt();
                    // Booleans travel as ints: any nonzero value reads as true, matching the 1 or
                    // 0 the proxy writes.
                    boolean _arg1 = 0 != data.readInt();
                    boolean _arg2 = 0 != data.readInt();
                    boolean _result = this.openSingleSync(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    int _arg0 = data.readInt();
                    // The callback arrives as a raw binder. asInterface wraps it as an
                    // ISyncCallback, or returns null when the caller sent no callback.
                    ISyncCallback _arg1 = com.evmerel.cloud.aidl.ISyncCallback.Stub.asInterface(data.readStrongBinder());
                    this.startSyncByManual(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    int _arg0 = data.readInt();
                    long _result = this.getSyncTime(_arg0);
                    // writeNoException must come before the result, because the proxy calls
                    // readException before reading the long.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds the remote binder and turns each interface call into one transact with the
         * matching code.
         */
        private static class Proxy implements IBBKCloudOpenSyncInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface";
            }

            public void openSync(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    _data.writeInt(type);
                    // Flag 0 makes this a two-way call: transact blocks until the service's
                    // onTransact returns and fills the reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception the service wrote into the reply. After
                    // writeNoException it reads nothing further, leaving the result next.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned here even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getSupportList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean openSingleSync(int type, boolean open, boolean isUpdate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    _data.writeInt(type);
                    _data.writeInt(open ? 1 : 0);
                    _data.writeInt(isUpdate ? 1 : 0);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the 1 or 0 written by the stub back to a boolean.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void startSyncByManual(int type, ISyncCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    _data.writeInt(type);
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public long getSyncTime(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("com.evmerel.cloud.aidl.IBBKCloudOpenSyncInterface");
                    _data.writeInt(type);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
