/*
 * Base for upgrade modes that checks the network and storage permission before calling
 * performDownload. When offline, download calls dealNoneNetWorkBeforeDownload instead. When the
 * storage permission setting is on but storage is neither accessible nor granted, it asks the
 * registered PermissionBridge and passes the isManual flag to a StoragePermissionCallback, then
 * returns without downloading. startUpgrade refreshes DeviceInfoUtils before the base upgrade
 * starts.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeSettings;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionBridge;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils;
import com.vivo.upgradelibrary.common.utils.PermissionUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;

public abstract class UiBaseUpgrade extends BaseUpgrade {
    public UiBaseUpgrade(UpgradeParams params) {
        super(params);
    }

    // Lets helper classes of this package start the download directly.
    public static void startDownload(UiBaseUpgrade upgrade, boolean isManual) {
        upgrade.performDownload(isManual);
    }

    public void download(boolean isManual) {
        if (NetworkUtils.isConnected(this.context)) {
            // A request is made only when all three hold: the setting is on, storage is not
            // accessible, and permission is missing; in any other case the download goes ahead.
            if (ModuleBridgeSettings.getInstance().isStoragePermissionEnabled() && !UpgradeUtils.isStorageAccessible()
                    && !PermissionUtils.hasStoragePermission()) {
                PermissionBridge permissionBridge = ModuleBridgeRegistry.getInstance().getPermissionBridge();
                if (permissionBridge == null) {
                    UpgradeLogger.log("UiBaseUpgrade", "download but cannot request storage permission");
                    return;
                }
                // If the bridge cannot request or is not active, the method still returns below,
                // so this call starts no download at all.
                if (permissionBridge.canRequest() && permissionBridge.isActive()) {
                    permissionBridge.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            new StoragePermissionCallback(this, isManual));
                }
                return;
            }
            performDownload(isManual);
            return;
        }
        dealNoneNetWorkBeforeDownload();
        UpgradeLogger.log("UiBaseUpgrade", "doDownload: network unconnected...");
    }

    public void startUpgrade() {
        DeviceInfoUtils.refresh();
        super.startUpgrade();
    }
}
