// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the installer that
// hands the apk to the system's install screen.
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;

public class DirectInstaller {
    private final Context context;
    private final AppUpdateInfo updateInfo;

    public DirectInstaller(Context context, AppUpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    public boolean install(String filePath, int type) {
        if (context == null || filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
