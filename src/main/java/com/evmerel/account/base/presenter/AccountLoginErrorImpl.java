/*
 * Satisfies the login interface without tracking anything: registering and unregistering only
 * write an info log, so listeners passed here are never called back.
 */
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.common.absinterface.AccountLoginInterface;
import com.evmerel.account.base.utils.LogUtils2;

/**
 * @Description: 只记录日志、不注册任何监听的实现
 */
public class AccountLoginErrorImpl implements AccountLoginInterface {
    @Override
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean updateImmediately) {
        LogUtils2.info("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }

    @Override
    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        LogUtils2.info("AccountLoginErrorImp", "unRegistBBKAccountsUpdateListener()");
    }
}
