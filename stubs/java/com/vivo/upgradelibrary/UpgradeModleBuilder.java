// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the look of
// its upgrade dialog.
package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.common.interfaces.NightMode;

public class UpgradeModleBuilder {
    private static NightMode sNightMode = NightMode.NOT_SUPPORT_NIGHT_MODE;
    private static boolean sNeedUpgradeActivityInNewTask = true;

    public UpgradeModleBuilder setNightMode(NightMode nightMode) {
        sNightMode = nightMode;
        return this;
    }

    public UpgradeModleBuilder setIsNeedUpgradeActivityInNewTask(boolean inNewTask) {
        sNeedUpgradeActivityInNewTask = inNewTask;
        return this;
    }

    public static NightMode getNightMode() {
        return sNightMode;
    }

    public static boolean getIsReomveExitSetupButton() {
        return false;
    }

    public static boolean isSupportBigFont() {
        return true;
    }

    public static boolean isSupportDisplaySize() {
        return true;
    }

    public static boolean isUseThemeMapping() {
        return false;
    }
}
