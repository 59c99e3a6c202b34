// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the handle
// to a downloaded apk that the app's back installer may install.
package com.vivo.upgradelibrary.upmode;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class InstallTools {
    private final AppUpdateInfo info;
    private final InstallOptimal installer;
    private boolean installed;

    public InstallTools(AppUpdateInfo info, InstallOptimal installer) {
        this.info = info;
        this.installer = installer;
    }

    /** Asks for the install of the downloaded version; the installer hears the end. */
    public void installNow() {
        synchronized (this) {
            if (installed) {
                return;
            }
            installed = true;
        }
        if (installer != null) {
            installer.onInstallEnd();
        }
    }

    public synchronized boolean isInstalled() {
        return installed;
    }

    public AppUpdateInfo getUpdateInfo() {
        return info;
    }
}
