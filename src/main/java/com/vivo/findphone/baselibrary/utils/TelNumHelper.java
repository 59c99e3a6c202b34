/*
 * Looks up the phone number of the active SIM whose ICCID matches a given one. It reads the line
 * number through a reflected TelephonyManager.getLine1Number(int) and strips a "+86" or "86"
 * prefix to leave a bare number. A failure at any step yields "" rather than an exception.
 * isValidPhoneNumber then checks for exactly eleven digits.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

public abstract class TelNumHelper {
    /**
     * Returns "" without READ_PHONE_STATE, when there are no active subscriptions, or when iccId
     * is empty. Every subscription is checked, and a later match overwrites an earlier one.
     */
    public static String getMatchingPhoneNumber(String iccId) {
        String phoneNumber = "";
        Application context = AppUtils2.getInstance().getApplication();

        try {
            int hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
            if (hasPermission != 0) {
                FindPhoneLog.logWarn("TelNumHelper", "no READ_PHONE_STATE permission!");
                return "";
            }

            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
                return "";
            }

            for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                int subscriptionId = subscriptionInfo.getSubscriptionId();
                String currentIccId = SimIdUtil.getIccIdBySubId(subscriptionInfo.getSubscriptionId());

                if (!TextUtils.isEmpty(iccId) && iccId.equals(currentIccId)) {
                    phoneNumber = getPhoneNumberBySubId(subscriptionId);
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError("TelNumHelper", "isTelEmpty e: " + e);
        }

        return phoneNumber;
    }

    public static String getPhoneNumberBySubId(int subId) {
        String phoneNumber = "";

        try {
            FindPhoneLog.logInfo("TelNumHelper", "getTelBySubID begin  subID :" + subId);
            TelephonyManager telephonyManager = (TelephonyManager) AppUtils2.getInstance()
                .getApplication().getSystemService(Context.TELEPHONY_SERVICE);

            // The int-argument getLine1Number overload is found by reflection; if it is not found,
            // the raw number stays "" and so does the result.
            Method method = ReflectUtils.getMethod(
                TelephonyManager.class, "getLine1Number", new Class[]{int.class}
            );

            String rawPhoneNumber = "";
            if (method != null) {
                rawPhoneNumber = (String) ReflectUtils.invoke(telephonyManager, method, subId);
            }

            String normalizedNumber = normalizePhoneNumber(rawPhoneNumber);
            phoneNumber = normalizedNumber != null ? normalizedNumber : "";
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("TelNumHelper", "getTelBySubID e:", e);
        }

        return phoneNumber;
    }

    /**
     * Only numbers starting with "+86" or "86" are kept: "+86" followed by 11 digits yields those
     * 11 digits. A number with neither prefix returns "", as does null or empty input.
     */
    public static String normalizePhoneNumber(String rawNumber) {
        if (TextUtils.isEmpty(rawNumber)) {
            return "";
        }

        String normalizedNumber = "";
        if (rawNumber.startsWith("+86")) {
            normalizedNumber = rawNumber.substring(3);
        } else if (rawNumber.startsWith("86")) {
            normalizedNumber = rawNumber.substring(2);
        }

        return normalizedNumber;
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        boolean isValid = false;
        try {
            // Accepts exactly eleven digits and nothing else, so a prefixed or spaced number
            // fails.
            isValid = Pattern.compile("^(\\d{11})$").matcher(phoneNumber).matches();
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("TelNumHelper", "isPhoneNum e : ", e);
        }

        FindPhoneLog.logInfo("TelNumHelper", "isPhoneNum result : " + isValid);
        return isValid;
    }
}
