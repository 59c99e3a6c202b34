// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the check, off the
// main thread, of an apk already downloaded before it is installed in order.
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.utils.UpgradeUtils.UpgradeIgnoreUtils;

import java.io.File;

final class InstallCheckRunnable implements Runnable {
    private final SlientDownloadAndNotifyUpgrade upgrade;
    private final String filePath;

    InstallCheckRunnable(SlientDownloadAndNotifyUpgrade upgrade, String filePath) {
        this.upgrade = upgrade;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (filePath == null || !new File(filePath).isFile()
                || UpgradeIgnoreUtils.isIgnoredVersion(SlientDownloadAndNotifyUpgrade.getAppUpdateInfo(upgrade))) {
            return;
        }
        upgrade.installByorder(filePath);
    }
}
