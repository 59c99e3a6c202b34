/*
 * Starts four third-party SDKs: an AI SDK, a crash collector, a push service and a tips helper.
 * Each method works on its own and configures its SDK through a builder or a singleton, and no
 * state is shared between them. The crash collector's identifier callbacks and the push
 * initialiser take the application from AppUtils2 rather than from a parameter. AppUtils2 must
 * therefore already hold the application before those paths run.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.Identifer;
import com.vivo.push.PushConfig;
import com.vivo.push.PushManager;
import com.vivo.push.util.VivoPushException;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.NetEnv;

import log.Logger;

/**
 * sdk初始化
 */
public abstract class CommonInitHelper {

    /**
     * ai sdk 初始化
     *
     * @param application application
     */
    public static void initAiSdk(  Application application) {
        // The callback only logs. A result code of 200 counts as a successful init, any other code
        // is logged as a failure with that code, and no retry follows.
        AISdkApiCallback apiCallback = new AISdkApiCallback() {
            @Override
            public void onAiResult(int i, String s, int i1, ApiStat apiStat, Object... objects) {
                if (i == 200) {
                    Logger.logInfo("CommonInitHelper", "ai sdk init success!!!");
                } else {
                    Logger.logInfo("CommonInitHelper", "ai sdk init failed, resultCode:" + i);
                }
            }
        };

        AISdkManager.Builder builder = new AISdkManager.Builder();
        // The package name is used as userId. Both stat and apiStatEnable are off, so the SDK is
        // not asked to collect usage statistics. init() is the final call that starts
        // initialisation with these settings.
        builder.context(application.getApplicationContext()).userId(application.getPackageName())
                .callback(apiCallback).application(application).appId("AI_SDK_APP_ID_PLACEHOLDER").stat(false).apiStatEnable(false).init();
    }

    /**
     * 崩溃 sdk 初始化
     *
     * @param application application
     */
    public static void initCrashCollector(Application application) {
        // The log-sending setting is applied before init, so it is already in place when the
        // collector starts.
        CrashCollector.getInstance().setSendLog(true);//启用日志发送
        CrashCollector.getInstance().init(application, false,
                false, new Identifer() {
                    @Override
                    public String getImei() {
                        // The identifier getters are callbacks. They resolve the application
                        // through AppUtils2 whenever the collector asks, not when init runs.
                        return SystemIdUtils.getImei(AppUtils2.getInstance().getApplication());
                    }

                    @Override
                    public String getSn() {
                        return SystemIdUtils.getSerialNumber();
                    }

                    @Override
                    public String getVaid() {
                        // Below Android 10 (API 29) no VAID is queried, and an empty string is
                        // returned instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            return "";
                        }
                        return IdentifierHelper.getInstance().getVAID();
                    }
                }, new IUserConfig() {
                    @Override
                    public boolean isUserAllowAccessNet() {
                        // Network access is allowed when either Bluetooth authorisation or the
                        // privacy agreement holds.
                        return BluetoothManager.isAuthorized() || AuthState.isPrivacyAgreed();
                    }
                });
    }

    /**
     * push sdk初始化
     */
    public static void initVivoPush() {
        try {
            PushConfig config = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build();
            // A VivoPushException from building the config or from initialize is caught and
            // logged, so a push failure never reaches the caller.
            PushManager.getInstance(AppUtils2.getInstance().getApplication()).initialize(config);
        } catch (VivoPushException e) {
            Logger.logError("CommonInitHelper", e.getMessage());
            Logger.logDebug("CommonInitHelper", "vivo push sdk init error");
        }
    }

    /**
     * tips sdk 初始化
     *
     * @param activity activity
     */
    public static void initTipsHelper(Context activity) {
        // The singleton is initialised with the given context first, and debug mode and the user
        // network environment are then applied to it.
        TipsHelperSdk.getInstance().init(activity);
        TipsHelperSdk.getInstance().setDebugMode(true);
        TipsHelperSdk.getInstance().setRunEnv(NetEnv.ENV_USER);
    }

}
