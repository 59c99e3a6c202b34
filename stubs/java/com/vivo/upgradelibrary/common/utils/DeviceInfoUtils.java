// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the clean-up of
// a pending silent install (its downloaded file, its timings) and device facts.
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeSettings;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ForegroundBridge;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.NetChangeReceiverHelper;

import java.io.File;

public class DeviceInfoUtils {
    /** Deletes the downloaded apk (and forgets the pending update unless it is kept). */
    public static void clearInstallFile(boolean keepUpdateInfo) {
        Context context = ModuleBridgeProvider.getInstance().getContext();
        String path = ModuleBridgeSettings.getInstance().getDownloadFile(context);
        if (path != null) {
            new File(path).delete();
        }
        if (!keepUpdateInfo) {
            UpgradeUtils.setUpdateInfo(null);
        }
    }

    /** Stops every timing that waits for a moment to install silently. */
    public static void unregisterAllSilentTiming() {
        ForegroundBridge bridge = ModuleBridgeRegistry.getInstance().getForegroundBridge();
        if (bridge != null) {
            bridge.unregisterAllListeners();
        }
        Context context = ModuleBridgeProvider.getInstance().getContext();
        if (context != null) {
            NetChangeReceiverHelper.disableNetChangeReceiver(context);
        }
    }

    public static boolean isDynamicColorSupported() {
        return false;
    }

    private static volatile long sRefreshTime;

    /** Notes the start of an upgrade (device facts are read fresh from then on). */
    public static void refresh() {
        sRefreshTime = System.currentTimeMillis();
    }

    /** Whether no activity of the app is shown. */
    public static boolean isInBackground(Context context) {
        com.vivo.upgradelibrary.common.modulebridge.bridge.ForegroundBridge bridge = ModuleBridgeRegistry.getInstance().getForegroundBridge();
        return bridge == null || bridge.isBackground();
    }

    /** The text of a notification tip (51: the new version is ready to install). */
    public static String getTipText(int type) {
        return type == 51 ? "A new version is ready to install" : "";
    }
}
