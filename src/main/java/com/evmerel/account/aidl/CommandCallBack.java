/*
 * Declares the one-method binder callback through which the account service returns an
 * asynchronous command result as a package name plus Bundle. The stub reads the transaction on a
 * binder thread and posts a CallbackResultTask to the main thread, so the transaction is answered
 * before the result is processed.
 */
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evmerel.account.base.command.CallbackResultTask;
import com.evmerel.account.base.command.CommandServiceManager;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

/**
 * description:异步接口的回调
 */
public interface CommandCallBack extends IInterface {

    void callback(String packageName, Bundle resultBundle) throws RemoteException;

    abstract class CommandCallBackStub extends android.os.Binder implements CommandCallBack {

        public CommandCallBackStub() {
            this.attachInterface(this, "com.evmerel.account.aidl.CommandCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:{
                    reply.writeString("com.evmerel.account.aidl.CommandCallBack");
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION:{
                    data.enforceInterface("com.evmerel.account.aidl.CommandCallBack");
                    String packageName = data.readString();
                    Bundle bundle;
                    // A leading int says whether a Bundle follows. With 0 the result is null; with
                    // any other value Bundle.CREATOR reads the Bundle next.
                    if (0!= data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    // This cast requires every concrete subclass to be
                    // CommandServiceManager.ServiceCallbackStub; any other subclass would throw
                    // ClassCastException here.
                    CommandServiceManager.ServiceCallbackStub callBack = (CommandServiceManager.ServiceCallbackStub) this;
                    LogUtils2.debug("CommandServiceManager", "CommandCallBackImp onResult packageName : " + packageName);
                    // Posting rather than calling directly moves result handling off the binder
                    // thread. writeNoException below is sent whatever the task later does.
                    MainThreadHandler.getInstance().post(new CallbackResultTask(callBack, packageName, bundle));
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

}
