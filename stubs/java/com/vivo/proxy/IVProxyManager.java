// Stands in for the dds proxy SDK's (com.vivo.proxy) binder of the nearby-device service that carries instant-data requests and replies.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.vivo.vdfs.data.bean.ImmDataBean;

public interface IVProxyManager extends IInterface {
    void requestImmData(ImmDataBean data) throws RemoteException;

    void respondImmData(ImmDataBean data) throws RemoteException;

    abstract class Stub extends Binder implements IVProxyManager {
        private static final String DESCRIPTOR = "com.vivo.proxy.IVProxyManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVProxyManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVProxyManager ? (IVProxyManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
