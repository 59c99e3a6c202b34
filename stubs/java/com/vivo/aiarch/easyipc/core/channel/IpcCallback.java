// Stands in for the easy IPC library's (com.vivo.aiarch.easyipc) binder callback by which a service calls back into a client's callback object.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.aiarch.easyipc.core.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;

public interface IpcCallback extends IInterface {
    IpcResponse callback(IpcRequest request) throws RemoteException;

    abstract class Stub extends Binder implements IpcCallback {
        private static final String DESCRIPTOR = "com.vivo.aiarch.easyipc.core.channel.IpcCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null in this stub; generated AIDL code returns a proxy.
            return local instanceof IpcCallback ? (IpcCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
