/*
 * Holds server-sent limits and intervals, parsed from a JSON string kept under one settings key.
 * getInstance builds the single instance, and its constructor posts the parse to the
 * "v_thread_set" handler thread. Until that task runs, the fields keep Java defaults (0 or null),
 * so every numeric getter treats zero or negative as "not set" and returns a built-in fallback.
 * Some getters also convert units on the way out, such as minutes or days into milliseconds. The
 * parse also writes the process-kill flag and time back into the settings store.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

import handler.HandlerThreadManager;
import app.log.FindPhoneLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置项读取
 */
public class DefaultSetHelper {
    public int mLifeMaxCount;
    public int mMonthMaxCount;
    /**
     * Used as milliseconds by getMsgTimeGap.
     */
    public long mMsgTimeGap;
    public int mIsNewAccount;
    public int mBindEmailCount;
    public int mBindEMailGap;
    public String mAvoidWifiChangedTimeRange;
    /**
     * Comma-separated text, split by getAvoidWifiChangedTimeList.
     */
    public String mAvoidWifiChangedTime;
    public long mVerifyPwdTimeout;
    public long mAlarmExecTimeout;
    public long mTmpPwdCheckDur;
    public int mTmpPwdCheckCount;
    public long mCheckStateTimeGap;
    public long mSecondLocationFloatingTimeGap;
    public long mRecommendLocationTimeInterval;
    public int mHasScannedTimesPerDay;
    public int mStartScanTimesPerDay;
    /**
     * Held in minutes; getLocationTimeIntervalPerDay converts it to milliseconds.
     */
    public long mLocationTimeIntervalPerDay;
    /**
     * Held in days; getUpdateEidInterval converts it to milliseconds.
     */
    public int mUpdateEidInterval;
    /**
     * Held in minutes; getPhoneLoseInterval converts it to milliseconds.
     */
    public int mPhoneLoseInterval;
    public int mIotLocationLimitPerHour;
    public int mIotTotalLocationLimit;

    /**
     * volatile so a thread passing the unlocked check in getInstance sees a fully built object.
     */
    public static volatile DefaultSetHelper instance;

    /**
     * Zero-length array used only as the lock monitor for getInstance.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance. The first call returns before the posted parse has run.
     */
    public static DefaultSetHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DefaultSetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so direct construction makes a separate object that posts its own parse.
     */
    public DefaultSetHelper() {
        initSettings();
    }

    /**
     * Runs asynchronously; calling it again re-reads the stored JSON and overwrites the fields.
     */
    public final void initSettings() {
        Runnable initSetRunnable = new Runnable() {
            @Override
            public void run() {
                String body = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.ACTION_SETTING_40", "");
                FindPhoneLog.logInfo("DefaultSetHelper","initSet "+body);
                // No stored body leaves every field unchanged, so the getters keep returning their
                // fallbacks.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonBody = new JSONObject(body);
                    JSONObject jsonObject;

                    // All values sit under "message"; if that object is missing, nothing changes
                    // and no error is logged.
                    jsonObject = jsonBody.optJSONObject("message");
                    if (jsonObject != null) {
                        // optInt/optLong give 0 for a missing key, which the getters read as "use
                        // fallback".
                        mLifeMaxCount = jsonObject.optInt("lifeMaxCount");
                        mMonthMaxCount = jsonObject.optInt("monthMaxCount");
                        mMsgTimeGap = jsonObject.optLong("msgTimeGap");
                        mIsNewAccount = jsonObject.optInt("isNewAccount");
                        mBindEmailCount = jsonObject.optInt("bindEmailCount");
                        mBindEMailGap = jsonObject.optInt("bindEmailGap");
                        mAvoidWifiChangedTimeRange = jsonObject.optString("avoidWifiChangedTimeRange");
                        mAvoidWifiChangedTime = jsonObject.optString("avoidWifiChangedTime");
                        mVerifyPwdTimeout = jsonObject.optLong("verifyPwdTimeout");
                        mAlarmExecTimeout = jsonObject.optLong("alarmTimeout");
                        mTmpPwdCheckDur = jsonObject.optLong("tmpPwdCheckDur");
                        mTmpPwdCheckCount = jsonObject.optInt("tmpPwdCheckCount");
                        // The explicit defaults here apply only to missing keys. A present zero or
                        // negative value still reaches the getter's own fallback. Here that is
                        // 24*60*60*1000 = 86,400,000 ms, as in the getter.
                        mCheckStateTimeGap = jsonObject.optLong("checkStateTimeGap", 24 * 60 * 60 * 1000L);
                        mSecondLocationFloatingTimeGap = jsonObject.optLong("secondLocationFloatingTimeGap");
                        mRecommendLocationTimeInterval = jsonObject.optLong("scanInterval", 180L);
                        mHasScannedTimesPerDay = jsonObject.optInt("hasScannedTimesPerDay", 2500);
                        mStartScanTimesPerDay = jsonObject.optInt("startScanTimesPerDay", 200);
                        // The 3 here is minutes; the getter turns it into 180,000 ms.
                        mLocationTimeIntervalPerDay = jsonObject.optLong("locationTimeIntervalPerDay", 3L);
                        mUpdateEidInterval = jsonObject.optInt("updateEidInterval", 30);
                        mPhoneLoseInterval = jsonObject.optInt("phoneLoseInterval", 10);
                        mIotLocationLimitPerHour = jsonObject.optInt("iotHourLocationLimit", 20);
                        mIotTotalLocationLimit = jsonObject.optInt("iotDayLocationLimit", 100);
                        // Stored on every parse; a missing key stores false.
                        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.ALLOW_PROCESS_KILLED", jsonObject.optBoolean("allowProcessKilled"));
                        // The kill time is written only when the flag is true, so a false flag
                        // leaves any earlier stored time in place.
                        if (jsonObject.optBoolean("allowProcessKilled")) {
                            FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.PROCESS_KILLED_TIME", jsonObject.optLong("processKilledTime"));
                        }
                        FindPhoneLog.logDebug("DefaultSetHelper", "initSet done");
                    }
                } catch (Exception e) {
                    // Fields assigned before an exception keep their new values.
                    FindPhoneLog.logError("DefaultSetHelper", e.getMessage());
                }
            }
        };

