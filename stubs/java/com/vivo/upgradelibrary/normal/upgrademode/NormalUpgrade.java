// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the upgrade mode that
// asks the user: its installers (session install first, then a system app's install, then the
// system install screen) and the helper that shows the install notice in the upgrade dialog.
package com.vivo.upgradelibrary.normal.upgrademode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.upgrademode.install.DirectInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.FileInstaller;
import com.vivo.upgradelibrary.normal.upgrademode.install.NormalInstallHandler;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public abstract class NormalUpgrade extends UiBaseUpgrade {
    /** Shows the install notice through the upgrade dialog activity. */
    public class InstallDialogHelper {
        public void showInstallNotice(String filePath) {
            showInstallDialog(filePath, false);
        }

        public void showInstallNotice(String filePath, boolean withExitButton) {
            showInstallDialog(filePath, withExitButton);
        }

        public void showInstallDialog(String filePath, boolean withExitButton) {
            Intent intent = new Intent(context, VivoUpgradeActivityDialog.class)
                    .putExtra("filePath", filePath)
                    .putExtra("exitButton", withExitButton)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    final InstallDialogHelper installDialogHelper = new InstallDialogHelper();
    final FileInstaller preferredInstaller;
    final NormalInstallHandler fallbackInstaller;
    final DirectInstaller normalInstaller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NormalUpgrade(UpgradeParams params) {
        super(params);
        preferredInstaller = new FileInstaller(context, appUpdateInfo);
        fallbackInstaller = new NormalInstallHandler(context, appUpdateInfo);
        normalInstaller = new DirectInstaller(context, appUpdateInfo);
    }

    /** Whether installs run as a task of the upgrade dialog's activity. */
    boolean isInstallTaskMode() {
        return VivoUpgradeActivityDialog.getActivity() != null;
    }

    static Activity getActivity(NormalUpgrade upgrade) {
        return VivoUpgradeActivityDialog.getActivity();
    }

    static Context getContext(NormalUpgrade upgrade) {
        return upgrade.context;
    }

    static Context getAppContext(NormalUpgrade upgrade) {
        return upgrade.context == null ? null : upgrade.context.getApplicationContext();
    }

    static AppUpdateInfo getUpdateInfo(NormalUpgrade upgrade) {
        return upgrade.appUpdateInfo;
    }

    static Handler getHandler(NormalUpgrade upgrade) {
        return upgrade.handler;
    }
}
