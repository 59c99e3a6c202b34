/*
 * Answers three capability questions by reading meta-data that another installed package declares
 * in its manifest. Each check looks that package up through the application's PackageManager,
 * reads one key, and logs both the value and the result. It returns false whenever the lookup or
 * the read throws, for example when the package is absent or has no meta-data.
 */
package app.cloud;

import android.content.pm.PackageManager;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import app.log.FindPhoneLog;

public abstract class CloudVersionUtil {
    public static boolean isCloudSupportItems() {
        boolean flag = false;

        try {
            // getInt yields 0 when the key is missing, so a missing key counts as unsupported; any
            // value of 1 or more counts as supported.
            int i = AppUtils2.getInstance().getApplication().getPackageManager().getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA).metaData.getInt("bbkcloud_support_boot");
            FindPhoneLog.logInfo("CloudVersionUtil", ", valueInt : " + i);
            if (i >= 1) {
                flag = true;
            }

        } catch (Exception exception) {
            FindPhoneLog.logErrorWithThrowable("CloudVersionUtil", "getCloudMetaData e : ", exception);
        }
        FindPhoneLog.logInfo("CloudVersionUtil", "isCloudSupportItems isSupport : " + flag);
        return flag;
    }

    public static boolean supportRequestCloudPermissionGrant() {
        boolean flag = false;
        try {
            int i = AppUtils2.getInstance().getApplication().getPackageManager().getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA).metaData.getInt("request_cloud_permission_grant_new");
            FindPhoneLog.logInfo("CloudVersionUtil", ", valueInt : " + i);
            if (i >= 1) {
                flag = true;
            }
        } catch (Exception exception) {
            FindPhoneLog.logErrorWithThrowable("CloudVersionUtil", "getCloudMetaData e : ", exception);
        }
        FindPhoneLog.logInfo("CloudVersionUtil", "supportRequestCloudPermissionGrant isSupport : " + flag);
        return flag;
    }

    public static boolean supportBackupResultBroadcast() {
        boolean flag;
        try {
            // Unlike the two integer checks, this key is read as a boolean, and a missing key
            // reads as false.
            flag = AppUtils2.getInstance().getApplication().getPackageManager().getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA).metaData.getBoolean("com.evmerel.cloud.SEND_FINDPHONE_BACKUP_RESULT");
        } catch (Exception exception) {
            FindPhoneLog.logErrorWithThrowable("CloudVersionUtil", "getCloudMetaData e : ", exception);
            flag = false;
        }
        FindPhoneLog.logInfo("CloudVersionUtil", "is support static backup result broadcast: " + flag);
        return flag;
    }
}
