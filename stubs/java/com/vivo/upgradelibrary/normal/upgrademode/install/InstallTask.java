// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: one install of a
// downloaded apk: silently through an install session, else through the system's install screen.
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.upgrademode.install.DirectInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.FileInstaller;

public class InstallTask {
    private final Context context;
    private final String filePath;
    private final String fileName;

    public InstallTask(Context context, String filePath, String fileName) {
        this.context = context;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public boolean execute(boolean silent) {
        if (silent && new FileInstaller(context, null).install(filePath, 1)) {
            return true;
        }
        return new DirectInstaller(context, null).install(filePath, -1);
    }
}
