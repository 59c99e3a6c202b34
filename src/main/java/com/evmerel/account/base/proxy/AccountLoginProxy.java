/*
 * Picks, once per process, which AccountLoginInterface implementation handles login, and hands it
 * out through getInstance. The constructor makes the choice from device and package checks:
 * AccountUtils.isVivoPhone, the version code, AppPackageInfo.isEnabled, and whether the passport
 * provider is installed. Paths that cannot be served fall back to a new AccountLoginErrorImpl, so
 * mInterface is assigned on every path.
 */
package com.evmerel.account.base.proxy;

import com.evmerel.account.base.common.absinterface.AccountLoginInterface;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.passport.PassportLoginPresenter;
import com.evmerel.account.base.presenter.AccountLoginErrorImpl;
import com.evmerel.account.base.presenter.AccountManagerLoginPresenter;
import com.evmerel.account.base.presenter.AccountProviderLoginPresenter;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountLoginProxy {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * proxy to other threads.
     */
    public static volatile AccountLoginProxy sInstance;

    public AccountLoginInterface mInterface;

    public AccountLoginProxy() {
        if (AccountUtils.isVivoPhone()) {
            LogUtils2.i("AccountLoginProxy", "isVivoPhone");
            // A negative version code sends login calls to AccountLoginErrorImpl even when
            // isVivoPhone is true.
            if (AccountUtils.getVivoVersionCode() < 0) {
                mInterface = new AccountLoginErrorImpl();
            } else {
                // isEnabled picks between the AccountManager presenter and the provider presenter;
                // the logs call the enabled case a system app.
                if (AppPackageInfo.getInstance().isEnabled()) {
                    LogUtils2.i("AccountLoginProxy", "current is system app");
                    mInterface = AccountManagerLoginPresenter.getInstance();
                } else {
                    LogUtils2.i("AccountLoginProxy", "current is not system app");
                    mInterface = AccountProviderLoginPresenter.getInstance();
                }
            }

        } else {
            if (!AppPackageInfo.getInstance().isPassportProviderInstalled()) {
                LogUtils2.w("AccountLoginProxy", "You must import AccountSDK3.0 for other brands of phones!!!!");
                mInterface = new AccountLoginErrorImpl();
                // Returning here skips the PassportLoginPresenter lookup below.
                return;
            }
            LogUtils2.i("AccountLoginProxy", "not VivoPhone import SDK");
            AccountLoginInterface interf;
            try {
                interf = PassportLoginPresenter.getInstance();
            } catch (Throwable e) {
                LogUtils2.d("AccountLoginProxy", "", e);
                interf = new AccountLoginErrorImpl();
            }
            mInterface = interf;
        }
    }

    /**
     * Returns the chosen interface, not the proxy. The choice is made on the first call and never
     * re-evaluated, so installing the passport provider later does not change it.
     */
    public static AccountLoginInterface getInstance() {
        if (sInstance == null) {
            synchronized (AccountLoginProxy.class) {
                if (sInstance == null) {
                    sInstance = new AccountLoginProxy();
                }
            }
        }
        return sInstance.mInterface;
    }
}
