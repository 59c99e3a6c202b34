/*
 * Decides whether an update may be installed without user interaction, using the context held by
 * ModuleBridgeContext; with no context the answer is false.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeContext;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeSettings;
import com.vivo.upgradelibrary.common.utils.NightModeUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.silent.SilentInstallManager;

public final class SilentInstallChecker {
    public static boolean canInstallSilently() {
        Context context = ModuleBridgeContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        if (UpgradeUtils.isSystemEnvironment()) {
            // In a system environment, install permission alone is enough; otherwise a ready
            // SilentInstallManager is prepared before returning true.
            if (UpgradeUtils.hasInstallPermission(context)) {
                return true;
            }
            if (SilentInstallManager.getInstance().isReady()) {
                SilentInstallManager.getInstance().prepare();
                return true;
            }
        } else if (NightModeUtils.isNightMode(context) && !ModuleBridgeSettings.getInstance().isSilentInstallDisabled()) {
            // Outside a system environment, a silent install needs night mode and a setting that
            // does not disable it.
            return true;
        }
        return false;
    }
}
