/*
 * Answers device-capability questions by reading system properties and the manifest meta-data of
 * other installed packages, and offers a small call-throttle and byte-range helper. Every member
 * is static, so the cached fields are shared across all callers in the process. Unreadable
 * properties, missing packages, absent meta-data keys and values of the wrong type all end in a
 * false result rather than an exception. The dual-machine check depends on the service-version
 * check, so both share the cached version field.
 */
package app.command;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.RomVersionUtil;
import com.vivo.findphone.baselibrary.utils.ChargeCurrentUtils;

public abstract class CommonUtils {

    /**
     * Minus one means the version has not been read yet; a failed lookup leaves it at minus one,
     * so the read is retried on the next call.
     */
    public static int vdfsServiceVersion = -1;

    /**
     * Holds "true" or "false" once computed; null until the first check.
     */
    public static String bluetoothFinderSupported;

    /**
     * Time in milliseconds of the most recent duplicate-call check, starting at zero so the first
     * call is never a duplicate.
     */
    public static long lastCallTime = 0;

    public static String iosVersion;

    public static boolean isBluetoothFinderSupported() {
        // Either system property being true enables the feature; the combined result is cached and
        // never re-read, while a failed property read counts as false.
        if (TextUtils.isEmpty(bluetoothFinderSupported)) {
            boolean supportRo = false;
            boolean supportPersist = false;
            try {
                supportRo = Boolean.parseBoolean(
                        ChargeCurrentUtils.getSystemProperty(
                                "ro.bluetooth.finder.supported", "false"));
            } catch (Exception e) {
            }

            try {
                supportPersist = Boolean.parseBoolean(
                        ChargeCurrentUtils.getSystemProperty(
                                "persist.bluetooth.finder.supported", "false"));
            } catch (Exception e) {
            }

            boolean isSupport = supportRo || supportPersist;
            bluetoothFinderSupported = String.valueOf(isSupport);
        }
        return "true".equals(bluetoothFinderSupported);
    }

    public static boolean isDualMachineSupported() {
        // The property is cached only when non-empty, so an empty read is repeated on every call.
        if (TextUtils.isEmpty(iosVersion)) {
            iosVersion = ChargeCurrentUtils.getSystemProperty("ro.vivo.support.mdc.ios", "0");
        }
        FindPhoneLog.logDebug("FindNetWork|CommonUtils", "isDualMachineSupport: sSupportIOSVersion = " + iosVersion);
        // Any value other than "0" counts as support, but only together with a service version of
        // at least 15.
        if (!TextUtils.equals(iosVersion, "0") && CommonUtils.isVdfsVersionSupported()) {
            return true;
        }
        return false;
    }

    public static boolean isDuplicateCall() {
        long timeNow = System.currentTimeMillis();
        // Every call moves the timestamp forward, so calls at 0, 400 and 800 ms return false,
        // true, true: each gap is under 500 ms, even though 800 ms have passed since the first.
        boolean flag = timeNow - lastCallTime < 500;
        lastCallTime = timeNow;
        return flag;
    }

    /*
     * 方法用来确定屏是亮还是灭
     */
    public static boolean isScreenInteractive() {
        // Any failure, including a missing application or power service, is logged and reported as
        // a dark screen.
        try {
            PowerManager pManager = (PowerManager) AppUtils2
                    .getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
            return pManager.isInteractive();
        } catch (Throwable ex) {
            FindPhoneLog.logError("FindNetWork|CommonUtils", ex.getMessage());
            return false;
        }
    }

