package com.evmerel.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the account app's AIDL account service (served by the system account app and not
 * in the sources): the calls the SDK makes and a local binder stub.
 */
public interface IAccountService extends IInterface {

    void registerCallBack(String packageName, String signKey, AccountCallBack callBack) throws RemoteException;

    void updateIntent(Intent intent) throws RemoteException;

    abstract class AccountServiceStub extends Binder implements IAccountService {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountService";

        public AccountServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind the binder when it is local, else null. */
        public static IAccountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A generated AIDL stub would wrap a remote binder in a proxy instead.
            return local instanceof IAccountService ? (IAccountService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
