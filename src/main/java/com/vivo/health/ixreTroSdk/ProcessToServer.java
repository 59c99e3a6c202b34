/*
 * A Binder interface with a single call, handleProcessData, under the descriptor
 * "com.vivo.health.ixreTroSdk.ProcessToServer". Proxy2 is the calling side: it writes the
 * ProcessData into transaction 1 and waits for the reply. Stub is the receiving side: onTransact
 * checks the descriptor, reads the argument back and calls the subclass's handleProcessData. Both
 * sides must agree on code 1, the descriptor and the 1/0 null marker that comes before the data.
 */
package com.vivo.health.ixreTroSdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessToServer extends IInterface {
    void handleProcessData(ProcessData processData) throws RemoteException;
    abstract class Stub extends Binder implements ProcessToServer {

        /**
         * Passing 0 as transact flags makes a two-way call, so the caller blocks until the reply
         * is written.
         */
        public static final int FLAG_NONE = 0;
        public Stub() {
            // Registers this object under the descriptor so same-process callers can find the
            // local implementation.
            this.attachInterface(this, "com.vivo.health.ixreTroSdk.ProcessToServer");
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements ProcessToServer {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public void handleProcessData(ProcessData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.vivo.health.ixreTroSdk.ProcessToServer");
                    if (data != null) {
                        // Marker 1 means a ProcessData follows, and 0 means null, so the receiving
                        // side can rebuild a null argument.
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(1, _data, _reply, Stub.FLAG_NONE);
                    // Rethrows on the calling side any exception the receiving side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Returns the remote binder, not this proxy.
             */
            public IBinder asBinder() {
                return this.remote;
            }
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries from the Binder framework.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.vivo.health.ixreTroSdk.ProcessToServer");
                    return true;
                case 1: {
                    // Throws SecurityException when the caller's interface token does not match
                    // the descriptor.
                    data.enforceInterface("com.vivo.health.ixreTroSdk.ProcessToServer");
                    ProcessData arg0;
                    if (0 != data.readInt()) {
                        arg0 = ProcessData.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.handleProcessData(arg0);
                    // Reached only when handleProcessData returns normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown transaction codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }

}
