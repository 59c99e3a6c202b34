/*
 * Stores the find-phone feature's flags, counters and timestamps in a preference store named
 * "findphone", opened through the inherited initPreferences and read and written with the
 * inherited get and put helpers. A few switches are also mirrored into the system and global
 * Settings tables as 1 or 0. One lazily created instance is shared, and every getter supplies a
 * default for a key that was never written. Per-device values use a fixed key prefix followed by a
 * device string, so each device gets separate entries.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.provider.Settings;

import app.log.FindPhoneLog;
import tws.bridge.TwsManager;

public class FindPhoneSetting extends DisconnectNotifier {
    private static final String CONFIG_NAME = "findphone";
    private static final String HAS_QUERYED_OPEN_STATE = "com.vivo.findphone.spkey.HAS_QUERYED_OPEN_STATE";
    private static final String TAG = "FPSetting";
    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * constructor passes it on to initPreferences.
     */
    public final Context context = AppUtils2.getInstance().getContext();
    public static volatile FindPhoneSetting instance;
    public static final byte[] lock = new byte[0];
    public static final String IOT_DEVICE_OWNER_SHARE_LOCATION_TIME = "com.vivo.findphone.spkey.IOT_DEVICE_OWNER_SHARE_LOCATION_TIME";
    public static final String IOT_DEVICE_HOUR_TOTAL_LOCATION_TIMES = "com.vivo.findphone.spkey.IOT_DEVICE_HOUR_TOTAL_LOCATION_TIMES";
    public static final String IOT_DEVICE_STATUS_LAST_TIME = "com.vivo.findphone.spkey.IOT_DEVICE_STATUS_LAST_TIME";
    public static final String IOT_DEVICE_LAST_LOCATION_TIME = "com.vivo.findphone.spkey.IOT_DEVICE_LAST_LOCATION_TIME";
    public static final String IOT_DEVICE_LOCATION_TIMES = "com.vivo.findphone.spkey.IOT_DEVICE_LOCATION_TIMES";
    public static final String IOT_DEVICE_LAST_LOCATION_HOUR = "com.vivo.findphone.spkey.IOT_DEVICE_LAST_LOCATION_HOUR";
    private static final String PASS_PRE_CHECK_MARK = "com.vivo.findphone.spkey.PASS_PRE_CHECK";

    /**
     * Double-checked locking; the volatile field publishes the finished instance to threads that
     * skip the lock.
     */
    public static FindPhoneSetting getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FindPhoneSetting();
                }
            }
        }
        return instance;
    }

    public FindPhoneSetting() {
        // When FbeUtils.isFbeProject() is true, the store is opened on the context returned by
        // ContextHelper.getDeviceProtectedContext; otherwise it uses the application context. The
        // file name is the same either way.
        if (FbeUtils.isFbeProject()) {
            initPreferences(ContextHelper.getDeviceProtectedContext(context), CONFIG_NAME);
        } else {
            initPreferences(context, CONFIG_NAME);
        }
    }

    public boolean hasQueriedOpenState() {
        return getBoolean(HAS_QUERYED_OPEN_STATE, false);
    }

    public void setQueryOpenState(boolean value) {
        FindPhoneLog.logDebug(TAG, "setQueryOpenState:" + value);
        putBoolean(HAS_QUERYED_OPEN_STATE, value);
    }

    /**
     * Writes the local flag first, then the system setting of the same name. Only when closing is
     * the device callback held by TwsManager cleared with null; opening leaves it untouched.
     */
    public void setFindPhoneOpened(boolean isOpen) {
        putBoolean("isFindPhoneOpened", isOpen);
        setSystemFindPhoneOpened(this.context, isOpen);
        if (isOpen) {
            return;
        }
        TwsManager.getInstance().getDeviceCallback().setCallback(null);
    }

    /**
     * The Boolean is unboxed, so null throws NullPointerException before anything is written. True
     * is stored as 1 and false as 0 in the global table, and a failed write is only logged.
     */
    public void setIotFunctionAuthorized(Boolean isAuthorized) {
        int authorized;
        if (isAuthorized.booleanValue()) {
            authorized = 1;
        } else {
            authorized = 0;
        }
        FindPhoneLog.logInfo(TAG, "set iot function authorization status: " + authorized);
        try {
            Settings.Global.putInt(this.context.getContentResolver(), "isEarphoneWatchAuthorized", authorized);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
    }

    /**
     * Reports open when either the local flag or FbeUtils.isFindPhoneOpened() is true, so clearing
     * the local flag alone can still leave this true.
     */
    public boolean isFindPhoneOpened() {
        boolean isOpenFindPhone = getBoolean("isFindPhoneOpened", false) || FbeUtils.isFindPhoneOpened();
        FindPhoneLog.logInfo(TAG, "isOpenFindPhone isLocal : " + isOpenFindPhone);
        return isOpenFindPhone;
    }

    public long getAlarmStartTime() {
        return getLong("alarmStartTime", 0L);
    }

    public void setAlarmStartTime(long startTime) {
        putLong("alarmStartTime", startTime);
    }

    public boolean isAlarmKeeping() {
        return getBoolean("alarmKeeping", false);
    }

    public void setAlarmKeeping(boolean alarmKeeping) {
        putBoolean("alarmKeeping", alarmKeeping);
    }

    public boolean isSwitchAllowSendSms() {
        return getBoolean("findPhoneSwitchAllowSendSms", false);
    }

    public void setFindPhoneSwitchAllowSendSms(boolean value) {
        putBoolean("findPhoneSwitchAllowSendSms", value);
    }

    public boolean isUseSmsFindOpen() {
        return getBoolean("useSmsFindOpen", false);
    }

    public void setUseSmsFindOpen(boolean isUseSmsFindOpen) {
        putBoolean("useSmsFindOpen", isUseSmsFindOpen);
    }

    /**
     * True when either the SMS-open flag or the send-SMS switch is set; both default to false.
     */
    public boolean isSendSmsAllowed() {
        boolean result = false;
        boolean allowSendSms = isUseSmsFindOpen() || isSwitchAllowSendSms();
        FindPhoneLog.logInfo(TAG, "allow send sms:" + allowSendSms);
        if (allowSendSms) {
            result = true;
        }
        return result;
    }

    /**
     * With isConnectAvrcp true, one shared key is used and macStr is ignored. Otherwise macStr is
     * appended to the key, so suffix "X1" gets its own entry. Readers must pass the same
     * isConnectAvrcp and macStr to get the value back.
     */
    public void setHasShowIphoneNotification(boolean isConnectAvrcp, String macStr, boolean hasShowNotification) {
        if (isConnectAvrcp) {
            putBoolean("hasShowIphoneNotification", hasShowNotification);
        } else {
            putBoolean("hasShowIphoneNotification" + macStr, hasShowNotification);
        }
    }

    public boolean hasShowIphoneNotification(boolean isConnectAvrcp, String macStr) {
        if (isConnectAvrcp) {
            return getBoolean("hasShowIphoneNotification", false);
        }
        return getBoolean("hasShowIphoneNotification" + macStr, false);
    }

    /**
     * Same key scheme as above; a count never written reads as 0.
     */
    public int getShowIphoneNotificationTimes(boolean isConnectAvrcp, String macStr) {
        if (isConnectAvrcp) {
            return getInt("showIphoneNotificationTimes", 0);
        }
        return getInt("showIphoneNotificationTimes" + macStr, 0);
    }

    public void setShowIphoneNotificationTimes(boolean isConnectAvrcp, String macStr, int showIphoneNotificationTimes) {
        if (isConnectAvrcp) {
            putInt("showIphoneNotificationTimes", showIphoneNotificationTimes);
        } else {
            putInt("showIphoneNotificationTimes" + macStr, showIphoneNotificationTimes);
        }
    }

    /**
     * An unwritten time reads as -1 rather than 0, so callers can tell it apart from a stored 0.
     */
    public long getLastShowIphoneNotificationTime(boolean isConnectAvrcp, String macStr) {
        if (isConnectAvrcp) {
            return getLong("lastShowIphoneNotificationTime", -1L);
        }
        return getLong("lastShowIphoneNotificationTime" + macStr, -1L);
    }

    public void setLastShowIphoneNotificationTime(boolean isConnectAvrcp, String macStr, long lastShowIphoneNotificationTime) {
        if (isConnectAvrcp) {
            putLong("lastShowIphoneNotificationTime", lastShowIphoneNotificationTime);
        } else {
            putLong("lastShowIphoneNotificationTime" + macStr, lastShowIphoneNotificationTime);
        }
    }

    /**
     * Unlike the global writers that catch errors, this write to the system table has no try
     * block, so an exception from putInt reaches the caller. It uses the passed context, not the
     * field.
     */
    public void setSystemFindPhoneOpened(Context ctx, Boolean isOpen) {
        int i;
        if (isOpen.booleanValue()) {
            i = 1;
        } else {
            i = 0;
        }
        FindPhoneLog.logInfo(TAG, "setSystemFindPhoneOpened value : " + i);
        Settings.System.putInt(ctx.getContentResolver(), "isFindPhoneOpened", i);
    }

    /**
     * Stores 1 for true and 0 for false in the global table. Write failures are logged and
     * swallowed, and a null argument throws on unboxing.
     */
    public void setFindEnabled(Boolean isFindEnabled) {
        int isFindEnabledValue;
        if (isFindEnabled.booleanValue()) {
            isFindEnabledValue = 1;
        } else {
            isFindEnabledValue = 0;
        }
        FindPhoneLog.logInfo(TAG, "set find enabled value : " + isFindEnabledValue);
        try {
            Settings.Global.putInt(this.context.getContentResolver(), "isFindEnabled", isFindEnabledValue);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
    }

    public long getLowBatteryReportSucTime() {
        return getLong("lowBatteryReportSucTime", 0L);
    }

    public void setLowBatteryReportSucTime(long val) {
        putLong("lowBatteryReportSucTime", val);
    }

    /**
     * The switch is stored only while FinalLocationUtils.isLowBatteryLocationEnabled is true for
     * the application; otherwise the call does nothing and the old value stays.
     */
    public void setFinalLocationSwitchStatus(boolean val) {
        if (FinalLocationUtils.isLowBatteryLocationEnabled(AppUtils2.getInstance().getApplication())) {
            putBoolean("com.vivo.findphone.spkey.finalLocationSwitchStatus", val);
        }
    }

    /**
     * Returns false whenever that feature is disabled, whatever is stored, so a value saved
     * earlier shows again once it is enabled.
     */
    public boolean isFinalLocationSwitchOn() {
        boolean switchStatus = false;
        if (FinalLocationUtils.isLowBatteryLocationEnabled(AppUtils2.getInstance().getApplication())) {
            switchStatus = getBoolean("com.vivo.findphone.spkey.finalLocationSwitchStatus", false);
        }
        return switchStatus;
    }

    /**
     * Writes 1 or 0 to the global table; exceptions from putInt are not caught here, and null
     * throws on unboxing.
     */
    public void setSystemFindNetWorkOpened(Boolean isOpen) {
        int value = 0;
        if (isOpen.booleanValue()) {
            value = 1;
        }
        FindPhoneLog.logDebug(TAG, "setSystemFindNetWorkOpened value : " + value);
        Settings.Global.putInt(this.context.getContentResolver(), "isFindNetWorkOpened", value);
    }

    public void setSystemFindLostModeOpened(Boolean isOpen) {
        int value = 0;
        if (isOpen.booleanValue()) {
            value = 1;
        }
        FindPhoneLog.logDebug(TAG, "setSystemFindLostModeOpened value : " + value);
        Settings.Global.putInt(this.context.getContentResolver(), "com.vivo.findphone.LostMode", value);
    }

    public boolean isPassPreCheck() {
        return getBoolean(PASS_PRE_CHECK_MARK, false);
    }

    public void setPassPreCheck(boolean isPass) {
        putBoolean(PASS_PRE_CHECK_MARK, isPass);
    }

    public boolean isDeAlreadyCopy() {
        boolean mark = getBoolean("com.vivo.findphone.DeAlreadyCopy", false);
        FindPhoneLog.logInfo(TAG, "isDeAlreadyCopy : " + mark);
        return mark;
    }

    public void setDeAlreadyCopy(boolean mark) {
        putBoolean("com.vivo.findphone.DeAlreadyCopy", mark);
    }

    /**
     * The IoT accessors go through getInstance() rather than this, so they always act on the
     * shared instance's store.
     */
    public void setIotDeviceStatus(String macStr, boolean status) {
        getInstance().putBoolean(IOT_DEVICE_STATUS_LAST_TIME + macStr, status);
    }

    /**
     * A device with no stored status reads as true, unlike the other flags here, which default to
     * false.
     */
    public boolean isIotDeviceStatus(String macStr) {
        return getInstance().getBoolean(IOT_DEVICE_STATUS_LAST_TIME + macStr, true);
    }

    public void setIotDeviceHourTotalLocationTimes(String macStr, int iotDeviceHourTotalLocationTimes) {
        getInstance().putInt(IOT_DEVICE_HOUR_TOTAL_LOCATION_TIMES + macStr, iotDeviceHourTotalLocationTimes);
    }

    public int getIotDeviceHourTotalLocationTimes(String macStr) {
        return getInstance().getInt(IOT_DEVICE_HOUR_TOTAL_LOCATION_TIMES + macStr, 0);
    }

    /**
     * Reads the current count (0 if absent) and writes it back plus one, so 4 becomes 5.
     */
    public void increaseIotDeviceHourTotalLocationTimes(String macStr) {
        int iotDeviceHourTotalLocationTimes = getInstance().getInt(IOT_DEVICE_HOUR_TOTAL_LOCATION_TIMES + macStr, 0);
        getInstance().putInt(IOT_DEVICE_HOUR_TOTAL_LOCATION_TIMES + macStr, iotDeviceHourTotalLocationTimes + 1);
    }

    /**
     * Hour and time values for a device default to 0 when unset.
     */
    public void setIotDeviceLastLocationHour(String macStr, long newTime) {
        getInstance().putLong(IOT_DEVICE_LAST_LOCATION_HOUR + macStr, newTime);
    }

    public long getIotDeviceLastLocationHour(String macStr) {
        return getInstance().getLong(IOT_DEVICE_LAST_LOCATION_HOUR + macStr, 0L);
    }

    public void setIotDeviceLastLocationTime(String macStr, long newTime) {
        getInstance().putLong(IOT_DEVICE_LAST_LOCATION_TIME + macStr, newTime);
    }

    public long getIotDeviceLastLocationTime(String macStr) {
        return getInstance().getLong(IOT_DEVICE_LAST_LOCATION_TIME + macStr, 0L);
    }

    public void setIotDeviceLocationTimes(String macStr, int iotDeviceLocationTimes) {
        getInstance().putInt(IOT_DEVICE_LOCATION_TIMES + macStr, iotDeviceLocationTimes);
    }

    public int getIotDeviceLocationTimes(String macStr) {
        return getInstance().getInt(IOT_DEVICE_LOCATION_TIMES + macStr, 0);
    }

    /**
     * Same read-then-write increment for the per-device location count, starting from 0.
     */
    public void increaseIotDeviceLocationTimes(String macStr) {
        int iotDeviceLocationTimes = getInstance().getInt(IOT_DEVICE_LOCATION_TIMES + macStr, 0);
        getInstance().putInt(IOT_DEVICE_LOCATION_TIMES + macStr, iotDeviceLocationTimes + 1);
    }

    public void setIotDeviceOwnerShareLocationTime(String macStr, long newTime) {
        getInstance().putLong(IOT_DEVICE_OWNER_SHARE_LOCATION_TIME + macStr, newTime);
    }

    public long getIotDeviceOwnerShareLocationTime(String macStr) {
        return getInstance().getLong(IOT_DEVICE_OWNER_SHARE_LOCATION_TIME + macStr, 0L);
    }
}
