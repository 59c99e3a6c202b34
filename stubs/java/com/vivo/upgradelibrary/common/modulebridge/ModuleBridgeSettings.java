// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: its settings:
// where the downloaded apk is kept, and whether silent install is off.
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import java.io.File;

public class ModuleBridgeSettings {
    private static final ModuleBridgeSettings INSTANCE = new ModuleBridgeSettings();

    private final boolean silentInstallDisabled = false;

    public static ModuleBridgeSettings getInstance() {
        return INSTANCE;
    }

    public String getDownloadFile(Context context) {
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "upgrade"), context.getPackageName() + ".apk").getAbsolutePath();
    }

    public synchronized boolean isSilentInstallDisabled() {
        return silentInstallDisabled;
    }


    /** Whether the download asks for storage permission (not for the app's own files). */
    public boolean isStoragePermissionEnabled() {
        return false;
    }
}
