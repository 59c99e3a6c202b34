/*
 * Defines a binder interface with two calls that hand a VdfsKillListener callback to a remote
 * service and get an int back. Stub is the service-side base: asInterface returns the local object
 * for a same-process binder or wraps any other binder in Proxy, and onTransact checks the
 * interface token, decodes the listener binder and writes the int result. Proxy is the client
 * side, which writes the token and listener, sends the matching transaction code and reads the
 * reply. Both sides must agree on DESCRIPTOR and the codes 1 and 2, and Default is a no-op
 * implementation.
 */
package com.vivo.cowork.vdfskill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.cowork.callback.VdfsKillListener;

public interface VdfsKillManager extends android.os.IInterface {
    String DESCRIPTOR = "com.vivo.cowork.vdfskill.VdfsKillManager";

    int registerVdfsKillListener(VdfsKillListener VdfsKillListener) throws RemoteException;

    int unregisterVdfsKillListener(VdfsKillListener VdfsKillListener) throws RemoteException;

    abstract class Stub extends Binder implements VdfsKillManager {
        /**
         * Proxy sends these codes and onTransact matches them; 1 equals
         * IBinder.FIRST_CALL_TRANSACTION, so both codes fall inside the range where the interface
         * token is enforced.
         */
        static final int TRANSACTION_registerVdfsKillListener = 1;
        static final int TRANSACTION_unregisterVdfsKillListener = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder inside this process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder whose local interface is a VdfsKillManager is
         * cast and used without marshalling, and any other binder is wrapped in a new Proxy on
         * each call.
         */
        public static VdfsKillManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof VdfsKillManager)) {
                return new Proxy(iBinder);
            }
            return (VdfsKillManager) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Only codes in the user call range carry a token, so only they are checked;
            // enforceInterface throws SecurityException when the caller wrote a different
            // descriptor.
            if (code >= IBinder.FIRST_CALL_TRANSACTION
                    && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            // INTERFACE_TRANSACTION lies outside that range and is answered with the descriptor
            // alone.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerVdfsKillListener: {
                    // The incoming binder is wrapped with VdfsKillListener.Stub.asInterface, so a
                    // listener from this same process arrives as its own object.
                    int result = registerVdfsKillListener(
                            VdfsKillListener.Stub.asInterface(data.readStrongBinder()));
                    // writeNoException must come before the result because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_unregisterVdfsKillListener: {
                    int result = unregisterVdfsKillListener(
                            VdfsKillListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Any other code falls back to Binder's default handling, which returns false for
            // codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements VdfsKillManager {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int registerVdfsKillListener(VdfsKillListener listener)
                    throws RemoteException {
                // Parcels come from the platform pool and are recycled in finally even when
                // transact or readException throws, so a failed call does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token first, then the listener binder: the same order onTransact reads them.
                    data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_registerVdfsKillListener, data, reply, 0);
                    // Rethrows any exception the service side reported in place of a result; the
                    // int is read only after that check passes.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unregisterVdfsKillListener(VdfsKillListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_unregisterVdfsKillListener, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Answers every call with 0 and has no binder, so it performs no IPC.
     */
    class Default implements VdfsKillManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int registerVdfsKillListener(VdfsKillListener VdfsKillListener)
                throws RemoteException {
            return 0;
        }

        @Override
        public int unregisterVdfsKillListener(VdfsKillListener VdfsKillListener)
                throws RemoteException {
            return 0;
        }
    }
}
