/*
 * Runnable that installs the file at filePath for a NormalUpgrade after recording the install
 * start. In install-task mode it builds an InstallTask and runs it at once when the app is in the
 * background, or posts it to the upgrade's handler otherwise. Without that mode it follows
 * SilentInstallChecker: it shows a dialog in the foreground, or tries preferred then fallback
 * installers in the background. If no silent install is possible, it uses normalInstaller.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ForegroundBridge;
import com.vivo.upgradelibrary.common.upgrademode.InstallRecorder;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallTask;

final class UpgradeInstallTask implements Runnable {
    final String filePath;
    final NormalUpgrade upgrade;

    public UpgradeInstallTask(NormalUpgrade normalUpgrade, String str) {
        this.upgrade = normalUpgrade;
        this.filePath = str;
    }

    public final void run() {
        InstallRecorder.onInstallStart();
        if (this.upgrade.isInstallTaskMode()) {
            // Without an activity the task mode stops here, after onInstallStart has already been
            // recorded.
            if (NormalUpgrade.getActivity(this.upgrade) == null) {
                return;
            }
            InstallTask installTask = new InstallTask(NormalUpgrade.getContext(this.upgrade), this.filePath, NormalUpgrade.getUpdateInfo(this.upgrade).filename);
            ForegroundBridge foregroundBridge = ModuleBridgeRegistry.getInstance().getForegroundBridge();
            // A missing ForegroundBridge counts as foreground, so the task is posted through
            // InstallPostRunnable rather than executed with true.
            if (foregroundBridge != null && foregroundBridge.isBackground()) {
                UpgradeLogger.log("NormalUpgrade", "this app was background, do install silent now");
                installTask.execute(true);
                return;
            }
            NormalUpgrade.getHandler(this.upgrade).post(new InstallPostRunnable(this, installTask));
        } else if (SilentInstallChecker.canInstallSilently()) {
            ForegroundBridge foregroundBridge = ModuleBridgeRegistry.getInstance().getForegroundBridge();
            // A null bridge also counts as foreground here and leads to the dialog; the flag is
            // true only in a system environment with the exit-setup-button removal setting off.
            if (foregroundBridge == null || !foregroundBridge.isBackground()) {
                this.upgrade.installDialogHelper.showInstallDialog(this.filePath, (!UpgradeUtils.isSystemEnvironment() || UpgradeModleBuilder.getIsReomveExitSetupButton()) ? false : true);
            } else if (!this.upgrade.preferredInstaller.install(this.filePath, -1)) {
                this.upgrade.fallbackInstaller.install(this.filePath, -1);
            }
        } else {
            // The boolean result is ignored here, so this path has no fallback installer.
            this.upgrade.normalInstaller.install(this.filePath, -1);
        }
    }
}
