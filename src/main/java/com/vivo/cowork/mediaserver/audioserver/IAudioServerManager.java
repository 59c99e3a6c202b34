/*
 * Defines a Binder interface that controls an audio server remotely: start and stop it with a
 * listener handle and a state listener, push event parameters as a Bundle, and fetch the list of
 * audio businesses. A caller gets an implementation through Stub.asInterface, which returns the
 * local object in the same process and otherwise wraps the binder in a Proxy. Proxy writes the
 * interface token, the arguments and a transaction code into a Parcel and calls transact. On the
 * serving side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the concrete method and writes the result. Nullable Parcelable arguments carry a leading
 * 1/0 marker handled by _Parcel.
 */
package com.vivo.cowork.mediaserver.audioserver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IAudioServerManager extends IInterface {

    /**
     * Every Proxy call writes this token and onTransact checks it, so both sides must use the same
     * string or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.vivo.cowork.mediaserver.audioserver.IAudioServerManager";

    List getAudioBusinessList() throws RemoteException;

    void setEventParam(int listenerHandle, int businessId, Bundle param) throws RemoteException;

    int startAudioServer(int listenerHandle, AudioBusinessInfo businessInfo, Bundle param,
        IVAudioStateListener stateListener) throws RemoteException;

    void stopAudioServer(int listenerHandle, IVAudioStateListener stateListener) throws RemoteException;

    class _Parcel {
        /**
         * Reads the 1/0 presence marker written by writeTypedObject. A 0 yields null without
         * touching the creator, so a null argument consumes only the int.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Writes 1 followed by the object's own fields, or just 0 for null, so the reader knows
         * whether to call the creator.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Every method does nothing and returns null or 0, and asBinder is null, so no Binder backs
     * this implementation.
     */
    class Default implements IAudioServerManager {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public List getAudioBusinessList() throws RemoteException {
            return null;
        }

        @Override
        public void setEventParam(int listenerHandle, int businessId, Bundle param) throws RemoteException {}

        @Override
        public int startAudioServer(int listenerHandle, AudioBusinessInfo businessInfo, Bundle param,
            IVAudioStateListener stateListener) throws RemoteException {
            return 0;
        }

        @Override
        public void stopAudioServer(int listenerHandle, IVAudioStateListener stateListener) throws RemoteException {}
    }

    abstract class Stub extends Binder implements IAudioServerManager {

        /**
         * These codes are the wire contract with the remote side: Proxy sends them and onTransact
         * dispatches on them, so renumbering breaks any peer built against the current values.
         */
        static final int TRANSACTION_getAudioBusinessList = 3;
        static final int TRANSACTION_setEventParam = 4;
        static final int TRANSACTION_startAudioServer = 1;
        static final int TRANSACTION_stopAudioServer = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and server share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioServerManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without parceling. Otherwise a Proxy forwards them through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAudioServerManager) {
                return (IAudioServerManager) iin;
            }
            return new IAudioServerManager.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Parcel parcel = data;

            Parcel replyParcel = reply;
            // Only codes in the user call range, FIRST_CALL_TRANSACTION through
            // LAST_CALL_TRANSACTION, carry an interface token. INTERFACE_TRANSACTION lies outside
            // that range and is answered without this check.
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                replyParcel.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_startAudioServer) {
                // Arguments are read in the order Proxy.startAudioServer writes them: handle,
                // marker-prefixed business info, marker-prefixed Bundle, then the listener binder.
                int startHandle = data.readInt();
                AudioBusinessInfo param = IAudioServerManager.Stub._Parcel.readTypedObject(parcel,
                    AudioBusinessInfo.CREATOR);
                Bundle startBundle = IAudioServerManager.Stub._Parcel.readTypedObject(parcel, Bundle.CREATOR);
                int startResult = startAudioServer(startHandle, param, startBundle, IVAudioStateListener.Stub.asInterface(data.readStrongBinder()));
                // The no-exception header must come before the result, because Proxy calls
                // readException before readInt.
                reply.writeNoException();
                replyParcel.writeInt(startResult);

            } else if (code == TRANSACTION_stopAudioServer) {
                int stopHandle = data.readInt();
                stopAudioServer(stopHandle, IVAudioStateListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();

            } else if (code == TRANSACTION_getAudioBusinessList) {
                List businessList = getAudioBusinessList();
                reply.writeNoException();
                // The list is written with writeList and read back by Proxy with readArrayList, so
                // each element must be a type that Parcel can write.
                replyParcel.writeList(businessList);

            } else if (code != TRANSACTION_setEventParam) {
                // Any code not matched above, including unknown ones, falls through to Binder's
                // default handling.
                return super.onTransact(code, data, reply, flags);

            } else {
                // Only TRANSACTION_setEventParam reaches this branch. It reads the handle, the
                // business id, then the optional Bundle, matching Proxy.setEventParam.
                int eventHandle = data.readInt();
                int businessId = data.readInt();
                Bundle eventBundle = IAudioServerManager.Stub._Parcel.readTypedObject(parcel, Bundle.CREATOR);
                setEventParam(eventHandle, businessId, eventBundle);
                reply.writeNoException();
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IAudioServerManager {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public List getAudioBusinessList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Both parcels are recycled in finally, so they go back to the pool whether
                // transact succeeds or throws.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IAudioServerManager.DESCRIPTOR);
                    this.mRemote.transact(IAudioServerManager.Stub.TRANSACTION_getAudioBusinessList, _data, _reply, 0);
                    // Throws on this side if the server wrote an exception instead of a result.
                    _reply.readException();
                    // Uses this class's loader so that Parcelable list elements from this package
                    // can be rebuilt.
                    return _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IAudioServerManager.DESCRIPTOR;
            }

            public void setEventParam(int listenerHandle, int businessId, Bundle param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IAudioServerManager.DESCRIPTOR);
                    _data.writeInt(listenerHandle);
                    _data.writeInt(businessId);
                    // A null Bundle is sent as a single 0 marker, and the server then receives
                    // null.
                    IAudioServerManager.Stub._Parcel.writeTypedObject(_data, param, 0);
                    this.mRemote.transact(IAudioServerManager.Stub.TRANSACTION_setEventParam, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int startAudioServer(int listenerHandle, AudioBusinessInfo businessInfo, Bundle param,
                IVAudioStateListener stateListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(IAudioServerManager.DESCRIPTOR);
                    _data.writeInt(listenerHandle);
                    IAudioServerManager.Stub._Parcel.writeTypedObject(_data, businessInfo, 0);
                    IAudioServerManager.Stub._Parcel.writeTypedObject(_data, param, 0);
                    // The listener is sent as a strong binder reference, and onTransact turns it
                    // back into an interface with IVAudioStateListener.Stub.asInterface.
                    _data.writeStrongInterface(stateListener);
                    this.mRemote.transact(IAudioServerManager.Stub.TRANSACTION_startAudioServer, _data, _reply, 0);
                    _reply.readException();
                    // _result is assigned only after readException returns, so a remote failure
                    // leaves through the exception rather than as a returned value.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void stopAudioServer(int listenerHandle, IVAudioStateListener stateListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IAudioServerManager.DESCRIPTOR);
                    _data.writeInt(listenerHandle);
                    _data.writeStrongInterface(stateListener);
                    this.mRemote.transact(IAudioServerManager.Stub.TRANSACTION_stopAudioServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
