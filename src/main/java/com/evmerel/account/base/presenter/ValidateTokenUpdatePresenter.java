/*
 * Keeps one shared watcher on AccountManager and tells registered OnVivoTokenUpdateListener
 * objects whether the BBKOnLineService account currently has a validateToken. The first
 * registration attaches this object to AccountManager, and removing the last listener detaches it,
 * so callbacks run only while someone listens. onAccountsUpdated compares the fresh token with
 * lastPwdState and lastToken. It notifies only when presence or value changed, or on the first
 * callback.
 */
package com.evmerel.account.base.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.OnVivoTokenUpdateListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.listener.ValidateTokenUpdateInterface;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ValidateTokenUpdatePresenter implements OnAccountsUpdateListener,
        ValidateTokenUpdateInterface {
    /**
     * Copy-on-write lets register and unregister run while onAccountsUpdated iterates; the loop
     * walks a snapshot taken when it starts.
     */
    public CopyOnWriteArrayList<OnVivoTokenUpdateListener> tokenListeners =
            new CopyOnWriteArrayList<>();
    /**
     * 0 means no account callback has been handled yet, -1 that the last token was empty, and 1
     * that it was not.
     */
    public AtomicInteger lastPwdState = new AtomicInteger(0);
    /**
     * Set only when the token is non-empty, so it keeps the last real token after the token goes
     * empty.
     */
    public AtomicReference<String> lastToken = new AtomicReference<>("");

    public static volatile ValidateTokenUpdatePresenter instance;

    /**
     * Double-checked locking on the volatile field creates a single instance across threads.
     */
    public static ValidateTokenUpdatePresenter getInstance() {
        if (instance == null) {
            synchronized (ValidateTokenUpdatePresenter.class) {
                if (instance == null) {
                    instance = new ValidateTokenUpdatePresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        LogUtils2.d("ValidateVivoToeknUpdatePresenter", "onAccountsUpdated ...");
        String validateToken = "";
        Account currentAccount = null;
        // Stops at the first account of type BBKOnLineService; without one, the method returns and
        // the stored state stays as it was.
        int length = accounts.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Account account = accounts[i];
            if ("BBKOnLineService".equals(account.type)) {
                LogUtils2.i("ValidateVivoToeknUpdatePresenter", "-------currentLogin Type is account-------");
                validateToken = AccountInfoImpl.getInstance().getAccountInfo("validateToken");
                currentAccount = account;
                break;
            }
            i++;
        }
        if (currentAccount == null) {
            return;
        }
        int currentPwdState = TextUtils.isEmpty(validateToken) ? -1 : 1;
        LogUtils2.i("ValidateVivoToeknUpdatePresenter", "LastPwdState state is: " + this.lastPwdState.get() + "currentPwdState :" + currentPwdState);
        // Trace: a first callback with token a notifies (state 0) and stores 1 and a. A second a
        // matches both and stays silent. An empty token then notifies and stores -1 while
        // lastToken keeps a, so later empty callbacks still differ from a and notify again.
        if (this.lastPwdState.get() == 0 || this.lastPwdState.get() != currentPwdState || !TextUtils.equals(this.lastToken.get(), validateToken)) {
            if (TextUtils.isEmpty(validateToken)) {
                this.lastPwdState.set(-1);
            } else {
                this.lastPwdState.set(1);
                this.lastToken.set(validateToken);
            }
            LogUtils2.i("ValidateVivoToeknUpdatePresenter", "mListeners size is: " + this.tokenListeners.size());
            Iterator<OnVivoTokenUpdateListener> it = this.tokenListeners.iterator();
            while (it.hasNext()) {
                OnVivoTokenUpdateListener listenerTmp = it.next();
                LogUtils2.i("ValidateVivoToeknUpdatePresenter", "----------------accountUpdateListener---------");
                // Listeners learn only whether a token exists, not its value.
                listenerTmp.onVivoTokenUpdate(!TextUtils.isEmpty(validateToken));
            }
        }
    }

    @Override // com.evmerel.account.base.listener.ValidateTokenUpdateInterface
    public void registerTokenUpdateListener(OnVivoTokenUpdateListener onVivoTokenUpdateListener) {
        LogUtils2.d("ValidateVivoToeknUpdatePresenter", "registerTokenUpdateListener");
        // The size check runs before the add, so AccountManager is attached when the first
        // listener arrives. On API 26 and above only BBKOnLineService account changes are
        // delivered, and false means no immediate callback at registration.
        if (this.tokenListeners.size() == 0) {
            AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    accountManager.addOnAccountsUpdatedListener(this, null, false, new String[]{"BBKOnLineService"});
                } else {
                    accountManager.addOnAccountsUpdatedListener(this, null, false);
                }
            } catch (Exception e) {
                LogUtils2.i("ValidateVivoToeknUpdatePresenter", "", e);
            }
        }
        // Null and already-present listeners are not added.
        if (onVivoTokenUpdateListener != null && !this.tokenListeners.contains(onVivoTokenUpdateListener)) {
            this.tokenListeners.add(onVivoTokenUpdateListener);
        }
    }

    @Override // com.evmerel.account.base.listener.ValidateTokenUpdateInterface
    public void unRegisterTokenUpdateListener(OnVivoTokenUpdateListener onVivoTokenUpdateListener) {
        LogUtils2.d("ValidateVivoToeknUpdatePresenter", "unRegisterTokenUpdateListener");
        if (onVivoTokenUpdateListener != null) {
            this.tokenListeners.remove(onVivoTokenUpdateListener);
        }
        // Detaches from AccountManager once no listeners remain; an exception from removal is only
        // logged.
        if (this.tokenListeners.size() == 0) {
            AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
            try {
                LogUtils2.i("ValidateVivoToeknUpdatePresenter", "unRegisterTokenUpdateListener remove accountmanager");
                accountManager.removeOnAccountsUpdatedListener(this);
            } catch (Exception e) {
                LogUtils2.w("ValidateVivoToeknUpdatePresenter", "", e);
            }
        }
    }
}
