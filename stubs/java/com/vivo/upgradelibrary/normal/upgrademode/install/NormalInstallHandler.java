// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the installer of a
// system app, which may install without asking (through a package installer session).
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.upgrademode.install.FileInstaller;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class NormalInstallHandler {
    private final Context context;
    private final FileInstaller installer;

    public NormalInstallHandler(Context context, AppUpdateInfo updateInfo) {
        this.context = context;
        this.installer = new FileInstaller(context, updateInfo);
    }

    public boolean canInstall() {
        return UpgradeUtils.isSystemEnvironment() && UpgradeUtils.hasInstallPermission(context);
    }

    public boolean install(String filePath, int type) {
        return canInstall() && installer.install(filePath, type);
    }
}
