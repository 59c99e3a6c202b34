package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the account app's command service interface (AIDL, served by the system account
 * app and not in the sources): the calls the SDK makes and a local binder stub.
 */
public interface AccountServiceInterface extends IInterface {

    void registerCallback(String packageName, CommandCallBack callBack) throws RemoteException;

    void doCommand(String packageName, Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements AccountServiceInterface {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.AccountServiceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind the binder when it is local, else null. */
        public static AccountServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A generated AIDL stub would wrap a remote binder in a proxy instead.
            return local instanceof AccountServiceInterface ? (AccountServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
