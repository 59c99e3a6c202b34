package com.vivo.findphone.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.FindPhoneLog;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device identity and device feature checks: raw ids read from the system (IMEI, eMMC id),
 * system properties, the platform and the ROM version that decide which features a screen or
 * command offers. Callers that need the authorized, cached ids go through SystemIdUtils.
 */
public abstract class DeviceIdUtil {
    private static final String TAG = "DeviceIdUtil";

    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static String getSystemProperty(String key, String defValue) {
        return ChargeCurrentUtils.getSystemProperty(key, defValue);
    }

    public static String getProperty(String key, String defValue) {
        return getSystemProperty(key, defValue);
    }

    public static String getModel() {
        String model = getSystemProperty("ro.vivo.product.model", "");
        // An empty or missing vendor model property falls back to Build.MODEL.
        return TextUtils.isEmpty(model) ? Build.MODEL : model;
    }

    /**
     * Product version ("pv") reported with every base report, e.g. PD2049_A_13.0.5.1.W10.
     */
    public static String getPv() {
        return getSystemProperty("ro.vivo.product.version", "");
    }

    /**
     * Platform type number of the product, 0 when the system does not name one.
     */
    public static int getPlatformType() {
        try {
            // A value that is not a number gives 0, the same as a missing property.
            return Integer.parseInt(getSystemProperty("ro.vivo.product.platform.type", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressLint("MissingPermission")
    public static String readImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getImei();
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "read imei error: " + e.getMessage());
        }
        return imei == null ? "" : imei;
    }

    /**
     * Reads the storage chip id (eMMC or UFS card id) from sysfs; "" when it cannot be read.
     */
    public static String readEmmcIdRaw() {
        // Paths are tried in order and the first non-empty first line wins. An unreadable path is
        // logged and the next is tried.
        String[] paths = {"/sys/block/mmcblk0/device/cid", "/sys/ufs/ufsid"};
        for (String path : paths) {
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    return line.trim();
                }
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "read emmc id error: " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * The id the account knows the phone by: its IMEI, or the serial number on a tablet.
     */
    public static String getDeviceId(Context context) {
        String deviceId = SystemIdUtils.getImei(context);
        // An empty IMEI, as on a device without telephony, falls back to the serial number.
        return TextUtils.isEmpty(deviceId) ? SystemIdUtils.getSerialNumber() : deviceId;
    }

    public static boolean isSecurityChip() {
        // Only exactly "1" counts; a missing or other value means no security chip.
        return "1".equals(getSystemProperty("ro.vivo.security.chip", "0"));
    }

    public static boolean isSecurityChipDevice() {
        return isSecurityChip();
    }

    public static boolean isSpuSupported() {
        // Only exactly the lowercase string "true" enables the feature.
        return "true".equals(getSystemProperty("ro.vivo.spu.support", "false"));
    }

    public static boolean isSecpPurgeSupported() {
        return "true".equals(getSystemProperty("ro.vivo.secp.purge.support", "false"));
    }

    /**
     * Settings search indexes the find-phone pages on phones from OS 3.0 onward.
     */
    public static boolean isSearchIndexSupported() {
        // Example: OS 2.5 gives false and OS 3.0 gives true. A tablet always gives false.
        return !DeviceInfo2.isTablet() && RomVersionUtil.getOsVersion() >= 3.0f;
    }

    /**
     * The earphone and watch find pages are not opened on tablets.
     */
    public static boolean isWatchJumpDisabled() {
        return DeviceInfo2.isTablet();
    }

    /**
     * Guidance for after a loss is shown on phones only.
     */
    public static boolean isLossProtectionSupported() {
        return DeviceInfo2.isPhone();
    }

    public static boolean isSimLockUnsupported() {
        return DeviceInfo2.isNoSimDevice();
    }

    public static boolean isSecurityDashboardSupported() {
        return RomVersionUtil.getOsVersion() >= 13.0f;
    }

    public static boolean isRom135OrLater() {
        return RomVersionUtil.getOsVersion() >= 13.5f;
    }

    /**
     * Devices before OS 13 use the older permission wording.
     */
    public static boolean isSpecialDevice() {
        // The test is a float comparison, so a version such as 12.5 counts as special and 13.0
        // does not.
        return RomVersionUtil.getOsVersion() < 13.0f;
    }

    /**
     * The lock state is synced to the account only where the account app supports it.
     */
    public static boolean isAccountSupported() {
        return PhoneGuideUtils.isNewPhoneVersion();
    }

    /**
     * MTK platforms start the alarm service late, after the lock screen is shown.
     */
    public static boolean needsDelayedStart() {
        // The check depends only on the platform, not on the OS version.
        return DeviceInfo2.isMtkPlatform();
    }
}
