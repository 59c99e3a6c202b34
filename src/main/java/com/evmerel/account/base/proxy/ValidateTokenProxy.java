/*
 * Starts token validation or a user-info request, and returns a handle the caller can use to
 * unregister. With a non-empty token, a new ValidateTokenPresenter validates it directly.
 * Otherwise, when AccountUtils.isSupportCommandForActivity is true, CommandExecutor handles the
 * request. Failing both, the method checks the listener, login state and device. It then either
 * reports an error code to the listener, validates the token fetched from AccountManagerProxy, or
 * asks OpenidAccountDataManager for account data through a ValidateTokenAccountListener.
 */
package com.evmerel.account.base.proxy;

import android.app.Activity;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.command.CommandExecutor;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.manager.OpenidAccountDataManager;
import com.evmerel.account.base.presenter.ValidateTokenAccountListener;
import com.evmerel.account.base.presenter.ValidateTokenPresenter;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import vivo.util.VLog;

public class ValidateTokenProxy {
    public UnRegisterble validateToken(String scene, String businessName, String token, Activity activity, OnUserInfoReceiveListener listener) {
        if (!TextUtils.isEmpty(token)) {
            LogUtils2.d("ValidateTokenProxy", "vivo token is not empty ...");
            ValidateTokenPresenter presenter = new ValidateTokenPresenter();
            presenter.validateToken(scene, businessName, token, activity, listener);
            return presenter;
        } else if (AccountUtils.isSupportCommandForActivity()) {
            return CommandExecutor.getUserInfoForActivity(scene, businessName, activity, listener);
        } else {
            ValidateTokenPresenter presenter = new ValidateTokenPresenter();
            LogUtils2.d("ValidateTokenPresenter", "------ validate token begin ---------");
            // Set before the checks because the error branches call presenter.listener rather than
            // the parameter.
            presenter.listener = listener;
            // With a null listener nothing is requested, and the idle presenter is still returned.
            if (listener == null) {
                // ignore
            } else if (!AccountManagerProxy.getInstance().isLogin()) {
                // Code -4 means not logged in. The isLogin call above also triggers the SDK info
                // report in AccountManagerProxy.
                presenter.listener.userInfoReceive(new AccountSDKRspCode(-4, "account is not login"), null);
            } else if (!AccountUtils.isVivoPhone()) {
                VLog.i("ValidateTokenPresenter", "this is not vivo phone");
                boolean xiaovi = AppPackageInfo.getInstance().isPassportProviderInstalled();
                if (xiaovi) {
                    // Validates whatever getvivoToken returns, including its authtoken fallback.
                    presenter.validateToken(scene, businessName, AccountManagerProxy.getInstance().getvivoToken(), activity, listener);
                    return presenter;
                }
                // Reached only when the passport provider is missing; the listener gets code 300
                // and the presenter is returned below.
                presenter.listener.userInfoReceive(new AccountSDKRspCode(300, "not support passportSdk"), null);
            } else {
                // On the remaining phones, the presenter, activity, scene and business name go to
                // ValidateTokenAccountListener, which receives the account data.
                OpenidAccountDataManager.getInstance().getAccountData(new ValidateTokenAccountListener(presenter, activity, scene, businessName));
            }

            // Every fallback path returns the same presenter, whether or not a request was
            // started.
            return presenter;
        }
    }
}
