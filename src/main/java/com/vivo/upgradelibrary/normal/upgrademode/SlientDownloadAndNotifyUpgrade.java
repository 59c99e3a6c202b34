/*
 * Level-2 upgrade mode whose download callbacks mostly just log, and which installs an existing or
 * downloaded file through a chain of installers. The constructor builds three installers and an
 * InstallNotifier from the context and appUpdateInfo it inherits. A download failure is passed on
 * to handleDownloadFailed. An existing file goes through an interception check and an
 * ignore-version check, then is handed to the thread pool for the install check. installByorder
 * shows a notification when an installer is able to install, then tries fileInstaller,
 * normalInstallHandler and directInstaller in turn.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeInstaller;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeProvider;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.upgrademode.install.DirectInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.FileInstaller;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils.UpgradeIgnoreUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.NormalInstallHandler;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public class SlientDownloadAndNotifyUpgrade extends UiBaseUpgrade {
    public static final String TAG = "SlientDownloadAndNotifyUpgrade";
    private NormalInstallHandler normalInstallHandler;
    protected DirectInstaller directInstaller;
    protected FileInstaller fileInstaller;
    private InstallNotifier installNotifier;

    public SlientDownloadAndNotifyUpgrade(UpgradeParams args) {
        super(args);
        UpgradeLogger.log(TAG, "SlientDownloadAndNotifyUpgrade constructor");
        // All four helpers share the inherited context and appUpdateInfo, so they act on the same
        // update.
        this.normalInstallHandler = new NormalInstallHandler(this.context, this.appUpdateInfo);
        this.fileInstaller = new FileInstaller(this.context, this.appUpdateInfo);
        this.directInstaller = new DirectInstaller(this.context, this.appUpdateInfo);
        this.installNotifier = new InstallNotifier(this.context, this);
    }

    /**
     * These static accessors let other classes that hold an instance reach its appUpdateInfo and
     * its private helpers.
     */
    public static AppUpdateInfo getAppUpdateInfo(SlientDownloadAndNotifyUpgrade upgrade) {
        return upgrade.appUpdateInfo;
    }

    public static NormalInstallHandler getNormalInstallHandler(SlientDownloadAndNotifyUpgrade upgrade) {
        return upgrade.normalInstallHandler;
    }

    public static InstallNotifier getInstallNotifier(SlientDownloadAndNotifyUpgrade upgrade) {
        return upgrade.installNotifier;
    }

    public void onDownloadSuccess(String msg) {
        UpgradeLogger.log(TAG, "onDownloadSuccess: file path is " + msg);
    }

    public void prepareDownload(float currentDownloadPercent) {
        UpgradeLogger.log(TAG, "prepareDownload");
    }

    public void onDownloadCancel() {
        UpgradeLogger.log(TAG, "onDownloadCanceled");
    }

    public void onDownloadFailed(DownloadState msg) {
        // A null state is only logged, so handleDownloadFailed is never reached without a code.
        if (msg == null) {
            UpgradeLogger.log(TAG, "download state is null");
            return;
        }
        handleDownloadFailed(msg.getCode());
        UpgradeLogger.log(TAG, "onDownloadFailed:" + msg.getReason() + " code:" + msg.getCode());
    }

    public void onProgressUpdate(float percentage, boolean done) {
    }

    public void dealNoneNetWorkBeforeDownload() {
        super.dealNoneNetWorkBeforeDownload();
        UpgradeLogger.log(TAG, "handle none network");
    }

    public void dealDownloadFileExist(String filePath) {
        // When the module bridge installer intercepts the current host, this method does nothing,
        // not even the base handling.
        if (!ModuleBridgeInstaller.getInstance().isIntercepted(ModuleBridgeProvider.getInstance().getHost())) {
            super.dealDownloadFileExist(filePath);
            // For an ignored version the base handling has already run; only the install is
            // skipped.
            if (UpgradeIgnoreUtils.isIgnoredVersion(this.appUpdateInfo)) {
                UpgradeLogger.log(TAG, "file exist but upgrade is stop because Ignore Version");
                return;
            }
            UpgradeLogger.log(TAG, "dealDownloadFileExist");
            installWhenFileExist(filePath);
        }
    }

    public void prepareUpgrade(boolean isExistFile) {
        UpgradeLogger.log(TAG, "prepareUpgrade");
        doPrepareUpgrade(TAG, isExistFile);
    }

    public int getUpgradeLevel() {
        return 2;
    }

    /**
     * Always true, so this mode never stops an upgrade at this check.
     */
    public boolean checkCanContinueUpgrade() {
        return true;
    }

    public void installAfterDownload(String filePath) {
        super.installAfterDownload(filePath);
        UpgradeLogger.log(TAG, "installAfterDownload");
    }

    public void installWhenFileExist(String filePath) {
        super.installWhenFileExist(filePath);
        UpgradeLogger.log(TAG, "installWhenFileExist " + filePath);
        // The check runs on the shared thread pool, so this method returns before any install
        // decision is made.
        ThreadPool.getExecutor().execute(new InstallCheckRunnable(this, filePath));
    }

    public void installByorder(String filePath) {
        // The notification with tip 51 appears only if fileInstaller or normalInstallHandler can
        // install; when only directInstaller will act, no notification is shown.
        if (this.fileInstaller.canInstall() || this.normalInstallHandler.canInstall()) {
            this.installNotifier.showNotification(DeviceInfoUtils.getTipText(51), 51);
        }
        // The chain short-circuits: normalInstallHandler runs only if fileInstaller returns false,
        // and directInstaller runs only if both return false, each with the same -1 argument.
        if (!this.fileInstaller.install(filePath, -1) && !this.normalInstallHandler.install(filePath, -1)) {
            this.directInstaller.install(filePath, -1);
        }
    }
}
