/*
 * Bridges caller listeners to AccountManager account-change events. Each registered listener gets
 * its own AccountsUpdateForwarder, kept in listenerMap so it can later be removed from
 * AccountManager. The forwarder reduces each account list to the first account of the shared type
 * and calls the listener only on login or logout transitions, or on the first delivery when
 * immediate update was requested. One instance is shared through getInstance.
 */
package com.evmerel.account.base.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Build;

import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountLoginInterface;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:  注册行为给 Account 的监听器
 */
public class AccountManagerLoginPresenter implements AccountLoginInterface {

    private static final String TAG_ACCOUNTLOGIN = "AMLoginPresenter";

    /**
     * Built from the application context, so the shared instance does not keep a caller's activity
     * alive.
     */
    public AccountManager accountManager;
    /**
     * Maps each caller listener to the forwarder registered for it; the key check makes
     * registering the same listener again a no-op.
     */
    public ConcurrentHashMap<OnBBKAccountsUpdateListener, OnAccountsUpdateListener> listenerMap = new ConcurrentHashMap<>();

    public AccountManagerLoginPresenter() {
        accountManager = AccountManager.get(AccountBaseLib.getContext().getApplicationContext());
    }

    public static volatile AccountManagerLoginPresenter instance;

    public static AccountManagerLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (AccountManagerLoginPresenter.class) {
                if (instance == null) {
                    instance = new AccountManagerLoginPresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean immediateUpdate) {
        LogUtils2.info(TAG_ACCOUNTLOGIN, "registBBKAccountsUpdateListener");
        if (listener == null || listenerMap.containsKey(listener)) {
            return;
        }
        final AccountsUpdateForwarder onAccountsUpdateListener = new AccountsUpdateForwarder(immediateUpdate, listener);
        try {
            LogUtils2.debug(TAG_ACCOUNTLOGIN, "registBBKAccountsUpdateListener add AccountManager");
            // From API 26 AccountManager can filter by account type, so only changes to the shared
            // type arrive; older versions deliver every account and the forwarder filters them.
            // The true argument asks for an immediate callback with the current accounts, which
            // the forwarder treats as its first delivery.
            if (Build.VERSION.SDK_INT >= 26) {
                accountManager.addOnAccountsUpdatedListener(onAccountsUpdateListener, null, true,
                        new String[]{"BBKOnLineService"});
            } else {
                accountManager.addOnAccountsUpdatedListener(onAccountsUpdateListener, null, true);
            }
        } catch (Exception e) {
            LogUtils2.warn(TAG_ACCOUNTLOGIN, "", e);
        }
        // The entry is stored even if adding the listener threw, so later registration of the same
        // listener is skipped.
        listenerMap.put(listener, onAccountsUpdateListener);
    }

    @Override
    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        LogUtils2.info(TAG_ACCOUNTLOGIN, "unRegistBBKAccountsUpdateListener");
        if (listener == null || !listenerMap.containsKey(listener)) {
            return;
        }
        try        {
            LogUtils2.debug(TAG_ACCOUNTLOGIN, "unRegistBBKAccountsUpdateListener remove accountmanager");
            // The map entry is removed only after AccountManager accepts the removal; if that
            // throws, the entry stays.
            accountManager.removeOnAccountsUpdatedListener(listenerMap.get(listener));
            listenerMap.remove(listener);
        } catch (Exception e) {
            LogUtils2.warn(TAG_ACCOUNTLOGIN, "", e);
        }
    }

    /**
     * Remembers the last account set seen and turns AccountManager's full account lists into login
     * and logout transitions for one listener.
     */
    public class AccountsUpdateForwarder implements OnAccountsUpdateListener {

        /**
         * Despite its name, this decides only whether the very first delivery is forwarded, with
         * or without an account.
         */
        public boolean notifyWhenEmpty;
        public OnBBKAccountsUpdateListener listener;
        /**
         * Null until the first delivery; afterwards it holds zero or one account.
         */
        public Account[] cachedAccounts;

        public AccountsUpdateForwarder(boolean notifyWhenEmpty, OnBBKAccountsUpdateListener listener) {
            this.notifyWhenEmpty = notifyWhenEmpty;
            this.listener = listener;
        }

        @Override
        public void onAccountsUpdated(Account[] newAccounts) {
            LogUtils2.info(TAG_ACCOUNTLOGIN, "onAccountsUpdated ...");
            Account[] result = null;
            boolean isLogin = false;
            Account bbkAccount = null;
            // Only the first account of the shared type is kept; further matches and other types
            // are ignored.
            for (Account account : newAccounts) {
                if ("BBKOnLineService".equals(account.type)) {
                    LogUtils2.debug(TAG_ACCOUNTLOGIN, "-------currentLogin Type is account-------");
                    isLogin = true;
                    bbkAccount = account;
                    break;
                }
            }
            // Example with notifyWhenEmpty false: a first call with no account caches an empty
            // array and stays silent; a later call with the account forwards it; a repeat only
            // refreshes the cache; a call without it forwards an empty array.
            if (cachedAccounts == null) {
                if (bbkAccount != null) {
                    cachedAccounts = new Account[]{bbkAccount};
                } else {
                    cachedAccounts = new Account[0];
                }
                if (notifyWhenEmpty) {
                    result = cachedAccounts;
                }
            } else if (cachedAccounts.length == 0) {
                if (isLogin) {
                    result = new Account[]{bbkAccount};
                    cachedAccounts = result;
                }
            } else {
                // Still logged in, so the cache takes the possibly different account without a
                // callback.
                if (isLogin) {
                    cachedAccounts = new Account[]{bbkAccount};
                } else {
                    result = new Account[0];
                    cachedAccounts = result;
                }
            }
            if (result == null) {
                return;
            }
            if (listener != null) {
                listener.onAccountsUpdated(result);
            }
        }
    }

}
