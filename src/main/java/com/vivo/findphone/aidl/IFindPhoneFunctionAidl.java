package com.vivo.findphone.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The find-phone AIDL service: other system apps (account, cloud, boot guard, earphones) call one
 * method named in the bundle's "method" key and get the result through the callback.
 */
public interface IFindPhoneFunctionAidl extends IInterface {

    void invokeMethod(Bundle bundle, IFindPhoneAidlCallBack callback) throws RemoteException;

    /**
     * Service side. The code is dispatched to invokeMethod, and the Proxy below sends the same
     * layout from a client.
     */
    abstract class Stub extends Binder implements IFindPhoneFunctionAidl {
        private static final String DESCRIPTOR = "com.vivo.findphone.aidl.IFindPhoneFunctionAidl";
        static final int TRANSACTION_invokeMethod = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFindPhoneFunctionAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFindPhoneFunctionAidl) {
                return (IFindPhoneFunctionAidl) iin;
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
            if (code == TRANSACTION_invokeMethod) {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the Proxy's write order: token, then bundle, then callback
                // binder.
                Bundle bundle = data.readTypedObject(Bundle.CREATOR);
                // A null binder gives a null callback here, so invokeMethod must cope with a
                // caller that sent no callback.
                IFindPhoneAidlCallBack callback = IFindPhoneAidlCallBack.Stub.asInterface(data.readStrongBinder());
                invokeMethod(bundle, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFindPhoneFunctionAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void invokeMethod(Bundle bundle, IFindPhoneAidlCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(bundle, 0);
                    // A null callback is sent as a null binder rather than failing on the client
                    // side.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Synchronous call: the client blocks until invokeMethod returns on the
                    // service side.
                    remote.transact(TRANSACTION_invokeMethod, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