        HandlerThreadManager.getInstance().post("v_thread_set", initSetRunnable);
    }

    /**
     * 不可以操作的最大次数
     */
    public int getLifeMaxCount() {
        // A positive parsed value wins; 0 (missing or not yet parsed) or negative falls back to
        // 100. The getters below follow the same pattern.
        if (mLifeMaxCount > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mLifeMaxCount: " + mLifeMaxCount);
            return mLifeMaxCount;
        } else {
            return 100;
        }
    }

    /**
     * 不可以操作的最大次数
     */
    public int getMonthMaxCount() {
        if (mMonthMaxCount > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mMonthMaxCount: " + mMonthMaxCount);
            return mMonthMaxCount;
        } else {
            return 3;
        }
    }

    /**
     * 请求短信时间间隔，单位是ms
     */
    public long getMsgTimeGap() {
        if (mMsgTimeGap > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mSmsTimeGap: " + mMsgTimeGap);
            return mMsgTimeGap;
        } else {
            // 1 hour = 3,600,000 ms.
            return 1 * 60 * 60 * 1000L;
        }
    }

    /**
     * 绑定邮箱发送多少次之后不可见
     */
    public int getBindEmailCount() {
        if (mBindEmailCount > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mBindEmailCount : " + mBindEmailCount);
            return mBindEmailCount;
        } else {
            return 3;
        }
    }

    public int getBindEmailGap() {
        if (mBindEMailGap > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mBindEMailGap : " + mBindEMailGap);
            return mBindEMailGap;
        } else {
            // Returned as-is, with no unit conversion.
            return 30;
        }
    }

    /**
     * null before the parse runs; "" when the key is missing, since optString returns an empty
     * string.
     */
    public String getAvoidWifiChangedTimeRange() {
        FindPhoneLog.logDebug("DefaultSetHelper", "AvoidWifiChangedTimeRange : " + this.mAvoidWifiChangedTimeRange);
        return this.mAvoidWifiChangedTimeRange;
    }

    /**
     * Returns an empty ArrayList when the field is null or empty. Otherwise it returns the
     * fixed-size list from Arrays.asList, which callers cannot add to or remove from.
     */
    public List getAvoidWifiChangedTimeList() {
        List split = new ArrayList();
        split.clear();
        if (this.mAvoidWifiChangedTime != null && this.mAvoidWifiChangedTime.length() > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "AvoidWifiChangedTime : " + this.mAvoidWifiChangedTime);
            try {
                // For example, "a,b" gives ["a", "b"]; no whitespace is trimmed.
                split = Arrays.asList(this.mAvoidWifiChangedTime.split(","));
            } catch (Exception e) {
                FindPhoneLog.logError("DefaultSetHelper", "mAvoidWifiChangedTime convert error");
            }
        }
        return split;
    }

    public long getVerifyPwdTimeout() {
        if (mVerifyPwdTimeout > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mVerifyPwdTimeout: " + mVerifyPwdTimeout);
            return mVerifyPwdTimeout;
        } else {
            // Fallback of 6,000 ms.
            return 6 * 1000L;
        }
    }

    public long getAlarmTimeout() {
        if (mAlarmExecTimeout > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mAlarmExecTimeout: " + mAlarmExecTimeout);
            return mAlarmExecTimeout;
        } else {
            return 24 * 60 * 60 * 1000L;
        }
    }


    public long getTmpPwdCheckDur() {
        if (mTmpPwdCheckDur > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mTmpPwdCheckDur: " + mTmpPwdCheckDur);
            return mTmpPwdCheckDur;
        } else {
            return 1000L;
        }
    }

    /**
     * Widens the int count to long; the fallback is 20.
     */
    public long getTmpPwdCheckCount() {
        if (mTmpPwdCheckCount > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mTmpPwdCheckCount: " + mTmpPwdCheckCount);
            return mTmpPwdCheckCount;
        } else {
            return 20;
        }
    }

    public long getCheckStateTimeGap() {
        if (mCheckStateTimeGap > 0) {
            FindPhoneLog.logDebug("DefaultSetHelper", "mCheckStateTimeGap: " + mCheckStateTimeGap);
            return mCheckStateTimeGap;
        } else {
            return 24 * 60 * 60 * 1000L;
        }
    }

    public long getSecondLocationFloatingTimeGap() {
        if (mSecondLocationFloatingTimeGap > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mSecondLocationFloatingTimeGap : " + mSecondLocationFloatingTimeGap);
            return mSecondLocationFloatingTimeGap;
        } else {
            // Fallback of 2,000 ms.
            return 2 * 1000L;
        }
    }

    public int getHasScannedTimesPerDay() {
        if (mHasScannedTimesPerDay > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mHasScannedTimesPerDay : " + mHasScannedTimesPerDay);
            return mHasScannedTimesPerDay;
        } else {
            return 2500;
        }
    }

    public int getStartScanTimesPerDay() {
        if (mStartScanTimesPerDay > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mStartScanTimesPerDay : " + mStartScanTimesPerDay);
            return mStartScanTimesPerDay;
        } else {
            return 200;
        }
    }

    public long getLocationTimeIntervalPerDay() {
        if (mLocationTimeIntervalPerDay > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mLocationTimeIntervalPerDay : " + mLocationTimeIntervalPerDay);
            // Minutes to ms: 5 gives 5*60*1000 = 300,000.
            return mLocationTimeIntervalPerDay * 60 * 1000L;
        } else {
            return 3 * 60 * 1000L;
        }
    }

    public long getUpdateEidInterval() {
        if (mUpdateEidInterval > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mUpdateEidInterval : " + mUpdateEidInterval);
            // Days to ms: 30 gives 30*24*60*60*1000 = 2,592,000,000. That exceeds int range, so
            // the final multiply by 1000L makes it long.
            return mUpdateEidInterval * 24 * 60 * 60 * 1000L;
        } else {
            return 30 * 24 * 60 * 60 * 1000L;
        }
    }

    public long getPhoneLoseInterval() {
        if (mPhoneLoseInterval > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mLosePhoneInterval : " + mPhoneLoseInterval);
            // Minutes to ms: 10 gives 600,000.
            return mPhoneLoseInterval * 60 * 1000L;
        }
        return 10 * 60 * 1000L;
    }

    public int getIotLocationLimitPerHour() {
        if (mIotLocationLimitPerHour > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mIotLocationLimitPerHour : " + mIotLocationLimitPerHour);
            return mIotLocationLimitPerHour;
        }
        return 20;
    }

    public int getIotTotalLocationLimit() {
        if (mIotTotalLocationLimit > 0) {
            FindPhoneLog.logInfo("DefaultSetHelper", "mIotTotalLocationLimit : " + mIotTotalLocationLimit);
            return mIotTotalLocationLimit;
        }
        return 100;
    }
}
