// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) binder callback by which the phone-clone app follows a backup or restore.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IEasyBackupRestoreProgressCallBack extends IInterface {
    void onFinish(int errorCode) throws RemoteException;

    void onProgress(long progress) throws RemoteException;

    abstract class Stub extends Binder implements IEasyBackupRestoreProgressCallBack {
        private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEasyBackupRestoreProgressCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code returns a proxy.
            return local instanceof IEasyBackupRestoreProgressCallBack ? (IEasyBackupRestoreProgressCallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
