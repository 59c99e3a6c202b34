// Stands in for the vdfs SDK's (com.vivo.vdfs) binder pool of the nearby-device service.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.vdfs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDistributedBinderPool extends IInterface {
    IBinder queryBinder(int binderType) throws RemoteException;

    abstract class Stub extends Binder implements IDistributedBinderPool {
        private static final String DESCRIPTOR = "com.vivo.vdfs.IDistributedBinderPool";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDistributedBinderPool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDistributedBinderPool ? (IDistributedBinderPool) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
