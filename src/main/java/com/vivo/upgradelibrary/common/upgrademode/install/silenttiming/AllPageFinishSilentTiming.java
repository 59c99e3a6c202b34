/*
 * Runs a silent install check once every page of the app has finished. checkAllPageFinish
 * registers this object with the ForegroundBridge and starts the check at once if all pages are
 * already finished; otherwise onAllPageFinish starts it later. Both paths hand runSilentCheck to
 * the shared EXECUTOR. The check validates the downloaded file, then the power and time
 * conditions, then bumps the request counter that every timing class shares in
 * SilentInstallChecker, and finally compares update info before installing with type 2.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ForegroundBridge;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class AllPageFinishSilentTiming implements ForegroundBridge.AllPageFinishListener,
        SilentWorkExecutor {
    private static final String TAG = "AllPageFinishSilentTime";
    private SilentInstallChecker installChecker;

    public AllPageFinishSilentTiming(final AppUpdateInfo updateInfo) {
        installChecker = new SilentInstallChecker(updateInfo);
    }

    @Override
    public void onAllPageFinish(final Context context) {
        UpgradeLogger.d(TAG, "onAllPageFinish work start ");
        // The work leaves the callback thread because runSilentCheck hashes the file and may make
        // an update-info request.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runSilentCheck(AllPageFinishSilentTiming.this, context);
            }
        });
    }

    /**
     * 注册监听，并检查全部页面是否已结束
     */
    public void checkAllPageFinish(final Context context) {
        // With no foreground bridge nothing is registered, and this object never runs a check.
        ForegroundBridge bridge = ModuleBridgeRegistry.getInstance().getForegroundBridge();
        if (bridge != null) {
            bridge.registerListener(this);
            if (bridge.isAllPageFinish()) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        runSilentCheck(AllPageFinishSilentTiming.this, context);
                    }
                });
            } else {
                UpgradeLogger.d(TAG, "is not AllPage Finish this time");
            }
        }
    }

    public static void runSilentCheck(AllPageFinishSilentTiming instance, Context context) {
        if (context == null) {
            return;
        }
        // An invalid file is a final failure: the file is deleted and every silent timing is
        // unregistered, so no later trigger retries.
        if (!instance.installChecker.isFileValid()) {
            DeviceInfoUtils.clearInstallFile(false);
            DeviceInfoUtils.unregisterAllSilentTiming();
            UpgradeLogger.d(TAG, "check file error \uff0cdelete apk and unRegisterAllSilentTiming");
            return;
        }
        // A power or time failure returns without unregistering, so the next all-page-finish
        // callback tries again.
        if (!instance.installChecker.isPowerConditionOk(context)
                || !instance.installChecker.isWithinTime()) {
            UpgradeLogger.d(TAG, "runtime condition error , do nothing");
            return;
        }

        // The counter is static and shared. The first three calls that reach this point, from any
        // timing class, go on to request update info, and from the fourth on the timings are only
        // unregistered.
        SilentInstallChecker.checkRequestCount++;
        if (SilentInstallChecker.checkRequestCount < 4) {
            if (instance.installChecker.isUpdateInfoUnchanged(context)) {
                UpgradeLogger.d(TAG, "install now , and unRegisterAllSilentTiming");
                DeviceInfoUtils.unregisterAllSilentTiming();
                instance.installChecker.startInstall(context, 2);
                UpgradeLogger.d(TAG, "check update info ok, mCheckUpdateInfoCount is "
                        + SilentInstallChecker.checkRequestCount + ", unRegisterAllSilentTiming");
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
