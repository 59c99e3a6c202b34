// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the silent
// install service of the system. Plain stand-in: the phone offers none, so it is never ready.
package com.vivo.upgradelibrary.normal.upgrademode.install.silent;

public class SilentInstallManager {
    private static final SilentInstallManager INSTANCE = new SilentInstallManager();

    public static SilentInstallManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return false;
    }

    public void prepare() {
    }
}
