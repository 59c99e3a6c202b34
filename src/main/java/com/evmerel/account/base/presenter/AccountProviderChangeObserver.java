/*
 * ContentObserver that turns account-provider changes into login and logout callbacks for the
 * listeners of its owning presenter. On each change it reads the login state through
 * AccountManagerProxy and compares it with owner.loginState, returning early when the state is
 * unchanged. Otherwise it stores the new state and sends every listener either a one-element array
 * built from the current user name or an empty array.
 */
package com.evmerel.account.base.presenter;

import android.accounts.Account;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.ArrayList;

public class AccountProviderChangeObserver extends ContentObserver {

    private static final String TAG_ACCOUNTLOGIN = "AccountProviderLoginPresenter";

    public final AccountProviderLoginPresenter owner;

    public AccountProviderChangeObserver(AccountProviderLoginPresenter owner, Handler handler) {
        // With a null Handler, onChange runs on a binder thread, so listeners are called off the
        // main thread.
        super(null);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtils2.info(TAG_ACCOUNTLOGIN, "onAccountsUpdated ...");
        int state;
        if (AccountManagerProxy.getInstance().isLogin()) {
            state = 1;
        } else {
            state = -1;
        }
        LogUtils2.debug(TAG_ACCOUNTLOGIN, "last login state is: " + owner.loginState.get() + ",current login state is " + (state));
        // loginState starts at 0, which matches neither 1 nor -1, so the first change after
        // registration always calls back.
        if (owner.loginState.get() == state) {
            if (state == 1) {
                LogUtils2.debug(TAG_ACCOUNTLOGIN, "lastLogin is Login && currentAccount is login,do not call back");
            } else {
                LogUtils2.debug(TAG_ACCOUNTLOGIN, "lastLogin is logoff && currentAccount is null,do not call back");
            }
            return;
        }
        owner.loginState.set(state);
        LogUtils2.debug(TAG_ACCOUNTLOGIN, "mListeners size is: " + owner.listeners.size());
        // The account sent is rebuilt from the user name with the shared type; an empty name sends
        // an empty array whatever state was just stored.
        String username = BBKAccountManager.getInstance().getUserName();
        ArrayList<Account> accounts = new ArrayList<Account>();
        if (TextUtils.isEmpty(username)) {
            LogUtils2.debug(TAG_ACCOUNTLOGIN, "username is null, logout callback");
        } else {
            Account account = new Account(username, "BBKOnLineService");
            LogUtils2.debug(TAG_ACCOUNTLOGIN, "login callback");
            accounts.add(account);
        }
        Account[] accountList = accounts.toArray(new Account[accounts.size()]);
        // Iterating the copy-on-write list walks a snapshot, so listeners added or removed during
        // callbacks do not disturb the loop.
        for (OnBBKAccountsUpdateListener accountUpdateListener : owner.listeners) {
            LogUtils2.debug(TAG_ACCOUNTLOGIN, "----------------accountUpdateListener---------");
            accountUpdateListener.onAccountsUpdated(accountList);
        }
    }
}
