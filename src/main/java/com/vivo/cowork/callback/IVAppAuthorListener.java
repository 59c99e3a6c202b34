/*
 * Binder interface that reports an app's authorization and privacy status, and the status of the
 * matching dialogs, to a listener that may be in another process. Stub is the receiving side: its
 * onTransact picks the method by transaction code, reads the int arguments and calls it. Proxy is
 * the sending side: it writes the interface token and the arguments and transacts on the remote
 * IBinder. Every call is one-way, so senders never wait and get no result or remote exception
 * back; the two privacy calls also carry a pkgHash int.
 */
package com.vivo.cowork.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVAppAuthorListener extends IInterface {
    public static final String DESCRIPTOR =
        "com.vivo.cowork.callback.IVAppAuthorListener";
    void onAppAuthorStatus(int status)
        throws RemoteException;
    void onAuthorDialogStatus(int status)
        throws RemoteException;
    void onAppPrivacyStatus(int status, int pkgHash)
        throws RemoteException;
    void onPrivacyDialogStatus(int status, int pkgHash)
        throws RemoteException;
    public static abstract class Stub extends Binder implements IVAppAuthorListener {
        /**
         * Registers this object under DESCRIPTOR so that asInterface on the same binder returns it
         * directly.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process that implements the interface is used as is, avoiding
         * marshalling; any other binder is wrapped in a Proxy, and null gives null.
         */
        public static IVAppAuthorListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVAppAuthorListener) {
                return (IVAppAuthorListener) iInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Codes 0 to 3 above FIRST_CALL_TRANSACTION follow the order of the interface methods;
         * Proxy sends and Stub dispatches on the same constants, so both peers must be built with
         * the same numbering.
         */
        static final int TRANSACTION_onAppAuthorStatus = (IBinder.FIRST_CALL_TRANSACTION + 0X00);
        static final int TRANSACTION_onAuthorDialogStatus = (IBinder.FIRST_CALL_TRANSACTION + 0X01);
        static final int TRANSACTION_onAppPrivacyStatus = (IBinder.FIRST_CALL_TRANSACTION + 0X02);
        static final int TRANSACTION_onPrivacyDialogStatus = (IBinder.FIRST_CALL_TRANSACTION + 0X03);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user codes carry the interface token; enforceInterface throws when it differs
            // from DESCRIPTOR.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onAppAuthorStatus: {
                    int status = data.readInt();
                    onAppAuthorStatus(status);
                    return true;
                }
                case TRANSACTION_onAuthorDialogStatus: {
                    int status = data.readInt();
                    onAuthorDialogStatus(status);
                    return true;
                }
                case TRANSACTION_onAppPrivacyStatus: {
                    // Status is read before pkgHash, matching the write order in
                    // Proxy.onAppPrivacyStatus; changing the order on only one side would silently
                    // swap the two values.
                    int status = data.readInt();
                    int pkgHash = data.readInt();
                    onAppPrivacyStatus(status, pkgHash);
                    return true;
                }
                case TRANSACTION_onPrivacyDialogStatus: {
                    // Same two-int layout as the privacy status call: status first, then pkgHash.
                    int status = data.readInt();
                    int pkgHash = data.readInt();
                    onPrivacyDialogStatus(status, pkgHash);
                    return true;
                }
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IVAppAuthorListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAppAuthorStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // One-way transact with a null reply parcel, so it returns without waiting for
                    // the listener to run.
                    mRemote.transact(TRANSACTION_onAppAuthorStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is released even if transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onAuthorDialogStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // Same single-int layout as onAppAuthorStatus, but sent under its own
                    // transaction code.
                    mRemote.transact(TRANSACTION_onAuthorDialogStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAppPrivacyStatus(int status, int pkgHash) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // status must precede pkgHash, the order in which Stub reads them.
                    _data.writeInt(status);
                    _data.writeInt(pkgHash);
                    mRemote.transact(TRANSACTION_onAppPrivacyStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPrivacyDialogStatus(int status, int pkgHash) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(pkgHash);
                    mRemote.transact(TRANSACTION_onPrivacyDialogStatus, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation; asBinder returns null.
     */
    public static class Default implements IVAppAuthorListener {

        @Override
        public void onAppAuthorStatus(int status) throws RemoteException {

        }

        @Override
        public void onAuthorDialogStatus(int status) throws RemoteException {

        }

        @Override
        public void onAppPrivacyStatus(int status, int pkgHash) throws RemoteException {

        }

        @Override
        public void onPrivacyDialogStatus(int status, int pkgHash) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
