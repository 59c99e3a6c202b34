/*
 * Binder interface with a single call, onAccountInfoResult, that hands an account-info string to a
 * listener that may be in another process. Unlike the one-way listeners, this call is synchronous:
 * Proxy transacts with flags 0 and a reply parcel, Stub writes a no-exception header after running
 * the method, and Proxy reads it back with readException, which rethrows any exception the remote
 * side recorded.
 */
package com.vivo.cowork.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVAccountResultCallback extends android.os.IInterface {
    public static final String DESCRIPTOR =
        "com.vivo.cowork.callback.IVAccountResultCallback";

    /**
     *
     * @param accountInfo 账号信息
     */
    void onAccountInfoResult(String accountInfo)
        throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IVAccountResultCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, skipping marshalling;
         * otherwise wraps it in a Proxy. A null binder gives null.
         */
        public static IVAccountResultCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVAccountResultCallback) {
                return (IVAccountResultCallback) iInterface;
            }
            return new Proxy(binder);
        }

        static final int TRANSACTION_onAccountInfoResult = (IBinder.FIRST_CALL_TRANSACTION + 0x00);

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // The token check covers only user codes, leaving INTERFACE_TRANSACTION queries
            // unchecked; a mismatched token makes enforceInterface throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onAccountInfoResult: {
                    String accountInfo = data.readString();
                    this.onAccountInfoResult(accountInfo);
                    // Written only after the method returns, so the blocking Proxy learns that the
                    // call completed; the reply carries no other data.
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

        public static class Proxy implements IVAccountResultCallback {
            private IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return IVAccountResultCallback.DESCRIPTOR;
            }

            @Override
            public void onAccountInfoResult(String accountInfo)
                throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // A reply parcel is needed because the call waits for an answer; both parcels are
                // recycled in finally even if transact throws.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(accountInfo);
                    // Flags 0 make this block until the remote onTransact has finished.
                    mRemote.transact(TRANSACTION_onAccountInfoResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    public static class Default implements IVAccountResultCallback {

        @Override
        public void onAccountInfoResult(String accountInfo) throws android.os.RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
