/*
 * Binder interface that reports whether a send to a device succeeded or failed, tagged with a
 * device id and a serial number. Stub is the receiving side: its onTransact unpacks each incoming
 * transaction by code and calls the matching method on the subclass. Proxy is the sending side: it
 * packs the arguments into a Parcel and transacts them on the remote IBinder. Both calls are
 * one-way, so callers never wait and get no result or remote exception back.
 */
package com.vivo.cowork.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISendListener extends IInterface {
    public static final String DESCRIPTOR =
        "com.vivo.cowork.callback.ISendListener";
    void onSuccess(String deviceId, int serial, String desc)
        throws RemoteException;
    void onFailure(String deviceId, int serial, int errorCode, String desc)
            throws RemoteException;

    public static abstract class Stub extends Binder implements ISendListener {
        /**
         * Registers this object under DESCRIPTOR so that asInterface can find it locally.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process and
         * implements the interface, and otherwise a Proxy that sends every call across processes.
         */
        public static ISendListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface =  binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ISendListener) {
                return (ISendListener) iInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; Proxy and Stub must
         * agree on them, so both peers have to be built with the same numbering.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0X00);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 0X01);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check; enforceInterface throws on a token that does
            // not match DESCRIPTOR.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onSuccess: {
                    // Reads in the order Proxy.onSuccess writes: string, int, string.
                    String deviceId = data.readString();
                    int serial = data.readInt();
                    String desc = data.readString();
                    onSuccess(deviceId, serial, desc);
                    return true;
                }
                case TRANSACTION_onFailure: {
                    // Reads string, int, int, string, matching Proxy.onFailure; a change to either
                    // side must be mirrored in the other.
                    String deviceId = data.readString();
                    int serial = data.readInt();
                    int errorCode = data.readInt();
                    String desc = data.readString();
                    onFailure(deviceId, serial, errorCode, desc);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ISendListener {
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
            public void onSuccess(String deviceId, int serial, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(serial);
                    _data.writeString(desc);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the listener to run.
                    mRemote.transact(TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(String deviceId, int serial, int errorCode, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(serial);
                    _data.writeInt(errorCode);
                    _data.writeString(desc);
                    mRemote.transact(TRANSACTION_onFailure, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation; asBinder returns null, so it has no Binder identity.
     */
    public static class Default implements ISendListener {

        @Override
        public void onSuccess(String deviceId, int serial, String desc) throws RemoteException {

        }

        @Override
        public void onFailure(String deviceId, int serial, int errorCode, String desc) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
