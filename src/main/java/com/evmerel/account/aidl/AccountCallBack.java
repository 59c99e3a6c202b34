/*
 * Declares the binder callback through which the account service pushes account changes,
 * verification results and account info into this process. AccountCallBackStub reads each incoming
 * transaction by its code and passes the fields to the matching abstract method, which a subclass
 * implements. The sending side must use the same descriptor, codes and argument order, or the
 * fields will be read into the wrong parameters.
 */
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountCallBack extends IInterface {
    /**
     * 服务端主动推送账户已更改
     */
    void onAccountsChange(int onLine, String openId, String accountName) throws RemoteException;

    /**
     * 服务端主动推送账号验证结果
     */
    void onAccountVerifyResult(int result, String value, String msg) throws RemoteException;

    /**
     * 服务端主动推送账号信息结果
     */
    void onAccountInfoResult(String userMap, String stat, String md5, boolean needUpdate)throws RemoteException;

    abstract class AccountCallBackStub extends android.os.Binder implements AccountCallBack {

        public AccountCallBackStub() {
            // Attaching itself under the descriptor lets queryLocalInterface with that descriptor,
            // called in the same process, return this object instead of a proxy.
            this.attachInterface(this, "com.evmerel.account.aidl.IAccountCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes map as follows: FIRST_CALL_TRANSACTION goes to onAccountInfoResult, +1 to
            // onAccountVerifyResult and +2 to onAccountsChange, which is not the declaration
            // order. enforceInterface throws SecurityException when the parcel's descriptor
            // differs.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.evmerel.account.aidl.IAccountCallBack");
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");
                    String userMap = data.readString();
                    String stat = data.readString();
                    String md5 = data.readString();
                    boolean needUpdate;
                    // The boolean travels as an int, so any non-zero value, such as 1 or -1,
                    // becomes true.
                    needUpdate = (0 != data.readInt());
                    onAccountInfoResult(userMap, stat, md5, needUpdate);
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");
                    int result = data.readInt();
                    String value = data.readString();
                    String msg = data.readString();
                    onAccountVerifyResult(result, value, msg);
                    reply.writeNoException();
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface("com.evmerel.account.aidl.IAccountCallBack");
                    int onLine = data.readInt();
                    String openId = data.readString();
                    String accountName = data.readString();
                    onAccountsChange(onLine, openId, accountName);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code falls back to Binder's default handling, which returns false for
            // unknown codes.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
