/*
 * Runnable that picks how to install the file at filePath for a NormalUpgrade. If
 * SilentInstallChecker allows a silent install, a foreground app gets an install notice, while a
 * background app tries preferredInstaller and then fallbackInstaller if that returns false.
 * Otherwise only the plain install notice is shown.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

final class PermissionInstallTask implements Runnable {
    final String filePath;
    final NormalUpgrade upgrade;

    public PermissionInstallTask(NormalUpgrade normalUpgrade, String str) {
        this.upgrade = normalUpgrade;
        this.filePath = str;
    }

    public final void run() {
        if (SilentInstallChecker.canInstallSilently()) {
            if (!DeviceInfoUtils.isInBackground(NormalUpgrade.getAppContext(this.upgrade))) {
                // The second argument is true only in a system environment where the
                // exit-setup-button removal setting is off.
                this.upgrade.installDialogHelper.showInstallNotice(this.filePath, (!UpgradeUtils.isSystemEnvironment() || UpgradeModleBuilder.getIsReomveExitSetupButton()) ? false : true);
                return;
            }
            if (!this.upgrade.preferredInstaller.install(this.filePath, -1)) {
                this.upgrade.fallbackInstaller.install(this.filePath, -1);
            }
            return;
        }
        this.upgrade.installDialogHelper.showInstallNotice(this.filePath);
    }
}
