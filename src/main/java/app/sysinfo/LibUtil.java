/*
 * Holds the current server environment and base URL as mutable static state, opens guide content
 * through one of two launch paths, and records and reports those jumps. openGuide and
 * openGuideWithFallback both fill in defaults and call openGuideFull. openGuideFull picks a path,
 * saves a completion marker when the launch succeeds, and may send a click statistic. Completion
 * is kept in the "tips_jump" preferences, keyed by jumpId, with the current package's versionCode
 * as the value; getJumpCompleted reads it back. reportExposure, reportClick, launchSdkContent and
 * saveJumpCompleted all read TipsHelperSdk's current package info without a null check.
 */
package app.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.vivo.findphone.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stats.StatisticsReporter;

public abstract class LibUtil {

    /**
     * env and baseUrl are public statics, so any caller can overwrite them directly. setEnv is the
     * path that keeps the two consistent.
     */
    public static NetEnv env = NetEnv.ENV_USER;

    public static String baseUrl = "https://api.example";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Does nothing on overseas builds, leaving env and baseUrl as they were. Otherwise ENV_TEST
     * and ENV_PRE each get their own host, and ENV_USER or any other value gets the default host.
     */
    public static void setEnv(NetEnv netEnv) {
        boolean overseasVersion = TipsUtils.isOverseas();
        if (overseasVersion) {
            return;
        }
        env = netEnv;
        switch (env) {
            case ENV_TEST:
                baseUrl = "https://api-test.example";
                break;
            case ENV_PRE:
                baseUrl = "https://api-pre.example";
                break;
            case ENV_USER:
            default:
                baseUrl = "https://api.example";
                break;
        }
    }


    public static NetEnv getEnv() {
        return env;
    }

    /**
     * Sends control_id, the current package name as show_pkg, and its label as show_pkg_name. The
     * label is empty if the lookup fails.
     */
    public static void reportExposure(Context context, int controlId) {
        SLog.v("LibUtil", "reportContainerExposureData");
        Map<String, String> map = new HashMap<>();
        map.put("control_id", String.valueOf(controlId));
        TipsHelperSdk tipsHelperSdk = TipsHelperSdk.getInstance();
        String packageName = tipsHelperSdk.getCurPackageInfo().packageName;
        map.put("show_pkg", packageName);

        String label = getAppLabel(context, packageName);
        map.put("show_pkg_name", label);

        StatisticsReporter.getInstance().report(context, "46|36|1|7", 1, map);
    }

    /**
     * Any failure, including an unknown package (NameNotFoundException), gives an empty string
     * instead of an exception.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            String label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            return label;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds an ACTION_VIEW intent for a fixed file path, using the MIME type the platform maps to
     * the "apk" extension, adds two extras, and launches it. A failed launch is logged inside
     * launchIntent and otherwise ignored.
     */
    public static void installTipsApk(Context context) {
        File file = new File("/system/custom/app/VivoTips/VivoTips.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("install_tip", context.getResources().getString(R.string.tips_sdk_install_tip));
        intent.putExtra("system_install", true);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                "apk");
        intent.setDataAndType(Uri.fromFile(file), type);
        IntentUtils.launchIntent(context, intent);
    }

    /**
     * Returns -1 when jumpId was never saved; otherwise returns the versionCode stored by
     * saveJumpCompleted.
     */
    public static int getJumpCompleted(Context context, int jumpId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tips_jump", Context.MODE_PRIVATE);
        int completed = sharedPreferences.getInt(String.valueOf(jumpId), -1);
        SLog.i("LibUtil","isJumpCompleted:"+ completed);
        return completed;
    }

    public static void openGuide(Context context, int jumpId, boolean needFilter) {
        openGuideWithFallback(context, jumpId, needFilter, false);
    }

    public static void openGuideWithFallback(Context context, int jumpId, boolean needFilter, boolean fallback) {
        openGuideFull(context, jumpId, needFilter, fallback, true);
    }

    /**
     * If guide support is present, the content action is launched. Otherwise, with fallback set,
     * the jumper activity is launched; without it, an install is offered when that is supported.
     * Only a successful launch is saved, and the install path never sets flag. The click report
     * goes out whenever fallback and report are both true, whether or not the launch worked.
     * Example: openGuide(ctx, 5, true) passes fallback=false, so nothing is reported; if guide
     * support is absent, an install intent may be sent, but nothing is saved.
     */
    public static void openGuideFull(Context context, int jumpId, boolean needFilter, boolean fallback, boolean report) {
        boolean flag = false;
        boolean canJump = TipsUtils.tipsHelpGuideSupport(context);
        if (canJump) {
            flag = launchSdkContent(context, jumpId, needFilter);
        } else {
            if (fallback) {
                flag = launchJumperActivity(context, jumpId, needFilter);
            } else {
                if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
                    installTipsApk(context);
                }
            }
        }
        if (flag) {
            saveJumpCompleted(context, jumpId);
        }
        if (fallback && report) {
            LibUtil.reportClick(context, jumpId, 0);
        }
    }

    public static boolean launchJumperActivity(Context context, int jumpId, boolean needFilter) {
        Intent intent = new Intent(context, TipsJumperActivity.class);
        intent.putExtra("jumpId", jumpId);
        intent.putExtra("needFilter", needFilter);
        return IntentUtils.launchIntent(context, intent);
    }

    public static boolean launchSdkContent(Context context, int jumpId, boolean needFilter) {

        // Setting the package makes the intent explicit to that one package, so no other app can
        // resolve the action.
        Intent intent = new Intent("com.vivo.Tips.action.LOAD_SDK_CONTENT");
        intent.setPackage("com.vivo.Tips");

        intent.putExtra("jumpId", jumpId);
        intent.putExtra("appPkg", TipsHelperSdk.getInstance().getCurPackageInfo().packageName);
        intent.putExtra("appVersion", TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
        intent.putExtra("needFilter", needFilter);

        return IntentUtils.launchIntent(context, intent);
    }

    public static void saveJumpCompleted(Context context, int jumpId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tips_jump", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The stored value is the current package's versionCode, not a flag, so getJumpCompleted
        // returns a version number for saved jumps.
        editor.putInt(String.valueOf(jumpId), TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
        editor.apply();
    }

    public static void reportClick(Context context, int controlId, int clickId) {
        Map<String, String> map = new HashMap<>();
        map.put("control_id", String.valueOf(controlId));
        TipsHelperSdk tipsHelperSdk = TipsHelperSdk.getInstance();
        String packageName = tipsHelperSdk.getCurPackageInfo().packageName;
        map.put("show_pkg", packageName);
        String label = getAppLabel(context, packageName);
        map.put("show_pkg_name", label);
        map.put("click_id", String.valueOf(clickId));
        StatisticsReporter.getInstance().report(context, "46|37|1|10", 1, map);
    }
}
