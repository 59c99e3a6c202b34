/*
 * Runs a silent install check when a custom timing event fires through CustomTimingListener.
 * onCustomTiming wraps this object in a CustomSilentWorkRunnable on the shared EXECUTOR, which
 * calls runSilentCheck. That method checks the file, then power and time, then the shared request
 * counter and the update info, and installs with type 3.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.CustomTimingListener;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CustomSilentTiming implements CustomTimingListener, SilentWorkExecutor {
    private static final String TAG = "CustomSilentTime";
    private SilentInstallChecker installChecker;

    public CustomSilentTiming(AppUpdateInfo updateInfo) {
        installChecker = new SilentInstallChecker(updateInfo);
    }

    @Override
    public void onCustomTiming(Context context) {
        EXECUTOR.execute(new CustomSilentWorkRunnable(this, context));
    }

    public static void runSilentCheck(CustomSilentTiming instance, Context context) {
        if (context == null) {
            return;
        }
        // For an invalid file, the file is deleted and every silent timing is unregistered, which
        // ends all retries.
        if (!instance.installChecker.isFileValid()) {
            DeviceInfoUtils.clearInstallFile(false);
            DeviceInfoUtils.unregisterAllSilentTiming();
            UpgradeLogger.d(TAG, "check file error and unRegisterAllSilentTiming");
            return;
        }
        // When the power or time conditions are not met, the registration is kept, so the next
        // custom timing event retries.
        if (!instance.installChecker.isPowerConditionOk(context)
                || !instance.installChecker.isWithinTime()) {
            UpgradeLogger.d(TAG, "runtime condition error , do nothing");
            return;
        }

        SilentInstallChecker.checkRequestCount++;
        // The counter is shared with the other timing classes, so earlier checks from any of them
        // count toward the limit of three.
        if (SilentInstallChecker.checkRequestCount < 4) {
            if (instance.installChecker.isUpdateInfoUnchanged(context)) {
                UpgradeLogger.d(TAG, "install now and unRegisterAllSilentTiming");
                DeviceInfoUtils.unregisterAllSilentTiming();
                instance.installChecker.startInstall(context, 3);
                UpgradeLogger.d(TAG, "check update info ok, mCheckUpdateInfoCount is "
                        + SilentInstallChecker.checkRequestCount + ", unRegisterAllSilentTiming");
            } else {
                // When the update info has changed, the timings are unregistered and then the old
                // downloaded file is deleted, so it is not installed later.
                DeviceInfoUtils.unregisterAllSilentTiming();
                UpgradeLogger.d(TAG, "check update info error, mCheckUpdateInfoCount is "
                        + SilentInstallChecker.checkRequestCount + ", unRegisterAllSilentTiming");
                DeviceInfoUtils.clearInstallFile(false);
            }
        } else {
            UpgradeLogger.d(TAG, "check request > 3 , fail , and unRegisterAllSilentTiming");
            DeviceInfoUtils.unregisterAllSilentTiming();
        }
    }

}
