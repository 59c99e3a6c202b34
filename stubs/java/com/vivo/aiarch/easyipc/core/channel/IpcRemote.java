// Stands in for the easy IPC library's (com.vivo.aiarch.easyipc) binder interface of its IpcService: calls, callback registration and the objects a client keeps.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.aiarch.easyipc.core.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.vivo.aiarch.easyipc.core.entity.CallbackCookie;
import com.vivo.aiarch.easyipc.core.entity.CallbackRegistration;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;

public interface IpcRemote extends IInterface {
    IpcResponse send(IpcRequest request) throws RemoteException;

    void sendOneway(IpcRequest request) throws RemoteException;

    void registerCallback(CallbackCookie callback) throws RemoteException;

    void unregisterCallback(CallbackCookie callback) throws RemoteException;

    void registerInterface(CallbackRegistration registration) throws RemoteException;

    /** Tells the service which of the client's objects are still alive (same as registerInterface). */
    default void syncPidList(CallbackRegistration registration) throws RemoteException {
        registerInterface(registration);
    }

    abstract class Stub extends Binder implements IpcRemote {
        private static final String DESCRIPTOR = "com.vivo.aiarch.easyipc.core.channel.IpcRemote";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null in this stub; generated AIDL code returns a proxy.
            return local instanceof IpcRemote ? (IpcRemote) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
