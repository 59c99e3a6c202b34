// Stands in for the cowork SDK's (com.vivo.cowork) binder callback by which the nearby-device service asks the app to let it stop.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.cowork.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface VdfsKillListener extends IInterface {
    int onVdfsKill(int type) throws RemoteException;

    void onVdfsKillImmediately() throws RemoteException;

    abstract class Stub extends Binder implements VdfsKillListener {
        private static final String DESCRIPTOR = "com.vivo.cowork.callback.VdfsKillListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VdfsKillListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null; generated AIDL stubs return a proxy.
            return local instanceof VdfsKillListener ? (VdfsKillListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
