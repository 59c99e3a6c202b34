// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the app's
// back installer, told when an apk is downloaded and when its install ended.
package com.vivo.upgradelibrary.upmode;

public interface InstallOptimal {
    void onInstallEnd();

    void onApkDownloadEnd(InstallTools installTools);
}
