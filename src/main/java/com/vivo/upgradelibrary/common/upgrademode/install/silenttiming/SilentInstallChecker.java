/*
 * Holds the checks and the install call that the silent install timings share for one
 * AppUpdateInfo. Callers run isFileValid first, then isPowerConditionOk and isWithinTime, then
 * isUpdateInfoUnchanged, and only then startInstall. The static checkRequestCount, which the
 * timing classes increment, caps how many update-info checks they make. isOverTime is the static
 * time test behind isWithinTime.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.request.UpdateInfoRequester;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeContext;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeSettings;
import com.vivo.upgradelibrary.common.upgrademode.install.FileInstaller;
import com.vivo.upgradelibrary.common.utils.NightModeUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 静默安装条件检查类
 */
public final class SilentInstallChecker {
    /**
     * 129600000 ms is 36 hours, measured from updateInfo.silentDownloadTime in isOverTime.
     */
    public static final Long OVER_TIME_MILLIS = 129600000L;
    /**
     * Static: it is incremented only on the EXECUTOR thread, and nothing shown resets it.
     */
    public static int checkRequestCount = 0;
    private AppUpdateInfo updateInfo;

    public SilentInstallChecker(AppUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 校验静默安装文件的 sha256
     */

    public boolean isFileValid() {
        if (updateInfo == null) {
            return false;
        }
        String fileSha256 = updateInfo.getSha256();
        // A missing expected hash counts as invalid, so no install is attempted without one.
        if (TextUtils.isEmpty(fileSha256)) {
            UpgradeLogger.d("InnerInstallUtils", " no file sha256");
            return false;
        }
        // Hashes the download file resolved from the provider's context, not from any context a
        // caller passes.
        String currentFile256 = ModuleBridgeContext.getInstance().getDigests().computeSha256(
                ModuleBridgeSettings.getInstance().getDownloadFile(
                        ModuleBridgeProvider.getInstance().getContext()));
        if (!fileSha256.equals(currentFile256)) {
            UpgradeLogger.d("InnerInstallUtils", " sha256 diff fileSha256 is "
                    + fileSha256 + ", currentFile256 is " + currentFile256);
            return false;
        }
        return true;
    }

    /**
     * 检查安装是否过期
     */
    public boolean isWithinTime() {
        if (isOverTime(updateInfo)) {
            if (updateInfo != null) {
                UpgradeLogger.d("InnerInstallUtils", "over time");
                UpgradeUtils.setUpdateStatus(updateInfo, 4);
            }
            return false;
        }
        return true;
    }

    /**
     * 检查升级信息是否变化
     */
    public boolean isUpdateInfoUnchanged(Context context) {
        String fingerprint = UpgradeUtils.getUpdateFingerprint(updateInfo, context);
        // An empty fingerprint is treated as changed info, which makes each caller delete the file
        // and drop the timings.
        if (TextUtils.isEmpty(fingerprint)) {
            return false;
        }
        UpdateInfoRequester<AppUpdateInfo> requester = ModuleBridgeContext.getInstance().getRequester();
        // With no requester, or when the request returns null, the stored info is taken as
        // unchanged and the install may go ahead.
        if (requester == null) {
            return true;
        }
        AppUpdateInfo requestResult = requester.request(
                ModuleBridgeContext.getInstance().getRequestParams());
        if (requestResult == null) {
            UpgradeLogger.d("InnerInstallUtils", "check request info : RESUME . check request fail");
            return true;
        } else {
            String newFingerprint = UpgradeUtils.getUpdateFingerprint(requestResult, context);
            if (fingerprint.equals(newFingerprint)) {
                return true;
            }
            UpgradeLogger.d("InnerInstallUtils", "checkUpdateInfo , has new info");
            ModuleBridgeProvider.getInstance().getContext();
            // When the request returns a different fingerprint, the stored update status is reset
            // with 2 and false is returned, so the caller deletes the old file.
            UpgradeUtils.resetUpdateStatus(updateInfo, 2);
            return false;
        }
    }

    /**
     * 是否满足条件
     */
    public boolean isPowerConditionOk(Context context) {
        // When sic exists and its condition flag is false, the power and night mode test is
        // skipped; a null updateInfo or sic falls through to that test.
        if (updateInfo != null && updateInfo.sic != null
                && !updateInfo.sic.condition) {
            return true;
        }
        // Requires a connected charger and night mode turned off.
        if (!UpgradeUtils.isPowerConnected(context) || NightModeUtils.isNightModeOn(context)) {
            UpgradeLogger.d("InnerInstallUtils", "power condition fail");
            return false;
        }
        return true;
    }

    /**
     * 安装
     */
    public void startInstall(Context context, int type) {
        if (updateInfo == null) {
            return;
        }
        FileInstaller installer = new FileInstaller(context, updateInfo);
        installer.install(ModuleBridgeSettings.getInstance().getDownloadFile(
                ModuleBridgeProvider.getInstance().getContext()), type);
    }

    public static boolean isOverTime(AppUpdateInfo updateInfo) {
        // A null updateInfo counts as over time.
        if (updateInfo == null) {
            return true;
        }
        long leastTime = updateInfo.silentDownloadTime;
        // A zero download time is replaced by now, so the difference is about zero and the update
        // is never over time. With a real time, for example 37 hours ago, the difference of
        // 133200000 exceeds 129600000 and true is returned.
        if (leastTime == 0L) {
            leastTime = System.currentTimeMillis();
        }
        UpgradeLogger.d("InnerInstallUtils", "leastTime time is " + leastTime + " , now is " + System.currentTimeMillis());
        if (leastTime != 0L && System.currentTimeMillis() - leastTime > OVER_TIME_MILLIS) {
            return true;
        }
        return false;
    }

}
