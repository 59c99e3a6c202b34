/*
 * Reports the host app's package, version and SDK versions as one event, once for each combination
 * of package name, app version code and SDK version code. A preference flag keyed by that
 * combination records that the report was sent. A later call with the same versions therefore does
 * nothing, while a version change produces a new key and a new report.
 */
package com.evmerel.account.base.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evmerel.account.base.command.CommandExecutor;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils;

public class SdkInfoReporter {
    public Context context;
    public String reportKey;

    public void reportSdkInfo() {
        if (this.context == null) {
            return;
        }
        // Nothing runs unless the isSupportedDevice, isFbeEncrypted and isFbeUserUnlocked checks
        // all pass; reportKey is set only inside this branch. Example key: package "pkg", version
        // code 12 and SDK version code 3 give "pkg_12_3".
        if (AccountUtils.isSupportedDevice() && AidlManagerFactory.isFbeEncrypted() && AidlManagerFactory.isFbeUserUnlocked(this.context)) {
            this.reportKey = new StringBuffer().append(AppPackageInfo.getInstance().packageName).append("_").append(AppPackageInfo.getInstance().versionCode).append("_").append(AppPackageInfo.getInstance().sdkVersionCode).toString();
            boolean hasReported;
            try {
                hasReported = this.context.getSharedPreferences("accountSdk_shared_info", 0).getBoolean(this.reportKey, false);
            } catch (Exception e) {
                LogUtils.e("AccountPreferencesHelper", "getBoolean failed key: " + this.reportKey);
                hasReported = false;
            }
            LogUtils.d("ReporterPresenter", "hasReported: " + hasReported);
            if (!hasReported) {
                Bundle data = new Bundle();
                data.putString("sdkAppPackage", AppPackageInfo.getInstance().packageName);
                data.putString("sdkAppVersionName", AppPackageInfo.getInstance().versionName);
                data.putString("sdkAppVersionCode", String.valueOf(AppPackageInfo.getInstance().versionCode));
                data.putString("accountSdkVersionCode", String.valueOf(AppPackageInfo.getInstance().sdkVersionCode));
                data.putString("passportSdkVersionCode", String.valueOf(AppPackageInfo.getInstance().passportSdkVersion));
                data.putString("sdkAppIsSystemApp", AppPackageInfo.getInstance().isSystemApp ? "system" : "non-system");
                // The event carries the current time in milliseconds as text. The flag is set only
                // after the event call, so if the write below fails the flag stays unset and the
                // next call reports again.
                CommandExecutor.reportEvents("10122|011", String.valueOf(System.currentTimeMillis()), "0", data);
                try {
                    SharedPreferences.Editor editor = this.context.getSharedPreferences("accountSdk_shared_info", 0).edit();
                    editor.putBoolean(this.reportKey, true);
                    editor.apply();
                } catch (Exception e) {
                    LogUtils.e("AccountPreferencesHelper", "setBoolean failed key: " + this.reportKey);
                }
            }
        }
    }

    public SdkInfoReporter(Context context) {
        this.context = context;
    }
}
