// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: what an upgrade
// mode starts with: the context and the update it installs.
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class UpgradeParams {
    public final Context context;
    public final AppUpdateInfo appUpdateInfo;

    public UpgradeParams(Context context, AppUpdateInfo appUpdateInfo) {
        this.context = context;
        this.appUpdateInfo = appUpdateInfo;
    }
}
