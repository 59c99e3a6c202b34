// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the answer of
// an upgrade query.
package com.vivo.upgradelibrary.common.interfaces;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public interface OnUpgradeQueryListener {
    void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo);
}
