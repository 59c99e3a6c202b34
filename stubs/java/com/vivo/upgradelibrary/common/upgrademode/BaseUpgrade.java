// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the base of an
// upgrade mode. startUpgrade installs an apk already downloaded for the update, else downloads it
// (from the update's download url, into the SDK's download file) and then installs it; the mode
// hears each step through its hooks.
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeContext;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeSettings;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.normal.upgrademode.UpgradeParams;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseUpgrade {
    protected final Context context;
    protected final AppUpdateInfo appUpdateInfo;

    public BaseUpgrade(UpgradeParams params) {
        this.context = params.context;
        this.appUpdateInfo = params.appUpdateInfo;
    }

    public abstract void download(boolean isManual);

    public abstract void prepareUpgrade(boolean isExistFile);

    public abstract void prepareDownload(float currentDownloadPercent);

    public abstract void onProgressUpdate(float percentage, boolean done);

    public abstract void onDownloadSuccess(String filePath);

    public abstract void onDownloadFailed(DownloadState state);

    public abstract void onDownloadCancel();

    public abstract int getUpgradeLevel();

    public abstract boolean checkCanContinueUpgrade();

    public void startUpgrade() {
        prepareUpgrade(isFileReady());
    }

    protected void doPrepareUpgrade(String tag, boolean isExistFile) {
        if (isExistFile) {
            dealDownloadFileExist(downloadFile());
        } else {
            download(false);
        }
    }

    public void dealNoneNetWorkBeforeDownload() {
    }

    public void dealDownloadFileExist(String filePath) {
    }

    public void installAfterDownload(String filePath) {
    }

    public void installWhenFileExist(String filePath) {
    }

    protected void handleDownloadFailed(int code) {
        DeviceInfoUtils.clearInstallFile(true);
    }

    protected void performDownload(boolean isManual) {
        final String target = downloadFile();
        if (target == null || appUpdateInfo == null || appUpdateInfo.downloadUrl == null) {
            onDownloadFailed(new DownloadState(1, "nothing to download"));
            return;
        }
        prepareDownload(0f);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(appUpdateInfo.downloadUrl).openConnection();
                    long total = connection.getContentLengthLong();
                    File file = new File(target);
                    file.getParentFile().mkdirs();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                onProgressUpdate(done * 100f / total, false);
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                    onProgressUpdate(100f, true);
                    if (!isFileReady()) {
                        onDownloadFailed(new DownloadState(3, "file digest differs"));
                        return;
                    }
                    onDownloadSuccess(target);
                    installAfterDownload(target);
                } catch (Exception e) {
                    onDownloadFailed(new DownloadState(2, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private String downloadFile() {
        return ModuleBridgeSettings.getInstance().getDownloadFile(context);
    }

    private boolean isFileReady() {
        String path = downloadFile();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        String expected = appUpdateInfo == null ? null : appUpdateInfo.getSha256();
        return expected == null || expected.equalsIgnoreCase(ModuleBridgeContext.getInstance().getDigests().computeSha256(path));
    }
}
