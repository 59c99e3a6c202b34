/*
 * Defines a Binder IPC contract of eight operations, each taking a Bundle: six return a Bundle,
 * and the two enable methods return nothing and take an IE2EEQueryCallback sent as a binder. A
 * client wraps a service IBinder with Stub.asInterface and gets either the in-process
 * implementation or a Proxy that marshals each call into a Parcel and sends it under a numbered
 * transaction code. On the service side, Stub.onTransact checks the interface token, reads the
 * arguments in the order the Proxy wrote them, calls the abstract method and writes back the
 * result. Default supplies inert answers, and _Parcel encodes nullable Parcelables behind a
 * presence flag.
 */
package com.vivo.e2ee.api.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IE2EEService extends IInterface {
    /**
     * The same string is written as the interface token by every Proxy call and checked by
     * onTransact, so both sides must use an identical value or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.vivo.e2ee.api.aidl.IE2EEService";

    Bundle decrypt(Bundle bundle) throws RemoteException;

    /**
     * Nothing is returned to the caller, so any outcome of this call can only reach the client
     * through the callback binder.
     */
    void enableE2EEService(Bundle bundle, IE2EEQueryCallback iE2EEQueryCallback) throws RemoteException;

    void enableE2EEWizardService(Bundle bundle, IE2EEQueryCallback iE2EEQueryCallback) throws RemoteException;

    Bundle encrypt(Bundle bundle) throws RemoteException;

    Bundle exportPk(Bundle bundle) throws RemoteException;

    Bundle isE2EEEnabled(Bundle bundle) throws RemoteException;

    Bundle notifyAccountExit(Bundle bundle) throws RemoteException;

    Bundle updateSecurityCode(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IE2EEService {
        /**
         * These codes are the wire contract, but Proxy passes literal numbers and onTransact
         * switches on literals (except code 8), so changing a constant alone does not change the
         * protocol; every literal site must move with it.
         */
        static final int TRANSACTION_decrypt = 4;
        static final int TRANSACTION_enableE2EEService = 1;
        static final int TRANSACTION_enableE2EEWizardService = 2;
        static final int TRANSACTION_encrypt = 3;
        static final int TRANSACTION_exportPk = 5;
        static final int TRANSACTION_isE2EEEnabled = 7;
        static final int TRANSACTION_notifyAccountExit = 8;
        static final int TRANSACTION_updateSecurityCode = 6;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // same-process callers of asInterface get the object itself and skip marshalling.
            attachInterface(this, "com.vivo.e2ee.api.aidl.IE2EEService");
        }

        /**
         * A null binder gives null, a local Stub is returned as is, and any other binder gets a
         * new Proxy on each call.
         */
        public static IE2EEService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = obj.queryLocalInterface("com.vivo.e2ee.api.aidl.IE2EEService");
            // The instanceof test guards against a local interface registered under this
            // descriptor that does not implement this type; such a binder is treated as remote.
            if (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IE2EEService)) {
                return new Proxy(obj);
            }
            return (IE2EEService) iInterfaceQueryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user range 1 to 16777215 carry an interface token; codes outside
            // it, such as the descriptor query below, are not checked.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.vivo.e2ee.api.aidl.IE2EEService");
            }
            switch (code) {
                // Answers a query for the interface name with the descriptor; it needs no
                // arguments, which is why no token was enforced for it.
                case 1598968902:
                    reply.writeString("com.vivo.e2ee.api.aidl.IE2EEService");
                    return true;
                case 1:
                    Bundle _arg0 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    // The callback binder is read after the Bundle because Proxy writes the Bundle
                    // first; swapping either side's order would misread the parcel.
                    IE2EEQueryCallback _arg1 = IE2EEQueryCallback.Stub.asInterface(data.readStrongBinder());
                    enableE2EEService(_arg0, _arg1);
                    // The exception header must precede any result, since Proxy calls
                    // readException before decoding a return value.
                    reply.writeNoException();
                    return true;
                case 2:
                    Bundle _arg02 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    IE2EEQueryCallback _arg12 = IE2EEQueryCallback.Stub.asInterface(data.readStrongBinder());
                    enableE2EEWizardService(_arg02, _arg12);
                    reply.writeNoException();
                    return true;
                case 3:
                    Bundle _arg03 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result2 = encrypt(_arg03);
                    reply.writeNoException();
                    // Flag 1 marks the Bundle as a return value, while Proxy writes its arguments
                    // with flag 0; a null result is sent as a bare 0 presence marker.
                    _Parcel.writeTypedObject(reply, _result2, 1);
                    return true;
                case 4:
                    Bundle _arg04 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result3 = decrypt(_arg04);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result3, 1);
                    return true;
                case 5:
                    Bundle _arg05 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result4 = exportPk(_arg05);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result4, 1);
                    return true;
                case 6:
                    Bundle _arg06 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result5 = updateSecurityCode(_arg06);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result5, 1);
                    return true;
                case 7:
                    Bundle _arg07 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result6 = isE2EEEnabled(_arg07);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result6, 1);
                    return true;
                case TRANSACTION_notifyAccountExit /* 8 */:
                    Bundle _arg08 = (Bundle) _Parcel.readTypedObject(data, Bundle.CREATOR);
                    Bundle _result7 = notifyAccountExit(_arg08);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result7, 1);
                    return true;
                default:
                    // Unknown codes fall through to Binder.onTransact, which handles the
                    // platform's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IE2EEService {
            /**
             * The remote binder every call is transacted on; asBinder returns it so the Proxy can
             * be passed on as a binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.vivo.e2ee.api.aidl.IE2EEService";
            }

            @Override
            public void enableE2EEService(Bundle bundle, IE2EEQueryCallback callback) throws RemoteException {
                // Parcels come from a shared pool, so the finally block returns both even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    // The callback travels as a binder reference rather than by value; the service
                    // wraps it back into an interface before use.
                    _data.writeStrongInterface(callback);
                    // Flag 0 makes this a two-way call that blocks until the service writes its
                    // reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service recorded with its reply header, so a
                    // service-side failure surfaces here instead of as an empty reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableE2EEWizardService(Bundle bundle, IE2EEQueryCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle encrypt(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The reply Bundle is decoded with the same presence flag the Stub wrote, so a
                    // service that returned null yields null here.
                    return (Bundle) _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle decrypt(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return (Bundle) _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle exportPk(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return (Bundle) _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle updateSecurityCode(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return (Bundle) _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle isE2EEEnabled(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return (Bundle) _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle notifyAccountExit(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
                    _Parcel.writeTypedObject(_data, bundle, 0);
                    // Uses the named constant where the other calls pass literals; its value 8
                    // matches the case in onTransact.
                    this.mRemote.transact(Stub.TRANSACTION_notifyAccountExit, _data, _reply, 0);
                    _reply.readException();
                    return (Bundle) _Parcel.readTypedObject(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Every method does nothing or returns null, and asBinder returns null, so an instance cannot
     * be sent across processes as a binder.
     */
    public static class Default implements IE2EEService {
        @Override
        public void enableE2EEService(Bundle bundle, IE2EEQueryCallback callback) {
        }

        @Override
        public void enableE2EEWizardService(Bundle bundle, IE2EEQueryCallback callback) {
        }

        @Override
        public Bundle encrypt(Bundle encryptedInfo) {
            return null;
        }

        @Override
        public Bundle decrypt(Bundle encryptedInfo) {
            return null;
        }

        @Override
        public Bundle exportPk(Bundle bundle) {
            return null;
        }

        @Override
        public Bundle updateSecurityCode(Bundle bundle) {
            return null;
        }

        @Override
        public Bundle isE2EEEnabled(Bundle bundle) {
            return null;
        }

        @Override
        public Bundle notifyAccountExit(Bundle bundle) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static class _Parcel {
        /**
         * Reads the int presence flag first: 0 means null was written and nothing else is
         * consumed, any nonzero value means the Creator rebuilds the object from the bytes that
         * follow.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes 1 then the object's contents, or 0 alone for null; for example writing a null
         * Bundle leaves a single int 0, which readTypedObject turns back into null without reading
         * further.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
