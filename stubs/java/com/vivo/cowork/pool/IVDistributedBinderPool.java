// Stands in for the binder pool of the system nearby-device (dds/vdfs) service (com.vivo.cowork): one binder per manager.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.cowork.pool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVDistributedBinderPool extends IInterface {
    IBinder queryBinder(int binderType) throws RemoteException;

    abstract class Stub extends Binder implements IVDistributedBinderPool {
        private static final String DESCRIPTOR = "com.vivo.cowork.pool.IVDistributedBinderPool";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVDistributedBinderPool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code returns a proxy.
            return local instanceof IVDistributedBinderPool ? (IVDistributedBinderPool) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
