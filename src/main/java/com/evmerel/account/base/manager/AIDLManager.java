package com.evmerel.account.base.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.evmerel.account.aidl.AccountCallBack;
import com.evmerel.account.aidl.IAccountService;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that owns one binding to the account service. Callbacks added through addListener
 * decide when unbinding is allowed.
 */
public class AIDLManager {

    public String tag = "AIDLManager";

    public IAccountService aidlService;
    public boolean bound;
    public List<AccountAidlCallback> listeners;
    public Intent intent;
    public AidlServiceConnection serviceConnection;
    public AidlCallback callback;
    public static AIDLManager instance = null;

    public AIDLManager() {
        LogUtils2.debug("AIDLManager", "AIDLManager Constructor");
        listeners = new CopyOnWriteArrayList<AccountAidlCallback>();
        serviceConnection = new AidlServiceConnection();
        callback = new AidlCallback();
    }

    public static synchronized AIDLManager getInstance() {
        if (null == instance) {
            synchronized (AIDLManager.class) {
                if (null == instance) {
                    instance = new AIDLManager();
                }
            }
        }
        return instance;
    }

    public void bindService2() {
        LogUtils2.debug(tag, "bindService for normal");
        this.intent = this.buildIntent();
        bindWithIntent(intent);
    }

    /**
     * Uses a fresh intent that carries the "accountinforemote" extra.
     */
    public void bindAccountInfoService() {
        LogUtils2.debug(tag, "bindService for accountInfo start");
        this.intent = this.buildIntent();
        this.intent.putExtra("aidlService", "accountinforemote");
        // When already connected there is no rebind. After 100 ms on the main thread, the new
        // intent is pushed to the service and the callback is registered again.
        if (bound && null != aidlService) {
            LogUtils2.debug(tag, "service is binded already, don't bind again");
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateIntent(AIDLManager.this, intent);
                    registerCallback(AIDLManager.this);
                }
            }, 100);
        }
        else {
            bindWithIntent(this.intent);
        }
        // Below API 26 the service is also started explicitly after 500 ms. The task reads the
        // intent field when it runs, not when it was posted.
        if (Build.VERSION.SDK_INT < 26) {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils2.debug(tag, "startService");
                        AccountBaseLib.getContext().startService(intent);
                    }
                    catch (Exception e) {
                        LogUtils2.error(tag, "", e);
                    }
                }
            }, 500);
        }
        LogUtils2.debug(tag, "bindService for accountInfo end");
    }

    public final boolean bindWithIntent(Intent intent) {
        LogUtils2.debug(tag, "bindService start");
        this.intent = intent;
        // bound only records whether bindService accepted the request. aidlService stays null
        // until onServiceConnected runs.
        this.bound = AccountBaseLib.getContext().bindService(this.intent, serviceConnection, Context.BIND_AUTO_CREATE);
        LogUtils2.debug(tag, "bindService end mIsBind : " + bound);
        return bound;
    }

    /**
     * The explicit package makes this intent resolve only within that app, as explicit service
     * intents require.
     */
    public final Intent buildIntent() {
        final Intent serviceIntent = new Intent("com.evmerel.account.aidlService");
        serviceIntent.setPackage("com.evmerel.account");
        serviceIntent.putExtra("signKey", AccountInfoSysAppImpl.getInstance().getSignKey());
        serviceIntent.putExtra("PackageName", AccountBaseLib.getContext().getPackageName());
        return serviceIntent;
    }

    public void addListener(AccountAidlCallback callBack) {
        LogUtils2.debug(tag, "addListener");
        if (null != listeners && !listeners.contains(callBack)) {
            listeners.add(callBack);
        }
    }

    public boolean isConnected() {
        boolean isConnected = bound && null != aidlService;
        LogUtils2.debug(tag, "isConnected : " + isConnected);
        return isConnected;
    }

    /**
     * Unbinds only when every registered callback reports zero clients. Otherwise the binding is
     * kept. Exceptions are logged, not thrown.
     */
    public void unbindService2() {
        LogUtils2.debug(tag, "unBindService enter start");
        try {
            if (bound) {
                int callCount = 0;
                Iterator<AccountAidlCallback> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    callCount += iterator.next().getClientCount();
                }

                if (callCount == 0) {
                    LogUtils2.debug(tag, "unBindService do work");
                    AccountBaseLib.getContext().unbindService(serviceConnection);
                    bound = false;
                    intent = null;
                }
                else {
                    LogUtils2.debug(tag, "unBindService do nothind");
                }
            }
        }
        catch (Exception e) {
            LogUtils2.error(tag, "", e);
        }
        LogUtils2.debug(tag, "unBindService end");
    }

    public class AidlCallback extends AccountCallBack.AccountCallBackStub {
        @Override
        public void onAccountsChange(int onLine, String openId, String accountName) {
            for (AccountAidlCallback listener : listeners) {
                listener.onAccountsChange(onLine, openId, accountName);
            }
        }

        @Override
        public void onAccountVerifyResult(int result, String value, String msg) {
            for (AccountAidlCallback listener : listeners) {
                listener.onAccountVerifyResult(result, value, msg);
            }
        }

        @Override
        public void onAccountInfoResult(String userMap, String stat, String md5, boolean needUpdate) {
            for (AccountAidlCallback listener : listeners) {
                listener.onAccountInfoResult(userMap, stat, md5, needUpdate);
            }
        }
    }

    /**
     * Returns true even when no service is connected. Only an exception makes it return false.
     */
    public static boolean registerCallback(AIDLManager mgr) {
        boolean regestedCallBack = false;
        // AIDL register callback to server
        try {
            LogUtils2.info(mgr.tag, "registerCallback start");
            IAccountService aidl = mgr.aidlService;
            if (null != aidl) {
                aidl.registerCallBack(AccountBaseLib.getContext().getPackageName(), AccountInfoSysAppImpl.getInstance()
                        .getSignKey(), mgr.callback);
            }
            LogUtils2.info(mgr.tag, "registerCallback end");
            regestedCallBack = true;
        }
        catch (Exception e) {
            LogUtils2.error(mgr.tag, "", e);
        }
        return regestedCallBack;
    }

    public class AidlServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName cname, IBinder ibinder) {
            LogUtils2.debug(tag, "onServiceConnected start");
            bound = true;
            try {
                // IAccountService获取Service对象
                aidlService = IAccountService.AccountServiceStub.asInterface(ibinder);
            }
            catch (Exception e) {
                LogUtils2.error(tag, "", e);
            }

            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateIntent(AIDLManager.this, intent);
                    registerCallback(AIDLManager.this);
                }
            });

            LogUtils2.debug(tag, "onServiceConnected end");
        }

        @Override
        public void onServiceDisconnected(ComponentName cname) {
            LogUtils2.debug(tag, "onServiceDisconnected start !!!");
            // aidlService is not cleared. isConnected still turns false because bound is false.
            bound = false;
            for (AccountAidlCallback accountCallback : listeners) {
                if (null != accountCallback) {
                    accountCallback.onServiceDisconnected();
                }
            }
            LogUtils2.debug(tag, "onServiceDisconnected end !!!");

        }
    }

    public static void updateIntent(AIDLManager mgr, Intent newIntent) {
        LogUtils2.debug(mgr.tag, "updateIntent");
        try {
            // Applies only on API 26 and above with a non-null intent. Below that, the intent
            // reaches the service through startService.
            if (Build.VERSION.SDK_INT >= 26 && null != newIntent) {
                LogUtils2.debug(mgr.tag, "updateIntent start");
                // 对于8.0的手机，手动更新服务的Intent
                mgr.intent = newIntent;
                IAccountService aidl = mgr.aidlService;
                if (null != aidl) {
                    aidl.updateIntent(newIntent);
                }
                LogUtils2.debug(mgr.tag, "updateIntent end");
            }
        }
        catch (Exception e) {
            LogUtils2.error(mgr.tag, "", e);
        }
    }
}
