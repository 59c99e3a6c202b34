/*
 * Relays the raw account fields from the account service to a single OnAccountDataListener.
 * getAccountData stores the listener, sets inMainThread to true and binds the service. When the
 * service calls onAccountInfoResult, the fields go straight to the listener on the calling thread,
 * or are posted to the main thread if inMainThread is false.
 */
package com.evmerel.account.base.manager;

import com.evmerel.account.base.OnAccountDataListener;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

public class OpenidAccountDataManager implements AccountAidlCallback {
    private static final String TAG = "GetOpenidAidl";

    public OnAccountDataListener dataListener;
    public boolean inMainThread = true;
    public static OpenidAccountDataManager instance;
    public OpenidAccountDataManager() {
        AIDLManager.getInstance().addListener(this);
    }

    /**
     * Lazily created singleton guarded by a double-checked lock; the constructor also registers
     * the instance on AIDLManager, so creating another instance elsewhere adds another
     * registration.
     */
    public static OpenidAccountDataManager getInstance() {
        if (instance == null) {
            synchronized (OpenidAccountDataManager.class) {
                if (instance == null) {
                    instance = new OpenidAccountDataManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountInfoResult(final String username,final String openid,final String token,
            final boolean newOpenid) {
        LogUtils2.i(TAG, "onAccountInfoResult mInMainThread: " + this.inMainThread);
        if (this.inMainThread) {
            if (this.dataListener != null) {
                this.dataListener.onAccountInfo(username, openid, token, newOpenid);
            }
        } else {
            // The listener is read again inside the posted task, so a listener cleared before the
            // task runs receives nothing.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.i(TAG, "onAccountInfoResult, listener : " + (dataListener != null));
                    if(dataListener != null) {
                        dataListener.onAccountInfo(username, openid, token, newOpenid);
                    }
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onAccountVerifyFailed(int code, String msg, String fromContext) {

    }

    @Override
    public void onPasswordVerifyFailed(int code, String msg, String fromContext) {

    }

    @Override
    public int getClientCount() {
        // Counts 1 while a listener is set and 0 otherwise.
        return dataListener != null ? 1 : 0;
    }

    public void getAccountData(OnAccountDataListener listener) {
        LogUtils2.i(TAG, "getAccountData start:, inMainThread:" + true);
        inMainThread = true;
        // A new call replaces any earlier listener, which then stops receiving results.
        this.dataListener = listener;
        AIDLManager.getInstance().bindAccountInfoService();
        LogUtils2.i(TAG, "getAccountData end");
    }


}
