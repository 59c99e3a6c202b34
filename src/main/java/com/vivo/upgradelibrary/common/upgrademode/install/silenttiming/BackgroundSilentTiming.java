/*
 * Runs a silent install check after the app has stayed in the background for delayMillis.
 * checkBackgroundState registers this object with the ForegroundBridge and, if the app is already
 * in the background, schedules the check at once through onBackground. Scheduling goes through a
 * main-looper Handler, and onForeground and stopTask remove every pending callback, so returning
 * to the foreground within the delay cancels the check. When the delay expires the work moves to
 * the shared EXECUTOR, where runSilentCheck applies the same file, condition, counter and
 * update-info steps as the other timings and installs with type 1.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ForegroundBridge;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class BackgroundSilentTiming implements ForegroundBridge.BackgroundListener,
        SilentWorkExecutor {
    private static final String TAG = "BackgroundSilentTime";
    /**
     * Delayed callbacks are queued on the main looper, and onForeground and stopTask can cancel
     * them by clearing all of this handler's messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SilentInstallChecker installChecker;
    private long delayMillis;

    public BackgroundSilentTiming(final AppUpdateInfo updateInfo, long backgroundTimeMillis) {
        installChecker = new SilentInstallChecker(updateInfo);
        this.delayMillis = backgroundTimeMillis;
    }

    @Override
    public void onBackground(final Context context) {
        UpgradeLogger.d(TAG, "onBackground " + delayMillis + " after . work");
        // Clearing first keeps at most one pending check, so going to the background twice within
        // the delay restarts the wait instead of running two checks.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        runSilentCheck(BackgroundSilentTiming.this, context);
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * 注册监听，并检查是否处于后台
     */
    public void checkBackgroundState(final Context context) {
        ForegroundBridge bridge = ModuleBridgeRegistry.getInstance().getForegroundBridge();
        if (bridge != null) {
            bridge.registerListener(this);
            if (bridge.isBackground()) {
                onBackground(context);
            }
        }
    }

    @Override
    public void onForeground() {
        UpgradeLogger.d(TAG, "onForeground cancel work");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void stopTask() {
        UpgradeLogger.d(TAG, "stopTask : cancel work");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler hands this to the EXECUTOR thread, so the hash and the update-info request do
     * not block the main thread.
     */
    public static void runSilentCheck(BackgroundSilentTiming instance, Context context) {
        if (context == null) {
            return;
        }

        if (!instance.installChecker.isFileValid()) {
            DeviceInfoUtils.clearInstallFile(false);
            DeviceInfoUtils.unregisterAllSilentTiming();
            UpgradeLogger.d(TAG, "check file error \uff0cdelete apk and unRegisterAllSilentTiming");
            return;
        }
        // A failure here leaves the listener registered, so a later move to the background
        // retries.
        if (!instance.installChecker.isPowerConditionOk(context)
                || !instance.installChecker.isWithinTime()) {
            UpgradeLogger.d(TAG, "runtime condition error , do nothing");
            return;
        }

        // The counter is shared and static: the first three checks that reach this point may
        // install, and the fourth and later only unregister.
        SilentInstallChecker.checkRequestCount++;
        if (SilentInstallChecker.checkRequestCount < 4) {
            if (instance.installChecker.isUpdateInfoUnchanged(context)) {
                UpgradeLogger.d(TAG, "install now , and unRegisterAllSilentTiming");
                ForegroundBridge bridge =
                        ModuleBridgeRegistry.getInstance().getForegroundBridge();
                // The state is checked again after the delay and the request. If the app came back
                // to the foreground meanwhile, nothing is installed and the timings stay
                // registered, although this attempt has already used one count.
                if (bridge != null && bridge.isBackground()) {
                    DeviceInfoUtils.unregisterAllSilentTiming();
                    instance.installChecker.startInstall(context, 1);
                    UpgradeLogger.d(TAG, "check update info ok, mCheckUpdateInfoCount is "
                            + SilentInstallChecker.checkRequestCount + ", unRegisterAllSilentTiming");
                }
            } else {
                DeviceInfoUtils.clearInstallFile(false);
                DeviceInfoUtils.unregisterAllSilentTiming();
                UpgradeLogger.d(TAG, "check update info error, mCheckUpdateInfoCount is "
                        + SilentInstallChecker.checkRequestCount + " delete file and unRegisterAllSilentTiming");
            }
        } else {
            UpgradeLogger.d(TAG, "check request > 3 , fail , and unRegisterAllSilentTiming");
            DeviceInfoUtils.unregisterAllSilentTiming();
        }
    }

}
