/*
 * Static helpers that ask PackageManager whether an intent or component can be reached, and that
 * launch activities without letting exceptions escape. Each of the three query methods (activity,
 * broadcast, service) logs its verdict and treats an empty match list as unavailable. The activity
 * and service checks also reject the intent if any match is not exported. launchIntent wraps
 * startActivitySafely, which turns a SecurityException into false, so callers get a boolean for a
 * failed launch instead of an exception. hasPermission and isHiboardSupported only read package
 * and settings state.
 */
package app.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.tipshelper.util.common.SLog;

import java.util.List;

public abstract class IntentUtils {
    /**
     * Returns true only when all three conditions hold: a boolean metadata flag on one package, a
     * boolean metadata flag on a second package, and the system setting "hiboard_enabled" equal to
     * 1 (it reads as 1 when unset). getApplicationInfo throws NameNotFoundException if either
     * package is absent, and the catch turns that into false. A missing metadata key reads as
     * false through Bundle.getBoolean.
     */
    public static boolean isHiboardSupported(Context context) {
        try {
            boolean isHiboardSupport = false;
            boolean isLaucherSupport = false;
            PackageManager pm = context.getPackageManager();
            ApplicationInfo l_appInfo = pm.getApplicationInfo("com.evmerel.launcher2", PackageManager.GET_META_DATA);
            if (l_appInfo != null && l_appInfo.metaData != null){
                isLaucherSupport = l_appInfo.metaData.getBoolean("vivo.launcher.suport.moveto.hiboard");
            }

            ApplicationInfo h_appInfo = pm.getApplicationInfo("com.vivo.hiboard", PackageManager.GET_META_DATA);
            if (h_appInfo != null && h_appInfo.metaData != null ){
                isHiboardSupport = h_appInfo.metaData.getBoolean("vivo.hiboard.support.cardlocate");
            }

            // A null content resolver ends the check as false before the settings read is
            // attempted.
            if (context.getContentResolver() == null) {
                return false;
            }

            boolean isHiboardSwitch = Settings.System.getInt(context.getContentResolver(), "hiboard_enabled", 1) == 1;
            SLog.v("IntentUtils", "isLaucherSupport = " + isLaucherSupport +" isHiboardSupport =" + isHiboardSupport);
            if (isLaucherSupport && isHiboardSupport && isHiboardSwitch) {
                return true;
            }
        }catch (Exception e) {
            SLog.e("IntentUtils", e.getMessage());
        }

        return false;
    }

    /**
     * 判断Activity是否存在且均已导出
     */
    public static boolean isActivityAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare the DEFAULT category, which are
        // the ones an implicit startActivity could choose.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentAvaliable = list != null && list.size() > 0;
        if (isIntentAvaliable) {
            // A single unexported match makes the whole intent unavailable, even if other matches
            // are exported. A match whose activityInfo is null is skipped.
            for (ResolveInfo resolveInfo : list) {
                ActivityInfo info = resolveInfo.activityInfo;
                if (info != null && !info.exported) {
                    isIntentAvaliable = false;
                    break;
                }
            }
        }
        SLog.i("IntentUtils", "isIntentAvaliable(intent):"  + isIntentAvaliable);
        return isIntentAvaliable;
    }

    /**
     * 启动Activity，无权限时返回false
     */
    public static boolean startActivitySafely(Context context, Intent intent, Bundle options) {
        // Only SecurityException is caught here. Any other exception from startActivity, such as
        // ActivityNotFoundException, reaches the caller, and launchIntent catches it.
        try {
            context.startActivity(intent, options);
            return true;
        } catch (SecurityException e) {
            SLog.e("IntentUtils","Tips does not have the permission to launch intent=" + intent, e);
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null or empty permission counts as granted without querying the package manager.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        // The check is made against this app's own package name, so it reports what the calling
        // app holds.
        boolean result = packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        SLog.i("IntentUtils", "permission:" + permission + "   check:" + result);
        return result;
    }

    public static boolean isBroadcastAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // With flags 0, any matching registered receiver counts, and export status is not
            // checked, unlike the activity and service queries.
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
            if (receivers != null && receivers.size() > 0) {
                SLog.i("IntentUtils","isIntentBroadcastAvaliable:" + (true));
                return true;
            }
        } catch (Exception e) {
            SLog.e("IntentUtils", "e = " + e.getMessage());
        }
        SLog.i("IntentUtils","isIntentBroadcastAvaliable:" + (false));
        return false;
    }

    public static boolean isServiceAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // MATCH_SYSTEM_ONLY limits matches to services in system-installed apps. As in
            // isActivityAvailable, one unexported match makes the result false.
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, PackageManager.MATCH_SYSTEM_ONLY);
            if (services != null && services.size() > 0) {
                for (ResolveInfo resolveInfo : services) {
                    ServiceInfo info = resolveInfo.serviceInfo;
                    if (info != null && !info.exported) {
                        SLog.i("IntentUtils","isIntentServiceAvaliable:" +  (false));
                        return false;
                    }
                }
                SLog.i("IntentUtils","isIntentServiceAvaliable:" +  (true));
                return true;
            }

        } catch (Exception e) {
            SLog.e("IntentUtils", "e = " + e.getMessage());
        }
        SLog.i("IntentUtils","isIntentServiceAvaliable:" +  (false));
        return false;
    }

    /**
     * Catches whatever startActivitySafely lets through, such as ActivityNotFoundException, so a
     * launch through here never throws. In that case success stays false.
     */
    public static boolean launchIntent(Context context, Intent intent) {
        boolean success = false;
        try {
            success = IntentUtils.startActivitySafely(context, intent, null);
        } catch (Exception e) {
            SLog.e("IntentUtils", "Unable to launch intent=" + intent, e);
        }
        return success;
    }
}
