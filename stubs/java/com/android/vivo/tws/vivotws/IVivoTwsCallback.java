// Stands in for the binder interface (AIDL) by which the system TWS earphone service
// (com.android.vivo.tws.vivotws) answers a feature request. In-process binder only.
package com.android.vivo.tws.vivotws;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVivoTwsCallback extends IInterface {
    void onResult(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IVivoTwsCallback {
        private static final String DESCRIPTOR = "com.android.vivo.tws.vivotws.IVivoTwsCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVivoTwsCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null; generated AIDL code wraps them in a proxy.
            return local instanceof IVivoTwsCallback ? (IVivoTwsCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
