// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) binder interface that the app's backup service offers the phone-clone app.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IEasyBackupRestore extends IInterface {
    boolean backup(IEasyBackupRestoreProgressCallBack progressCallBack) throws RemoteException;

    boolean backupAsync(IEasyBackupRestoreProgressCallBack progressCallBack) throws RemoteException;

    boolean backupAsyncExt(Bundle params, IEasyBackupRestoreProgressCallBack progressCallBack) throws RemoteException;

    boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack progressCallBack, int encryptType) throws RemoteException;

    boolean backupExt(Bundle params, IEasyBackupRestoreProgressCallBack progressCallBack) throws RemoteException;

    void cancel() throws RemoteException;

    boolean getData(ParcelFileDescriptor descriptor, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean getDataExt(ParcelFileDescriptor descriptor, Bundle params, IEasyBackupRestoreObserver observer) throws RemoteException;

    String getInfo(int id) throws RemoteException;

    boolean restore(IEasyBackupRestoreProgressCallBack progressCallBack) throws RemoteException;

    boolean restoreAsync(IEasyBackupRestoreProgressCallBack progressCallBack) throws RemoteException;

    boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack progressCallBack, int encryptType) throws RemoteException;

    boolean setData(ParcelFileDescriptor descriptor, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean setDataExt(ParcelFileDescriptor descriptor, Bundle params, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean setInfo(int id, String value) throws RemoteException;

    /**
     * Has no onTransact, so calls from another process go unhandled, unlike AIDL-generated code.
     */
    abstract class Stub extends Binder implements IEasyBackupRestore {
        private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestore";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEasyBackupRestore asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code returns a proxy.
            return local instanceof IEasyBackupRestore ? (IEasyBackupRestore) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
