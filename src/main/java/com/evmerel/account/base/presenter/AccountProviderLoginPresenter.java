/*
 * Watches a content provider for account changes instead of AccountManager. Any registration call,
 * even with a null listener, registers one shared AccountProviderChangeObserver the first time.
 * Listeners are kept in a copy-on-write list, and loginState holds the last state the observer
 * reported, so callbacks fire only on transitions. Unregistering removes the listener only, and
 * the observer stays registered.
 */
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountLoginInterface;
import com.evmerel.account.base.data.AccountExtrasOperator;
import com.evmerel.account.base.data.AccountInfoOperator;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description:  注册 ContentObserver 监听 Account 数据变化
 */
public class AccountProviderLoginPresenter implements AccountLoginInterface {

    private static final String TAG_ACCOUNTLOGIN = "AccountProviderLoginPresenter";

    public CopyOnWriteArrayList<OnBBKAccountsUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * 0 is the initial unknown state, before the observer has reported anything.
     */
    public AtomicInteger loginState = new AtomicInteger(0);  //-1 log off, 1 log login

    @Override
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean updateImmediately) {
        LogUtils2.info(TAG_ACCOUNTLOGIN, "registBBKAccountsUpdateListener");
        // The provider observer is registered on the first call only; later calls reuse it.
        registerDbListener();
        // Duplicates are ignored, so each listener is called at most once per change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public static volatile AccountProviderLoginPresenter instance;

    /**
     * Double-checked creation of the shared instance; volatile on instance keeps callers from
     * seeing a partly built object.
     */
    public static AccountProviderLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (AccountManagerLoginPresenter.class) {
                if (instance == null) {
                    instance = new AccountProviderLoginPresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        LogUtils2.info(TAG_ACCOUNTLOGIN, "unRegistBBKAccountsUpdateListener");
        if (listener == null) {
            return;
        }
        // Listeners that were never registered leave the list unchanged.
        listeners.remove(listener);
    }

    /**
     * Read and written only inside the synchronized registerDbListener, so concurrent first
     * registrations register one observer.
     */
    private boolean dbListenerRegistered;

    private synchronized void registerDbListener() {
        if (dbListenerRegistered) {
            return;
        }
        dbListenerRegistered = true;
        LogUtils2.info(TAG_ACCOUNTLOGIN, "registerDbListener");
        AccountProviderChangeObserver accountProviderChangeObserver = new AccountProviderChangeObserver(this, null);
        // The URI observed depends on AccountUtils.isSupportAccountExtras; with
        // notifyForDescendants false, only changes reported on that exact URI trigger onChange.
        AccountBaseLib.getContext().getContentResolver().registerContentObserver(AccountUtils.isSupportAccountExtras() ? AccountExtrasOperator.CONTENT_URI
                : AccountInfoOperator.CONTENT_URI, false, accountProviderChangeObserver);
    }
}
