// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the install that runs
// on the main thread while the app is in front.
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.normal.upgrademode.install.InstallTask;

final class InstallPostRunnable implements Runnable {
    private final UpgradeInstallTask owner;
    private final InstallTask installTask;

    InstallPostRunnable(UpgradeInstallTask owner, InstallTask installTask) {
        this.owner = owner;
        this.installTask = installTask;
    }

    @Override
    public void run() {
        installTask.execute(false);
    }
}
