// Stands in for the cowork SDK's (com.vivo.cowork) binder callback by which the app answers a request of the nearby-device service.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.cowork.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVResultCallback extends IInterface {
    void onResult(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IVResultCallback {
        private static final String DESCRIPTOR = "com.vivo.cowork.callback.IVResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null; generated AIDL stubs return a proxy.
            return local instanceof IVResultCallback ? (IVResultCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
