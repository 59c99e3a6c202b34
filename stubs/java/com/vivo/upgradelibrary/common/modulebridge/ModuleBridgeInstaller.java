// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the install
// switches of the host app.
package com.vivo.upgradelibrary.common.modulebridge;

import java.util.HashSet;
import java.util.Set;

public class ModuleBridgeInstaller {
    private static final ModuleBridgeInstaller INSTANCE = new ModuleBridgeInstaller();
    private static volatile boolean sStopQueryOnCreate;

    private final Set<String> interceptedHosts = new HashSet<>();

    public static ModuleBridgeInstaller getInstance() {
        return INSTANCE;
    }

    public static boolean isStopQueryOnCreate() {
        return sStopQueryOnCreate;
    }

    public static void setStopQueryOnCreate(boolean stop) {
        sStopQueryOnCreate = stop;
    }

    public synchronized boolean isIntercepted(String host) {
        return interceptedHosts.contains(host);
    }
}
