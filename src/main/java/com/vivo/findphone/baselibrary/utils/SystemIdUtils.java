/*
 * Supplies device identifiers under gating. The storage id is cached in memory and in
 * FindPhoneSetting, the IMEI is read only on non-tablets and cached in memory, and the serial
 * number is read only on tablets. IMEI and storage id are read from DeviceIdUtil while AuthState
 * reports boot guard or BluetoothManager reports authorization. The serial number needs
 * authorization. Otherwise an empty string is returned.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import app.log.FindPhoneLog;

public abstract class SystemIdUtils {

    public static String cachedEmmcId = null;
    public static String cachedImei = "";
    public static final byte[] lock = new byte[0];

    public static String getEmmcId() {
        // Skips the lock once a non-empty id is cached; an empty result is retried on every call.
        if (TextUtils.isEmpty(cachedEmmcId)) {
            synchronized (lock) {
                String key = "com.vivo.findphone.spkey.EMMCID_UFSID";

                cachedEmmcId = FindPhoneSetting.getInstance().getString(key, "");
                if (TextUtils.isEmpty(cachedEmmcId)) {
                    try {
                        cachedEmmcId = readEmmcId();
                        // A 32-character raw id is cut to 28 by dropping its last two characters
                        // and the two at positions 18 and 19.
                        if (cachedEmmcId.length() == 32) {
                            cachedEmmcId = cachedEmmcId.substring(0, 30);
                            cachedEmmcId = cachedEmmcId.substring(0, 18) + cachedEmmcId.substring(20);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Storing only non-empty ids lets a later call try the hardware read again.
                if (!TextUtils.isEmpty(cachedEmmcId)) {
                    FindPhoneSetting.getInstance().setString(key, cachedEmmcId);
                }
            }
        }

        return cachedEmmcId;
    }

    public static String getImei(Context context) {
        if (DeviceInfo2.isTablet()) {
            return "";
        }

        // In boot guard, the IMEI is read fresh each time and is not cached.
        if (AuthState.isInBootGuard()) {
            FindPhoneLog.logInfo("SystemIdUtils", "in boot gard, get imei!");
            return DeviceIdUtil.readImei(context);
        } else if (!BluetoothManager.isAuthorized()) {
            return "";
        }

        // The cache starts empty, so the first authorized call reads and stores the IMEI; an empty
        // read is retried on the next call.
        if (TextUtils.isEmpty(cachedImei)) {
            cachedImei = DeviceIdUtil.readImei(context);
            FindPhoneLog.logInfo("SystemIdUtils", "get imei from system and cache it!");
        }

        return cachedImei;
    }

    public static String getSerialNumber() {
        if (!DeviceInfo2.isTablet()) {
            return "";
        } else if (!BluetoothManager.isAuthorized()) {
            return "";
        }

        String serialNumber = "";

        try {
            serialNumber = DeviceIdUtil.getProperty("ro.vendor.vivo.serialno", "");
        } catch (Exception e) {
            FindPhoneLog.logError("SystemIdUtils", e.getMessage());
        }

        return serialNumber;
    }

    public static String readEmmcId() {
        if (AuthState.isInBootGuard()) {
            FindPhoneLog.logInfo("SystemIdUtils", "in boot gard, get emmcid!");
            return DeviceIdUtil.readEmmcIdRaw();
        }

        if (!BluetoothManager.isAuthorized()) {
            return "";
        }

        return DeviceIdUtil.readEmmcIdRaw();
    }

}
