// Stands in for the cowork SDK's (com.vivo.cowork) binder callback of the distributed audio server.
// In-process binder interface (AIDL shape): Stub.asInterface finds the local object.
package com.vivo.cowork.mediaserver.audioserver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVAudioStateListener extends IInterface {
    void onAudioDataRttUpdate(long rtt) throws RemoteException;

    void onAudioStateChanged(Bundle bundle) throws RemoteException;

    void onReceiveAudioData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IVAudioStateListener {
        private static final String DESCRIPTOR = "com.vivo.cowork.mediaserver.audioserver.IVAudioStateListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVAudioStateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here; AIDL-generated code returns a proxy.
            return local instanceof IVAudioStateListener ? (IVAudioStateListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
