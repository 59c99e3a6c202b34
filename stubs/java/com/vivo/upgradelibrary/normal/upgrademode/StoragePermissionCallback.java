// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the answer to the
// storage permission asked before a download: granted starts the download.
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultListener;

final class StoragePermissionCallback implements PermissionResultListener {
    private final UiBaseUpgrade upgrade;
    private final boolean isManual;

    StoragePermissionCallback(UiBaseUpgrade upgrade, boolean isManual) {
        this.upgrade = upgrade;
        this.isManual = isManual;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            UiBaseUpgrade.startDownload(upgrade, isManual);
        }
    }
}
