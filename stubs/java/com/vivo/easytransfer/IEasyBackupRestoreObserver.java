// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) binder callback by which the phone-clone app follows a data stream.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEasyBackupRestoreObserver extends IInterface {
    void onFinish(int errorCode) throws RemoteException;

    void onProgress(long progress) throws RemoteException;

    abstract class Stub extends Binder implements IEasyBackupRestoreObserver {
        private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEasyBackupRestoreObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code returns a proxy.
            return local instanceof IEasyBackupRestoreObserver ? (IEasyBackupRestoreObserver) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
