/*
 * Gathers SIM card data for the active subscriptions and keeps per-card SMS counters in
 * FindPhoneSetting. getSimCardInfos walks the active subscriptions, looks up each card's ICC id
 * and IMSI, matches a phone number by ICC id and stores it only in encrypted form using the static
 * publicKey. getSimIdByIccId then searches that list. Lock state comes from the SIM state of a
 * subscription-scoped TelephonyManager plus a reflected ICC lock query. Hidden platform methods
 * are reached by reflection, and most failures are logged and turned into empty or default results
 * such as -100 or an empty list.
 */
package com.vivo.findphone.baselibrary.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import log.Logger;
import app.reflect.IccLockReflect;
import app.subscription.SubscriptionUtils;

public abstract class SimIdUtil {
    public static class SimCardInfo {
        /**
         * -100 and -1 mean not set; -100 is also what getSimIdByIccId returns when nothing
         * matches.
         */
        public int subscriptionId = -100;
        public String imsi;
        public String iccId;
        public String phoneNumber;
        public int slotIndex = -1;
    }

    /**
     * Parsed once when the class loads; it stays null if parsing throws, and getSimCardInfos uses
     * it to encrypt phone numbers.
     */
    public static byte[] publicKey;

    static {
        try {
            publicKey = StringUtils.hexToBytes("305c300d06092a864886f70d0101010500034b003048024100a3b5404b9829c947"
                    + "4019fd2caaa75107f8e1c87ab74492331a7636529c309b814def228b218100140ba054d1"
                    + "9644770686ea0034d5f0413ef10516981f49f9d30203010001");
        } catch (Exception e) {
            Logger.logError("SimIdUtil", e.getMessage());
        }
    }

    public static String getPhoneNumber(int subscriptionId) {
        String phoneNumber = "";
        // Hidden getPhoneNumber(int, int) is called through reflection
        try {
            SubscriptionManager subscriptionManager = AppUtils2.getInstance().getApplication().getSystemService(SubscriptionManager.class);
            // Looked up by its two int parameters; setAccessible lets the call reach a method that
            // is not public.
            Method method = SubscriptionManager.class.getDeclaredMethod("getPhoneNumber", int.class, int.class);
            method.setAccessible(true);
            // Any reflection failure leaves the empty string, while a null from the hidden method
            // is passed through.
            phoneNumber = (String) method.invoke(subscriptionManager, subscriptionId, 3);
        } catch (Exception e) {
            Logger.logError("SimIdUtil", e.getMessage());
        }

        return phoneNumber;
    }

