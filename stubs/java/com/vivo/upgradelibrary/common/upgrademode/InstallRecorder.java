// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the record of
// install attempts.
package com.vivo.upgradelibrary.common.upgrademode;

public class InstallRecorder {
    private static int sInstallCount;
    private static long sLastInstallTime;

    public static synchronized void onInstallStart() {
        sInstallCount++;
        sLastInstallTime = System.currentTimeMillis();
    }
}
