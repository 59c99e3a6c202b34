/*
 * Reads battery and charging state for the app: charge level from BatteryManager, plug type
 * through PowerManagerReflect, a power-save value from system settings, and a charging "engine"
 * label derived from sysfs files. getBatteryEngineType chains findEngineFilePath, readEngineValue
 * and resolveEngineType, and falls back to "unknown" whenever a step yields nothing. Caught read
 * failures are logged and turned into defaults such as "0", "" or "unknown".
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.FindPhoneLog;
import app.reflect.PowerManagerReflect;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class BatteryUtil {

    /**
     * 判断电量是否不高于15%
     *
     * @return true 表示电量不高于15%，false 表示电量高于15%或读取失败
     */
    public static boolean isLowPower() {
        // getCurrentPower returns "0" when its own read fails, and "0" parses to 0, so a failed
        // read counts as low power. The catch here is reached only by a non-numeric string.
        // Example: "15" gives true, "16" gives false.
        String currentPower = getCurrentPower();
        boolean isLowPower = false;

        try {
            int powerLevel = Integer.parseInt(currentPower);
            if (powerLevel <= 15) {
                isLowPower = true;
            } else {
                isLowPower = false;
            }
        } catch (Exception e) {
            isLowPower = false;
            FindPhoneLog.logError("BatteryUtil", e.getMessage());
        }

        FindPhoneLog.logInfo("BatteryUtil", "is low power: " + isLowPower);
        return isLowPower;
    }

    /**
     * 获取引擎类型
     *
     * @return 电池引擎类型标识字符串，如 "wireless"、"normal"、"doubleEngine"、"flashCharge"、"unknown"
     */
    public static String getBatteryEngineType() {
        // Plug type 4 yields "wireless" and 2 yields "normal" without touching any file. Only type
        // 1 reads an engine file; any other type returns "unknown".
        String engineType = "unknown";
        int chargeType = PowerManagerReflect.getPlugType();
        FindPhoneLog.logInfo("BatteryUtil", "type: " + chargeType);

        if (chargeType == 4) {
            return "wireless";
        } else if (chargeType == 2) {
            return "normal";
        } else if (chargeType == 1) {
            String enginePath = findEngineFilePath();

            String engineValue = "";
            // Each branch reads the same path findEngineFilePath returned; an empty path, meaning
            // no readable file, ends as "unknown".
            if ("/sys/class/cms_class/engine".equalsIgnoreCase(enginePath)) {
                File engineFile = new File("/sys/class/cms_class/engine");
                engineValue = readEngineValue(engineFile);
            } else if ("/sys/class/power_supply/battery/engine".equalsIgnoreCase(enginePath)) {
                File engineFile = new File("/sys/class/power_supply/battery/engine");
                engineValue = readEngineValue(engineFile);
            } else if ("/sys/class/power_supply/battery/health".equalsIgnoreCase(enginePath)) {
                File engineFile = new File("/sys/class/power_supply/battery/health");
                engineValue = readEngineValue(engineFile);
            } else {
                FindPhoneLog.logInfo("BatteryUtil", "engineType is null!");
                return engineType;
            }

            // readEngineValue returns null for an empty file and "" on an IO error; both end here
            // as "unknown".
            if (TextUtils.isEmpty(engineValue)) {
                FindPhoneLog.logInfo("BatteryUtil", "engine value is null!");
                return engineType;
            } else {
                engineType = resolveEngineType(enginePath, engineValue);
            }
        }
        return engineType;
    }

    /**
     * For the health file, "Dual-engine" in any case gives "doubleEngine" and anything else
     * "normal". For the two engine files, "0" gives "normal", and "1" or "3" defer to
     * ChargeCurrentUtils.getFlashChargeType. There, "0" gives "doubleEngine", another non-empty
     * value gives "flashCharge" and an empty one "unknown". Any other engine value stays
     * "unknown".
     */
    public static String resolveEngineType(String enginePath, String value) {
        String engineType = "unknown";
        boolean isHealth = "/sys/class/power_supply/battery/health".equalsIgnoreCase(enginePath);

        if (isHealth) {
            engineType = "Dual-engine".equalsIgnoreCase(value) ? "doubleEngine" : "normal";
        } else if ("0".equalsIgnoreCase(value)) {
            engineType = "normal";
        } else if ("1".equalsIgnoreCase(value) || "3".equalsIgnoreCase(value)) {
            String val = ChargeCurrentUtils.getFlashChargeType();
            if (TextUtils.isEmpty(val)) {
                return engineType;
            }

            engineType = "0".equalsIgnoreCase(val) ? "doubleEngine" : "flashCharge";
        }

        return engineType;
    }

    /**
     * Checks three files in fixed priority: cms_class engine, then power_supply engine, then
     * health. Returns the first that exists, is a regular file and is readable, or "" if none
     * qualifies.
     */
    public static String findEngineFilePath() {
        File engineFile1 = new File("/sys/class/cms_class/engine");
        File engineFile2 = new File("/sys/class/power_supply/battery/engine");
        File healthFile = new File("/sys/class/power_supply/battery/health");
        String filePath = "";

        if (engineFile1.exists() && engineFile1.isFile() && engineFile1.canRead()) {
            FindPhoneLog.logInfo("BatteryUtil", "read GKI engine file!");
            return "/sys/class/cms_class/engine";
        } else if (engineFile2.exists() && engineFile2.isFile() && engineFile2.canRead()) {
            FindPhoneLog.logInfo("BatteryUtil", "read UN-GKI engine file!");
            return "/sys/class/power_supply/battery/engine";
        } else if (healthFile.exists() && healthFile.isFile() && healthFile.canRead()) {
            FindPhoneLog.logInfo("BatteryUtil", "read HEALTH engine file!");
            return "/sys/class/power_supply/battery/health";
        } else {
            FindPhoneLog.logInfo("BatteryUtil", "have not engine file!");
            return filePath;
        }
    }

    /**
     * 读取电池电量
     *
     * @return 电池电量的百分比值 [0-100]
     */
    public static String getCurrentPower() {
        // The "0" default is returned if the service lookup or the property read throws.
        String currentPower = "0";
        try {
            BatteryManager batteryManager = (BatteryManager) AppUtils2.getInstance()
                    .getApplication().getSystemService(Context.BATTERY_SERVICE);
            // 获取电池电量，单位为百分比
            currentPower = String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            FindPhoneLog.logInfo("BatteryUtil", "currentPower: " + currentPower);
        } catch (Exception e) {
            FindPhoneLog.logError("BatteryUtil", e.getMessage());
        }
        return currentPower;
    }

    /**
     * 判断是否为省电模式
     *
     * @return true 表示设备处于省电模式，false 表示未处于省电模式
     */
    public static boolean isPowerSaveMode() {
        // A missing setting reads as -1, so only a stored value of 2 reports power-save mode.
        Application app = AppUtils2.getInstance().getApplication();
        int powerSaveType = Settings.System.getInt(app.getContentResolver(),
                "power_save_type", -1);

        FindPhoneLog.logInfo("BatteryUtil", "saving mode: " + powerSaveType);
        return powerSaveType == 2;
    }

    /**
     * 读取引擎文件
     *
     * @return 文件第一行的内容
     */
    public static String readEngineValue(File engine) {
        // Returns only the first line. readLine gives null for an empty file, so callers must
        // handle null as well as "".
        String engineValue = "";
        if (engine == null) {
            return engineValue;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(engine);
            bufferedReader = new BufferedReader(fileReader);
            engineValue = bufferedReader.readLine();
        } catch (IOException e) {
            FindPhoneLog.logError("BatteryUtil", e.getMessage());
        } finally {
            // Both readers are closed in finally, whether the read succeeded or failed.
            closeQuietly(fileReader);
            closeQuietly(bufferedReader);
        }

        FindPhoneLog.logInfo("BatteryUtil", "engine: " + engineValue);
        return engineValue;
    }

    /**
     * 是否在充电中，通过PlugType获取
     *
     * @return true 正在充电，false 未在充电
     */
    public static boolean isCharging() {
        // Plug types 1, 2 and 4, the same ones getBatteryEngineType recognizes, count as charging;
        // any other value does not.
        boolean isCharging = false;
        int type = PowerManagerReflect.getPlugType();
        if (type == 1 || type == 2 || type == 4) {
            isCharging = true;
        }
        FindPhoneLog.logInfo("BatteryUtil", "is charging: " + isCharging);
        return isCharging;
    }

    /**
     * Logs and swallows close failures, so cleanup inside a finally block cannot throw.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                FindPhoneLog.logError("BatteryUtil", e.getMessage());
            }
        }
    }
}
