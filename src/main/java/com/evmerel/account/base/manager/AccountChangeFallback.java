package com.evmerel.account.base.manager;

import android.app.Activity;

import com.evmerel.account.base.OnAccountsChangeListener;
import com.evmerel.account.base.common.absinterface.AccountChangeInterface;
import com.evmerel.account.base.utils.LogUtils2;

/**
 * No-op implementation: every call only logs. Listeners registered here never receive events, and
 * login requests are dropped.
 */
public class AccountChangeFallback implements AccountChangeInterface {

	@Override
	public void registerOnAccountsChangeListeners(OnAccountsChangeListener listener) {
		LogUtils2.info("AccountChangeErrorImp", "registerOnAccountsChangeListeners()");
	}

	@Override
	public void accountLoginForExternalApp(String account, String pkg, String ext, Activity activity) {
		LogUtils2.info("AccountChangeErrorImp", "accountLoginForExternalApp()");
	}

	@Override
	public void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener) {
		LogUtils2.info("AccountChangeErrorImp", "unRegisterOnAccountsChangeListeners()");
	}
}
