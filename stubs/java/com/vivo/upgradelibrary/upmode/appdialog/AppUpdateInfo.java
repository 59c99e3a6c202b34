// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the answer of
// the upgrade server: stat 210 means a newer version can be downloaded, STAT_NO_NEW_VERSION that
// the installed one is the latest.
package com.vivo.upgradelibrary.upmode.appdialog;

public class AppUpdateInfo {
    public static final int STAT_NEW_VERSION = 210;
    public static final int STAT_NO_NEW_VERSION = 200;

    /** Conditions of a silent install. */
    public static class SilentInstallCondition {
        public boolean condition;
    }

    public int stat;
    public int vercode;
    public String vername;
    public String filename;
    public String downloadUrl;
    public String sha256;
    public long silentDownloadTime;
    public SilentInstallCondition sic;

    public String getSha256() {
        return sha256;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{stat=" + stat + ", vercode=" + vercode + ", vername=" + vername + ", filename=" + filename + "}";
    }
}
