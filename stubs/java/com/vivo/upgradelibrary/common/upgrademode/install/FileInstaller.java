// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the installer
// of a downloaded apk file, through Android's package installer session.
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileInstaller {
    /** Broadcast that carries the end of an install session. */
    public static final String ACTION_INSTALL_RESULT = "com.vivo.upgradelibrary.INSTALL_RESULT";

    private final Context context;
    private final AppUpdateInfo updateInfo;

    public FileInstaller(Context context, AppUpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    /** Whether an install session can be opened here. */
    public boolean canInstall() {
        return context != null && updateInfo != null;
    }

    /** Writes the apk into an install session; false when there is no file or it fails. */
    public boolean install(String filePath, int type) {
        if (context == null || filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId);
                 InputStream in = new FileInputStream(filePath);
                 OutputStream out = session.openWrite("base.apk", 0, -1)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            }
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                Intent result = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
                session.commit(PendingIntent.getBroadcast(context, sessionId, result,
                        PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