    public static boolean isAccountRecoveryEnabled(Context context) {
        boolean isEnabled = false;
        try {
            // A missing package throws, is logged and gives false.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    "com.vivo.daemonService", PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                // The meta-data value must equal exactly "1st"; any other string, or no entry,
                // leaves the feature off.
                if ("1st".equals(app.metaData.getString("com.evmerel.account.recovery"))) {
                    isEnabled = true;
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|CommonUtils", "", e);
        }
        return isEnabled;
    }

    public static boolean isBluetoothAirpodsSupported() {
        boolean isSupport = false;
        try {
            ApplicationInfo app = AppUtils2.getInstance().getContext().getPackageManager().getApplicationInfo(
                            "com.android.bluetooth", PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                int support;
                try {
                    // Unboxing an absent key (null) or a non-integer value throws, and that is
                    // reported as unsupported without logging.
                    support = (int) app.metaData.get("com.android.bluetooth.support.airpods");
                } catch (Exception e) {
                    return isSupport;
                }
                try {
                    FindPhoneLog.logDebug("FindNetWork|CommonUtils", "bluetooth support airpods:" + support);
                } catch (Exception e) {}
                // A positive flag is not enough on its own; the ROM check must pass as well.
                if (support > 0 && RomVersionUtil.isFuntouchOs()) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|CommonUtils", "", e);
        }
        return isSupport;
    }

    public static boolean isVdfsVersionSupported() {
        if (vdfsServiceVersion == -1) {
            try {
                ApplicationInfo applicationInfo = AppUtils2.getInstance().getContext().getPackageManager().getApplicationInfo("com.vivo.vdfs", PackageManager.GET_META_DATA);
                // A null meta-data bundle throws here and is ignored, and an absent key stores
                // minus one, so both cases are looked up again later.
                vdfsServiceVersion = applicationInfo.metaData.getInt("vivo.vdfs.service.version", -1);
            } catch (Exception e) {
                //ignore
            }
        }
        // For example, a stored version of 14 gives false, and 15 or higher gives true.
        return vdfsServiceVersion >= 15;
    }

    public static boolean isE2eeBaseSupported() {
        // Read fresh on each call with no caching; tablets are always excluded even when the
        // property is true.
        return "true".equals(ChargeCurrentUtils.getSystemProperty("ro.vivo.e2eebase.support", "false"))
                && !DeviceInfo2.isTablet();
    }

    public static boolean isVivoTwsSupported() {
        boolean isSupport = false;
        try {
            ApplicationInfo app = AppUtils2.getInstance().getContext().getPackageManager().getApplicationInfo(
                    "com.android.vivo.tws.vivotws", PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                int support;
                try {
                    // A missing or non-integer entry ends the check as unsupported without
                    // logging.
                    support = (int) app.metaData.get("com.vivo.tws.findnetwork.version");
                } catch (Exception e) {
                    return isSupport;
                }
                try {
                    FindPhoneLog.logDebug("FindNetWork|CommonUtils", "bluetooth support airpods:" + support);
                } catch (Exception e) {}
                // Any positive version number counts as support.
                if (support > 0) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|CommonUtils", "", e);
        }
        return isSupport;
    }

    public static boolean isBleSupportedByDaemon(Context context) {
        boolean isSupport = false;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    "com.vivo.daemonService", PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                int support;
                try {
                    // Same pattern as the other meta-data checks; a value of 1 or more enables the
                    // feature.
                    support = (int) app.metaData.get("com.vivo.findphone.ble.support");
                } catch (Exception e) {
                    return isSupport;
                }
                try {
                    FindPhoneLog.logDebug("FindNetWork|CommonUtils", "vivo daemon service support ble:" + support);
                } catch (Exception e) {}
                if (support >= 1) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|CommonUtils", "", e);
        }
        return isSupport;
    }

    public static boolean isVivoHealthLostRemindSupported() {
        boolean isSupport = false;
        try {
            ApplicationInfo app = AppUtils2.getInstance().getContext().getPackageManager().getApplicationInfo(
                            "com.vivo.health", PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                // With no inner guard, a missing or non-integer entry throws here and is logged by
                // the outer handler before false is returned.
                int support = (int) app.metaData.get("com.vivo.health.support.forget.notification");
                FindPhoneLog.logDebug("FindNetWork|CommonUtils", "isVivoHealthSupportLostRemind:" + support);
                if (support > 0) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|CommonUtils", "", e);
        }
        return isSupport;
    }

    public static byte[] copyOfRange(byte[] original, int start, int end) {
        // Invalid bounds return null instead of throwing; start equal to end is allowed and yields
        // an empty array.
        if (original == null || start < 0 || end > original.length || start > end) {
            return null;
        }
        // The end index is exclusive: with a 5-byte array, start 1 and end 4 copy the three bytes
        // at indices 1, 2 and 3.
        int resultLength = end - start;
        byte[] result = new byte[resultLength];
        System.arraycopy(original, start, result, 0, resultLength);
        return result;
    }
}
