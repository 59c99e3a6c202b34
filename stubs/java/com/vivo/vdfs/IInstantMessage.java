// Stands in for the vdfs SDK's (com.vivo.vdfs) binder of the nearby-device service's instant messages.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.vdfs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInstantMessage extends IInterface {

    abstract class Stub extends Binder implements IInstantMessage {
        private static final String DESCRIPTOR = "com.vivo.vdfs.IInstantMessage";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInstantMessage asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInstantMessage ? (IInstantMessage) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
