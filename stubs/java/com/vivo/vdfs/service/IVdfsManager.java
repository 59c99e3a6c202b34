// Stands in for the vdfs SDK's (com.vivo.vdfs) binder by which the nearby-device service reaches the app's proxy manager.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.vdfs.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.vivo.vdfs.IDistributedBinderPool;
import com.vivo.vdfs.IInstantMessage;
import com.vivo.vdfs.data.bean.ImmDataBean;

public interface IVdfsManager extends IInterface {
    void registerBinderPoolProxy(IDistributedBinderPool proxy) throws RemoteException;

    void registerVdfsManager(IInstantMessage instantMessage) throws RemoteException;

    int getPid() throws RemoteException;

    void onRequestImmData(ImmDataBean immDataBean) throws RemoteException;

    void onRespondImmData(ImmDataBean immDataBean) throws RemoteException;

    void onRespondReceived(ImmDataBean immDataBean) throws RemoteException;

    abstract class Stub extends Binder implements IVdfsManager {
        private static final String DESCRIPTOR = "com.vivo.vdfs.service.IVdfsManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVdfsManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; an AIDL-generated Stub wraps them in a Proxy.
            return local instanceof IVdfsManager ? (IVdfsManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
