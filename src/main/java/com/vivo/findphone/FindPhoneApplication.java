package com.vivo.findphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.CommonInitHelper;
import com.vivo.findphone.baselibrary.utils.ContextHelper;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;

import app.RenreNiaConfig;
import app.account.VersionUpgradeManager;
import app.report.VivoDataReportWrap;

/**
 * The application: holds the process-wide context and tells whether any screen of the app is
 * showing (started and not yet stopped). onCreate runs the start: the context holders first, then
 * the device state, the SDKs and the initializers that register the broadcast handlers.
 */
public class FindPhoneApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static Context appContext;
    /**
     * Raised on every start and lowered on every stop. The lifecycle callbacks reach it on the
     * main thread.
     */
    private static int startedActivityCount = 0;

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isForeground() {
        return startedActivityCount > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so every step below that calls getAppContext gets a context.
        appContext = getApplicationContext();
        // Counts started, not resumed, activities. A screen that is paused but still visible, such
        // as one behind a dialog, still counts as foreground.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The order follows the class rule: context holders, then device state, SDKs and
        // initializers. An initializer moved above the holders would run before they hold the
        // context.
        AppUtils2.getInstance().init(this, appContext);
        BBKAccountManager.getInstance(this).init(this);
        ContextHelper.copyDataIfNeeded();
        DeviceInfo2.initDeviceInfo(this);
        DevicePolicyChecker.getInstance().checkPolicy(this);
        AppStartup.init(this);
        CommonInitHelper.initCrashCollector(this);
        CommonInitHelper.initAiSdk(this);
        CommonInitHelper.initTipsHelper(this);
        // Applied before the initializers. DefaultCacheStrategy reads its memory cache size once,
        // on first use, so a cache built before this line would keep the earlier size.
        RenreNiaConfig.getInstance().applyConfig(new RenreNiaConfig.ConfigBuilder(this));
        FindNetworkInitializer.init();
        FindPhoneInitializer.init();
        AppInitializer.init();
        ShareLocationHelper.initShareLocation();
        // A user who agreed before gets what CommonHelper.completeAuthorization starts after consent.
        if (BluetoothManager.isAuthorized()) {
            VivoDataReportWrap.init(this);
            VersionUpgradeManager.initUpgradeHelper(this);
        }
    }
}
