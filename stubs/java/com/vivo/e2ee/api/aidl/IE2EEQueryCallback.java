// Stands in for the e2ee SDK's (com.vivo.e2ee) binder callback of the system end-to-end encryption service's answer.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.e2ee.api.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IE2EEQueryCallback extends IInterface {
    void onQuery(Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements IE2EEQueryCallback {
        private static final String DESCRIPTOR = "com.vivo.e2ee.api.aidl.IE2EEQueryCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IE2EEQueryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code returns a proxy.
            return local instanceof IE2EEQueryCallback ? (IE2EEQueryCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