    public static ArrayList getSimPhoneNumbers() {
        ArrayList phoneNumberList = new ArrayList();
        // Tablets get an empty list before any permission or subscription query.
        if (DeviceInfo2.isTablet()) {
            return phoneNumberList;
        }

        try {
            Application application = AppUtils2.getInstance().getApplication();
            // Below Android 13 nothing is added, so the list is always empty there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int retCode = ContextCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE);
                if (retCode != PackageManager.PERMISSION_GRANTED) {
                    Logger.logWarn("SimIdUtil", "no READ_PHONE_STATE permission!");
                    return phoneNumberList;
                }

                SubscriptionManager subscriptionManager = SubscriptionManager.from(application);
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                // A missing permission, a null list or no active cards all return the empty list.
                if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
                    return phoneNumberList;
                }

                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    String phoneNumber = getPhoneNumber(subscriptionInfo.getSubscriptionId());
                    // Adds one entry per active subscription, in list order; an entry is empty
                    // when its lookup failed.
                    phoneNumberList.add(phoneNumber);
                }
            }

        } catch (Exception e) {
            Logger.logError("SimIdUtil", e.getMessage());
        }

        return phoneNumberList;
    }

    public static List getSimCardInfos() {
        Application application = AppUtils2.getInstance().getApplication();
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        List result = new ArrayList();
        try {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(application);
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList != null) {
                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    SimCardInfo simCardInfo = new SimCardInfo();
                    // subscriptionId is set first because getImsiBySubId reads it from the new
                    // object on the next line.
                    simCardInfo.subscriptionId = subscriptionInfo.getSubscriptionId();
                    simCardInfo.iccId = SimIdUtil.getIccIdBySubId(subscriptionInfo.getSubscriptionId());
                    simCardInfo.imsi = SimIdUtil.getImsiBySubId(simCardInfo.subscriptionId);
                    String phoneNumber = TelNumHelper.getMatchingPhoneNumber(simCardInfo.iccId);
                    // Only non-empty numbers are encrypted; a missing number is stored as an empty
                    // string.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        simCardInfo.phoneNumber = RsaUtils.encryptPublic(phoneNumber, publicKey);
                        Logger.logWarn("SimIdUtil", "getTelNum success");
                    } else {
                        simCardInfo.phoneNumber = "";
                    }

                    result.add(simCardInfo);
                }
            }
        } catch (Exception e) {
            Logger.logError("SimIdUtil", e.getMessage());
            Logger.logDebug("SimIdUtil", "AuthorizeHelper error, reason: " + e);
        }

        return result;
    }

    public static int getSimIdByIccId(String iccId) {
        int simId = -100;

        List subscriptionInfos = getSimCardInfos();
        // No cards at all is reported with the same -100 as an unmatched id.
        if (subscriptionInfos.size() == 0) {
            Logger.logError("SimIdUtil", "phone have not sim card!");
            return simId;
        }

        for (Iterator iterator = subscriptionInfos.iterator(); iterator.hasNext(); ) {
            SimCardInfo simCardInfo = (SimCardInfo) iterator.next();
            // iccId must not be null, since equals is called on it; the first card whose ICC id
            // matches wins.
            if (iccId.equals(simCardInfo.iccId)) {
                simId = simCardInfo.subscriptionId;
                break;
            }
        }

        if (simId == -100) {
            Logger.logError("SimIdUtil", "simId not match!");
        }

        return simId;
    }

    public static String getIccIdBySubId(int subscriptionId) {
        String iccId = "";
        SubscriptionManager subscriptionManager = (SubscriptionManager) AppUtils2.getInstance().getApplication().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo subscriptionInfo = null;
        try {
            subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subscriptionId);
        } catch (Exception e) {
            Logger.logError("SimIdUtil", e.getMessage());
        }
        // An unknown or inactive id, or a lookup exception, leaves iccId empty.
        if (subscriptionInfo != null) {
            iccId = subscriptionInfo.getIccId();
        }

        return iccId;
    }

    public static String getSubscriberId(int subscriptionId, TelephonyManager telephonyManager) {
        // The scoped manager makes the query target this subscription's card.
        TelephonyManager tm = telephonyManager.createForSubscriptionId(subscriptionId);
        return IccLockReflect.queryIccLockPin(tm);
    }

    public static String getImsiBySubId(int subscriptionId) {
        String imsi = "";
        Application application = AppUtils2.getInstance().getApplication();
        Object ftTelephony = ReflectUtil2.invokeMethod(null, "android.telephony.FtTelephonyAdapter", "getFtTelephony", new Object[]{application}, Context.class);
        // Without the vendor telephony object the IMSI stays empty.
        if (ftTelephony == null) {
            Logger.logError("SimIdUtil", "ftTelephony is null");
            return imsi;
        }

        // Two reflected steps: subscription id to slot, then slot to IMSI.
        int sloltId = (Integer) ReflectUtil2.invokeMethod(ftTelephony, "com.android.internal.telephony.FtTelephonyAdapterImpl", "getSlotBySubId", new Object[]{subscriptionId}, new Class[]{int.class});
        Logger.logWarn("SimIdUtil", "ftTelephony sloltId:" + sloltId);
        imsi = (String) ReflectUtil2.invokeMethod(ftTelephony, "com.android.internal.telephony.FtTelephonyAdapterImpl", "getIMSIBySlotId", new Object[]{sloltId}, new Class[]{int.class});

        return imsi;
    }

    public static int getSimState2(int subId, TelephonyManager telephonyManager) {
        // The state is read through a manager bound to subId, so it describes that card only.
        TelephonyManager tm = telephonyManager.createForSubscriptionId(subId);
        int simState = tm.getSimState();
        return simState;
    }

    public static boolean isSimLockOpen(int subId, TelephonyManager telephonyManager) {
        TelephonyManager tm = telephonyManager.createForSubscriptionId(subId);
        return IccLockReflect.isIccLockEnabled(tm);
    }

    /**
     * 获取对应运营商的锁卡状态
     *
     * @return "1" ready and not locked, "2" PIN required or lock enabled, "3" PUK required, "-1" otherwise
     */
    public static String getSimLockState(int subId, TelephonyManager telephonyManager) {
        String lockStatus = "-1";
        int simState = getSimState2(subId, telephonyManager);
        Logger.logWarn("SimIdUtil", "simState: " + simState);
        if (TelephonyManager.SIM_STATE_PIN_REQUIRED == simState) {//2
            lockStatus = "2";
        } else if (TelephonyManager.SIM_STATE_PUK_REQUIRED == simState) {//3
            lockStatus = "3";
        } else if (TelephonyManager.SIM_STATE_READY == simState) {//5
            // A ready card still reports 2 when its ICC lock is enabled, the same code as a PIN
            // prompt.
            boolean simLockOpen = isSimLockOpen(subId, telephonyManager);
            Logger.logWarn("SimIdUtil", "isSimLockOpen: " + simLockOpen);
            if (simLockOpen) {
                lockStatus = "2";
            } else {
                lockStatus = "1";
            }
        } else {
            lockStatus = "-1";
        }
        return lockStatus;
    }

    public static boolean isChineseMainlandCard(Context context) {
        int mcc = SubscriptionUtils.getMcc(context);
        // Besides 460, an mcc of 0 or -1 from SubscriptionUtils also returns true.
        boolean isMainland = (460 == mcc || 0 == mcc || -1 == mcc);
        Logger.logInfo("SimIdUtil", "isChineseMainlandCard isMainland :" + isMainland + ", mcc : " + mcc);
        return isMainland;
    }

    public static void setLastSmsTime(String iccId, long time) {
        // Each key is a fixed prefix plus the ICC id, giving one value per card; the setters skip
        // null or empty ids.
        if (!TextUtils.isEmpty(iccId)) {
            FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.LAST_SMS_TIME" + iccId, time);
        }
    }

    public static long getLastSmsTime(String iccId) {
        // Gives 0 when nothing is stored for this card.
        return FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LAST_SMS_TIME" + iccId, 0L);
    }

    public static void setTotalSmsNum(String iccId, int num) {
        if (!TextUtils.isEmpty(iccId)) {
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.TOTAL_SMS_NUM" + iccId, num);
        }
    }

    public static int getTotalSmsNum(String iccId) {
        // Gives 0 until setTotalSmsNum has stored a count for this card.
        return FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.TOTAL_SMS_NUM" + iccId, 0);
    }

    public static void setPeriodSmsTime(String iccId, long time) {
        // The period time and period count use their own prefixes, separate from the last-time and
        // total keys.
        if (!TextUtils.isEmpty(iccId)) {
            FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.PERIOD_SMS_TIME" + iccId, time);
        }
    }

    public static long getPeriodSmsTime(String iccId) {
        return FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.PERIOD_SMS_TIME" + iccId, 0L);
    }

    public static void setPeriodSmsNum(String iccId, int num) {
        if (!TextUtils.isEmpty(iccId)) {
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.PERIOD_SMS_NUM" + iccId, num);
        }
    }

    public static int getPeriodSmsNum(String iccId) {
        // Gives 0 when no period count is stored for this card.
        return FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.PERIOD_SMS_NUM" + iccId, 0);
    }
}
