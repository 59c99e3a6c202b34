// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: its entry
// point. Plain stand-in for the upgrade server: a query answers "no newer version" (the installed
// version code), unless a test gave the server a newer version with setServerUpdateInfo; the
// download of a newer version opens the upgrade dialog (VivoUpgradeActivityDialog) for it, as the
// crash screen's "update" expects (it leaves for the update screen). The back installer is kept for
// the end of the dialog's download, which the dialog's plain content never starts.
package com.vivo.upgradelibrary;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public class UpgrageModleHelper {
    public static final int DEFAULT_FLAG = 0;

    private static final UpgrageModleHelper INSTANCE = new UpgrageModleHelper();

    private final UpgradeModleBuilder builder = new UpgradeModleBuilder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private Identifier identifier;
    private InstallOptimal backInstaller;
    private AppUpdateInfo serverUpdateInfo;
    private int stops;

    public static UpgrageModleHelper getInstance() {
        return INSTANCE;
    }

    public UpgradeModleBuilder getBuilder() {
        return builder;
    }

    public synchronized void initialize(Application application, Identifier identifier) {
        this.application = application;
        this.identifier = identifier;
        com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeProvider.getInstance().init(application);
    }

    public synchronized void registerBackInstaller(InstallOptimal installer) {
        this.backInstaller = installer;
    }

    /** The newest version that the upgrade server offers (a test gives it). */
    public synchronized void setServerUpdateInfo(AppUpdateInfo info) {
        this.serverUpdateInfo = info;
    }

    public void doQueryProgress(UpgradeConfigure configure, final OnUpgradeQueryListener listener,
            OnExitApplicationCallback exitCallback) {
        final AppUpdateInfo answer = query();
        final int stopsBefore;
        synchronized (this) {
            stopsBefore = stops;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (UpgrageModleHelper.this) {
                    // A query stopped before its answer came hears nothing.
                    if (stops != stopsBefore) {
                        return;
                    }
                }
                if (listener != null) {
                    listener.onUpgradeQueryResult(answer);
                }
            }
        });
    }

    public synchronized void doStopQuery() {
        stops++;
    }

    public void doDownloadProgress(AppUpdateInfo info) {
        doDownloadProgress(info, null);
    }

    public void doDownloadProgress(AppUpdateInfo info, OnExitApplicationCallback exitCallback) {
        Application app;
        synchronized (this) {
            app = application;
        }
        if (info == null || info.stat != AppUpdateInfo.STAT_NEW_VERSION || app == null) {
            return;
        }
        ModuleBridgeRegistry.getInstance().setDialogInfo(info);
        app.startActivity(new Intent(app, VivoUpgradeActivityDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The answer of the upgrade server stand-in to a query. */
    public synchronized AppUpdateInfo query() {
        int installed = installedVersionCode();
        if (serverUpdateInfo != null && serverUpdateInfo.vercode > installed) {
            return serverUpdateInfo;
        }
        AppUpdateInfo info = new AppUpdateInfo();
        info.stat = AppUpdateInfo.STAT_NO_NEW_VERSION;
        info.vercode = installed;
        return info;
    }

    private int installedVersionCode() {
        if (application == null) {
            return 0;
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return (int) info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
