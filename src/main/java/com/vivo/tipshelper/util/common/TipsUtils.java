/*
 * Decides whether the help-guide feature can be used. It checks, in turn, for the bundled
 * libraries, for opt-in meta-data declared by the installed Tips package, and for the version of
 * that app's APK at a fixed system path. Phones and tablets use separate meta-data keys and
 * version thresholds, chosen by SystemInfoUtils.isTablet. A missing package or unreadable APK
 * yields false (or -1 for the version code) rather than an exception.
 */
package com.vivo.tipshelper.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.ic.webview.CommonWebView;
import androidx.annotation.NonNull;

import app.sysinfo.SystemInfoUtils;

public final class TipsUtils {
    private static final String META_TIPS_SUPPORT = "tips_help_guide_sdk_support";
    private static final String META_TIPS_SUPPORT_PAD = "tips_help_guide_sdk_support_pad";
    private static final String TAG = "TipsUtils";

    /**
     * Returns -1 when the package is not installed or the lookup fails in any other way.
     */
    public static int getTipsVersionCode(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo("com.vivo.Tips", PackageManager.GET_GIDS).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * True only for the exact value "yes"; a failed property read gives null, which
     * TextUtils.equals treats as unequal.
     */
    public static boolean isOverseas(){
        return TextUtils.equals("yes",ReflectUtil.getSystemProperties("ro.vivo.product.overseas"));
    }

    /**
     * A missing meta-data bundle and a missing key both count as unsupported; on a tablet only the
     * pad key is consulted, never the phone key.
     */
    public static boolean tipsHelpGuideSupport(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return false;
            }
            if (SystemInfoUtils.isTablet()) {
                return applicationInfo.metaData.getBoolean(META_TIPS_SUPPORT_PAD, false);
            }
            return applicationInfo.metaData.getBoolean(META_TIPS_SUPPORT, false);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean tipsHelpGuideSupportInstall(Context context) {
        boolean isSupport = false;
        PackageInfo packageInfo;

        try {
            // getPackageArchiveInfo parses the file without installing it; if the file is missing
            // or unreadable it yields null, the field access below then throws into the catch, and
            // the result is false.
            packageInfo = context.getPackageManager().getPackageArchiveInfo("/system/custom/app/VivoTips/VivoTips.apk", PackageManager.GET_ACTIVITIES);
            if (SystemInfoUtils.isTablet()) {
                // Thresholds differ by device class: a phone APK at version 11699 is unsupported
                // and 11700 is supported, while a tablet needs at least 2100000.
                if (packageInfo.versionCode >= 2100000) {
                    isSupport = true;
                }
            } else {
                if (packageInfo.versionCode >= 11700) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return isSupport;
    }


    /**
     * Reading a static field of each class forces it to load, so a missing library surfaces here
     * as ClassNotFoundException or NoClassDefFoundError; the unreachable throw is what lets the
     * checked exception be caught.
     */
    private static boolean jarCheck(){
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // touches both libraries so that their presence is checked
            int webViewMarker = CommonWebView.b;
            Class<?> gsonMarker = Gson.class;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            SLog.i(TAG,"CommonWebView or Gson not found.");
            return false;
        }
    }

    /**
     * Stops at the first check that passes: the library check only when configJarCheck is set,
     * then the installed app's meta-data, then the system APK version.
     */
    public static boolean helpGuideSupport(Context context,boolean configJarCheck,int errorCode){
        if (configJarCheck && jarCheck()) {
            return true;
        }
        if (tipsHelpGuideSupport(context)) {
            return true;
        }
        return tipsHelpGuideSupportInstall(context);
    }


    /**
     * Overseas builds report no Tips app without querying the package manager; otherwise
     * getApplicationInfo throws NameNotFoundException for a missing package, which is logged and
     * gives false.
     */
    public static boolean tipsExist(@NonNull Context context) {
        if (isOverseas()){
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo("com.vivo.Tips", 0) != null;
        } catch (Exception pe){
            SLog.e(TAG,pe);
            return false;
        }
    }
}
