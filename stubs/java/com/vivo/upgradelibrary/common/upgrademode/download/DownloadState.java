// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: why a download
// failed.
package com.vivo.upgradelibrary.common.upgrademode.download;

public class DownloadState {
    private final int code;
    private final String reason;

    public DownloadState(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
