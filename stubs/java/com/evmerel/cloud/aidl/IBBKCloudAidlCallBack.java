package com.evmerel.cloud.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the cloud app's IBBKCloudAidlCallBack (the result callback of the cloud service,
 * not in the sources): the callback interface and its local binder stub.
 */
public interface IBBKCloudAidlCallBack extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IBBKCloudAidlCallBack {
        private static final String DESCRIPTOR = "com.evmerel.cloud.aidl.IBBKCloudAidlCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback behind the binder, or null when it lives in another process. */
        public static IBBKCloudAidlCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBBKCloudAidlCallBack ? (IBBKCloudAidlCallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
