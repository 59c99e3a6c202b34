/*
 * Verifies a password for the current account. It uses CommandExecutor when
 * AccountUtils.isSupportCommand is true, and otherwise a VerifyPasswordPresenter that is returned
 * as the unregister handle. The presenter is configured with removeLocalAccount and the listener
 * first, and an empty password is then reported as a password error at once. Otherwise uuid and
 * openid are read from BBKAccountManager. If either is present, the presenter starts the request;
 * if both are empty, account data is fetched through VerifyPasswordCallback when supported, or
 * else an error is reported and the current account removed.
 */
package com.evmerel.account.base.proxy;

import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.command.CommandExecutor;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.presenter.VerifyPasswordCallback;
import com.evmerel.account.base.presenter.VerifyPasswordPresenter;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class VerifyPasswordProxy {

    public UnRegisterble verifyPassword(String password, boolean removeLocalAccount, OnPasswordInfoVerifyListener listener) {
        if (AccountUtils.isSupportCommand()) {
            return CommandExecutor.verifyPassword(password, removeLocalAccount, listener);
        } else {
            VerifyPasswordPresenter presenter = new VerifyPasswordPresenter();
            LogUtils2.i("VerifyPasswordPresenter", "verifyPassword start");
            // Both fields are set before branching, so the presenter holds them on every path,
            // including the early error.
            presenter.removeLocalAccount = removeLocalAccount;
            presenter.listener = listener;
            if (TextUtils.isEmpty(password)) {
                LogUtils2.w("VerifyPasswordPresenter", "verifyPassword, password is empty");
                presenter.notifyPasswordError();
            } else {
                String uuid = BBKAccountManager.getInstance().getUuid();
                String openid = null;
                if (TextUtils.isEmpty(openid)) {
                    LogUtils2.d("VerifyPasswordPresenter", "openid is null then getOpenid");
                    openid = BBKAccountManager.getInstance().getOpenid();
                }
                // Only one of uuid and openid is needed to send the request; for example, an empty
                // uuid with a non-empty openid still reaches startRequest.
                if (TextUtils.isEmpty(uuid) && TextUtils.isEmpty(openid)) {
                    LogUtils2.w("VerifyPasswordPresenter", "verify password no uuid no openid");
                    if (AccountUtils.isSupportGetAccountData()) {
                        // VerifyPasswordCallback receives the presenter, the password and the
                        // empty uuid, so verification can continue from the fetched account data.
                        BBKAccountManager.getInstance().getAccountData(new VerifyPasswordCallback(presenter, password, uuid));
                    } else {
                        presenter.notifyPasswordError();

                        // The password error is reported first, then the current account is
                        // removed through AccountInfoSysAppImpl, whatever removeLocalAccount was
                        // set to.
                        AccountInfoSysAppImpl.getInstance().removeCurrentAccount();
                    }
                } else {
                    LogUtils2.d("VerifyPasswordPresenter", "start verify password input request");
                    presenter.startRequest(password, uuid, openid);
                    LogUtils2.d("VerifyPasswordPresenter", "verifyPassword end");
                }
            }
            // The presenter is returned on every non-command path, even when it only reported an
            // error.
            return presenter;
        }
    }


}
