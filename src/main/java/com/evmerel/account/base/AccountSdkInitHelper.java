/*
 * Performs one-time SDK setup. It stores the context and fills the shared AppPackageInfo with the
 * host app's package, version, debug, signature and SDK version data. It then registers a listener
 * that empties the user-info cache after logout and, when AidlManagerFactory asks for it, starts
 * an account recovery fetch. The static isInited flag makes later calls return early. It is set
 * only after every step finishes, so an exception during setup leaves it false and a later call
 * repeats the work.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.manager.OpenidAccountDataManager;
import com.evmerel.account.base.presenter.AccountRecoverySyncTask;
import com.evmerel.account.base.presenter.EmptyPresenterHolder;
import com.evmerel.account.base.presenter.OpenidSavingListener;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.BackgroundExecutor;
import com.evmerel.account.base.utils.LogUtils2;

import vivo.util.VLog;

/**
 * description:Account SDK初始化帮助类
 */
public class AccountSdkInitHelper {
    public static final String TAG = "AccountSdkInitHelper";

    /**
     * Set true at the end of init; nothing shown sets it back to false.
     */
    public static boolean isInited;

    /**
     * 初始化Account SDK
     * @param context 上下文句柄
     */
    public static void init(Context context) {
        LogUtils2.debug(TAG, "------ sdk init begin ------");

        if (isInited) {
            LogUtils2.error(TAG, "sdk has inited!");
            return;
        }

        //context init
        AccountBaseLib.init(context);

        //sdkInfo init
        AppPackageInfo appPackageInfo = AppPackageInfo.getInstance();
        Context appContext = AccountBaseLib.getContext();
        // A null application context skips all package-info filling, but the exit listener, the
        // recovery fetch and the isInited flag below still run.
        if (appContext != null) {
            appPackageInfo.context = appContext;
            appPackageInfo.packageName = appContext.getPackageName();
            Context infoContext = appPackageInfo.context;
            PackageManager packageManager = infoContext.getPackageManager();
            // uid stays -1 and isSystemSign stays false when the lookups below fail.
            int uid = -1;
            boolean isSystemSign = false;
            int versionCode;
            // On lookup failure versionCode falls back to -1 and versionName to null, so
            // AppPackageInfo always receives a value for both.
            try {
                versionCode = packageManager.getPackageInfo(infoContext.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                LogUtils2.debug("Utils", "", e);
                versionCode = -1;
            }
            appPackageInfo.versionCode = versionCode;
            Context nameContext = appPackageInfo.context;
            PackageManager namePackageManager = nameContext.getPackageManager();
            String versionName;
            try {
                versionName = namePackageManager.getPackageInfo(nameContext.getPackageName(), 0).versionName;
            } catch (Exception e) {
                LogUtils2.debug("Utils", "", e);
                versionName = null;
            }
            appPackageInfo.versionName = versionName;
            appPackageInfo.isDebug = AccountUtils.isDebuggable(appPackageInfo.context);
            appPackageInfo.sdkVersionName = "2.1.1.4";
            appPackageInfo.sdkVersionCode = 2114;
            String packageName = appPackageInfo.packageName;
            // 检查是否为系统签名
            try {
                PackageManager signPackageManager = appContext.getPackageManager();
                try {
                    uid = signPackageManager.getApplicationInfo(packageName, 0).uid;
                } catch (PackageManager.NameNotFoundException e) {
                    VLog.d("Utils", "[getPackagesForUid], e = ", e);
                }
                // checkSignatures returns 0 (PackageManager.SIGNATURE_MATCH) only when the
                // signatures of both uids match. Any other result, or any exception in this block,
                // leaves isSystemApp false.
                if (signPackageManager.checkSignatures(uid, 1000) == 0) {
                    isSystemSign = true;
                }
            } catch (Exception e) {
                VLog.d("Utils", "[isSystemSign], e = ", e);
            }
            appPackageInfo.isSystemApp = isSystemSign;
            try {
                appPackageInfo.passportSdkVersion = 1100;
            } catch (Throwable e) {
                LogUtils2.debug("AppPackageInfo", "app not import account passport sdk");
            }
            // When the passport provider is installed and the recorded passport version is below
            // 1100, non-debuggable builds only log, while debuggable builds throw and abort init
            // before isInited is set.
            if (appPackageInfo.isPassportProviderInstalled() && 1100 > appPackageInfo.passportSdkVersion) {
                LogUtils2.error("AppPackageInfo", "Account Passport sdk version is lower than require version");
                if (appPackageInfo.isDebug) {
                    throw new RuntimeException("Account Passport sdk version is lower than require version:1100");
                }
            }
            LogUtils2.info("AppPackageInfo",
                    "AccountSDK init packageName:" + appPackageInfo.packageName + ", versionName:" + appPackageInfo.versionName
                    + ", versionCode:" + appPackageInfo.versionCode + ", sdkVersionName:" + appPackageInfo.sdkVersionName
                    + ", sdkVersionCode:" + appPackageInfo.sdkVersionCode + ", isSystemApp:" + appPackageInfo.isSystemApp
                    + ", ImportPassportSdk:" + appPackageInfo.isPassportProviderInstalled() + ", isDebug:" + appPackageInfo.isDebug);
            LogUtils2.info("AppPackageInfo", "BBKAccount app versionName:" + AccountUtils.getAccountAppVersionName()
                    + ", versionCode:" + AccountUtils.getAccountAppVersionCode());
        }

        //注册登出监听器
        registerAccountExitListener();

        EmptyPresenterHolder emptyPresenterHolder;
        emptyPresenterHolder = new EmptyPresenterHolder();
        // The recovery fetch runs only when shouldWaitForFbeUnlock returns true.
        // shouldSyncInBackground then chooses between an AccountRecoverySyncTask on
        // BackgroundExecutor and a getAccountData call that reports to OpenidSavingListener. Both
        // paths get a fresh EmptyPresenterHolder.
        if (AidlManagerFactory.shouldWaitForFbeUnlock(AccountBaseLib.getContext())) {
            if (AccountUtils.shouldSyncInBackground()) {
                BackgroundExecutor.getInstance().execute(new AccountRecoverySyncTask(emptyPresenterHolder));
            } else {
                OpenidSavingListener listener = new OpenidSavingListener(emptyPresenterHolder);
                OpenidAccountDataManager.getInstance().getAccountData(listener);
            }
        }

        isInited = true;

        LogUtils2.debug(TAG, "------ sdk init end ------");
    }

    /**
     * 注册用户登出的监听器
     */
    public static void registerAccountExitListener() {
        LogUtils2.debug(TAG, "registerAccountExitListener");
        // Each call registers one more listener. init calls this once per run that passes the
        // isInited check.
        OnBBKAccountsUpdateListener onBBKAccountExitListener = new OnBBKAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                // Runs on any account list update, but clears the cache only when isLogin reports
                // logged out. A login or any other change keeps cached user info. evictAll removes
                // every entry from AccountInfoCache.
                if (!BBKAccountManager.getInstance().isLogin()) {
                    //账号已经登出，清空用户信息缓存
                    AccountManagerProxy.getInstance();
                    LogUtils2.info("AccountManagerProxy", "clearCache");
                    AccountInfoCache.getInstance().cache.evictAll();
                }
            }
        };
        BBKAccountManager.getInstance().registBBKAccountsUpdateListener(onBBKAccountExitListener);
    }
}
