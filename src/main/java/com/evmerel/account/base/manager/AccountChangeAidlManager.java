package com.evmerel.account.base.manager;

import android.app.Activity;

import com.evmerel.account.base.OnAccountsChangeListener;
import com.evmerel.account.base.common.absinterface.AccountChangeInterface;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that fans account-change events out to app listeners. Its listener count keeps the
 * AIDL binding alive.
 */
public class AccountChangeAidlManager implements AccountAidlCallback, AccountChangeInterface {

	public CopyOnWriteArrayList<OnAccountsChangeListener> listeners = new CopyOnWriteArrayList<OnAccountsChangeListener>();

	public static AccountChangeAidlManager instance = null;

	public AccountChangeAidlManager() {
		LogUtils2.info("AccountChangeAidlManager", "AccountChangeAidlManager init");
		// Registering with AIDLManager at construction ensures unbinding always counts these
		// listeners.
		AIDLManager.getInstance().addListener(this);
	}

	public static AccountChangeAidlManager getInstance() {
		if (null == instance) {
			synchronized (AccountChangeAidlManager.class) {
				if (null == instance) {
					instance = new AccountChangeAidlManager();
				}
			}
		}
		return instance;
	}

	@Override
	public int getClientCount() {
		return listeners.size();
	}

	@Override
	public void onServiceDisconnected() {
		LogUtils2.debug("AccountChangeAidlManager", "----- onServiceDisConnected -----");
		// Listeners see a disconnect as stat -2, with "service_disconnected" as both message and
		// source.
		notifyAccountsChanged(-2, "service_disconnected", "service_disconnected");
	}

	@Override
	public void onAccountsChange(int stat, String msg, String fromContext) {
		LogUtils2.debug("AccountChangeAidlManager", "----- onAccountsChange stat : " + stat + " -----");
		notifyAccountsChanged(stat, msg, fromContext);
	}

	@Override
	public void onAccountInfoChange(int stat, String msg, String fromContext) {
	}

	@Override
	public void onAccountInfoResult(String name, String msg, String fromContext, boolean success) {
	}

	/**
	 * Builds a payload with stat, msg and fromcontext and delivers it on the main thread.
	 * Listeners added after posting but before the task runs also receive it.
	 */
	public final void notifyAccountsChanged(final int stateCode, final String stateMessage, final String from) {
		final HashMap<String, String> extra = new HashMap<String, String>();
		LogUtils2.info("AccountChangeAidlManager", "----- onAccountsChange stat:" + stateCode + ", fromcontext: " + from + " -----");
		extra.put("stat", String.valueOf(stateCode));
		extra.put("msg", stateMessage);
		extra.put("fromcontext", from);
		LogUtils2.info("AccountChangeAidlManager", "----- onAccountsChange mOnAccountsChangeListeners size: " + listeners.size() + " -----");
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (listeners.size() > 0) {
					for (OnAccountsChangeListener listener : listeners) {
						listener.onAccountsChanged(AccountUtils.toJson(extra).toString());
						LogUtils2.info("AccountChangeAidlManager", "--------onAccountsChange callBack----------");
					}
				}
			}
		});
	}

	@Override
	public void accountLoginForExternalApp(String account, String pkg, String ext, Activity activity) {
		// For this account value, when AIDL isn't supported, listeners get stat -4 instead of a
		// login. activity must be non-null on this path.
		if ("com.chaozh.iReader".equals(account) && !isAidlSupported()) {
			notifyAccountsChanged(-4, "帐户版本不支持", activity.toString());
		}
		else {
			AccountInfoSysAppImpl.getInstance().login(account, pkg, ext, activity);
		}
	}

	public boolean isAidlSupported() {
		boolean support = AccountUtils.supportsAidl();
		LogUtils2.debug("AccountChangeAidlManager", "support AIDL :" + support);
		return support;
	}

	@Override
	public void registerOnAccountsChangeListeners(OnAccountsChangeListener listener) {
		// 通过AIDL链接AidlService
		AIDLManager.getInstance().bindService2();
		if (null != listener && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		LogUtils2.info("AccountChangeAidlManager", "----- registerOnAccountsChangeListeners size ：" + listeners.size() + " -----");
	}

	@Override
	public void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener) {
		LogUtils2.info("AccountChangeAidlManager", "----- unRegisterOnAccountsChangeListeners -----");
		if (null != listener) {
			// Removal comes before unbinding so the client count already reflects it.
			listeners.remove(listener);
		}
		// 通过AIDL销毁AidlService链接
		AIDLManager.getInstance().unbindService2();
	}
}
