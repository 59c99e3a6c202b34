/*
 * Drives SIM lock operations on TelephonyManager through reflection: checking and enabling the
 * lock, changing its PIN and querying remaining attempts. Change and enable results become a
 * two-element string list of result code and attempts, decoded by SDK level. From SDK 31 the
 * returned result object is written into a Parcel and read back as PinResultProxy; below it the
 * raw Integer is interpreted directly. Queries reduce a parcel-decoded list to its second element.
 * Reflection errors are logged and turned into null, "-1" or false instead of being thrown.
 */
package app.reflect;

import android.os.Build;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.vivo.findphone.baselibrary.utils.PinResultProxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.log.FindPhoneLog;

public abstract class IccLockReflect extends ReflectUtils {
    private static final String LOG_TAG = "IccLockReflect";

    /**
     * Path used by changePin below SDK 31. Returns null if the reflective call fails, otherwise
     * the list from parsePinResult.
     */
    public static List changeIccLockPassword(String oldPwd, String newPwd, TelephonyManager telephonyManager) {
        Object result = null;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method changePasswordMethod = getAccessibleMethod(
                    telephonyManagerClass, "changeIccLockPassword", String.class, String.class);
            result = changePasswordMethod.invoke(telephonyManager, oldPwd, newPwd);
            FindPhoneLog.logInfo(LOG_TAG, "update pin result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            return null;
        }
        return parsePinResult(result);
    }

    public static List changeIccLockPin(String oldPin, String newPin, TelephonyManager telephonyManager) {
        Object result = null;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method changeIccLockPinMethod = getAccessibleMethod(
                    telephonyManagerClass, "changeIccLockPin", String.class, String.class);
            result = changeIccLockPinMethod.invoke(telephonyManager, oldPin, newPin);
            FindPhoneLog.logInfo(LOG_TAG, "update pin result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            return null;
        }
        return parsePinResult(result);
    }

    /**
     * Below SDK 31 the result must be an Integer. Integer.MAX_VALUE becomes ["0", "3"], and any
     * other value v becomes ["1", v]; for example a result of 2 gives ["1", "2"]. The cast and
     * unboxing sit outside any try, so a null or non-Integer result throws here.
     */
    public static List parsePinResult(Object pinResult) {
        List<String> resultList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 31) {
            resultList = parsePinResultFromParcel(pinResult);
        } else {
            if (Integer.MAX_VALUE == (Integer) pinResult) {
                resultList.add("0");
                resultList.add("3");
            } else {
                resultList.add("1");
                resultList.add(String.valueOf(pinResult));
            }
        }
        return resultList;
    }

    /**
     * Round-trips the result through a Parcel. The object writes itself in, the position is
     * rewound, PinResultProxy.CREATOR reads it back, and the parcel is recycled before the list
     * [result, attemptsRemaining] is built from the proxy.
     */
    public static List parsePinResultFromParcel(Object pinResult) {
        List<String> resultList = new ArrayList<>();
        Parcel parcel = Parcel.obtain();
        writeResultToParcel(pinResult, parcel);
        // Without rewinding to 0, the read would begin after the data just written.
        parcel.setDataPosition(0);
        PinResultProxy resultProxy = PinResultProxy.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        resultList.add(String.valueOf(resultProxy.getResult()));
        resultList.add(String.valueOf(resultProxy.getAttemptsRemaining()));
        return resultList;
    }

    /**
     * Chooses the query method by SDK level. Either way the answer is the second list entry as a
     * string, or "-1" on failure.
     */
    public static String queryIccLockPin(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= 31) {
            return querySimLockPin(telephonyManager);
        } else {
            return queryPinResultLegacy(telephonyManager);
        }
    }

    public static String queryPinResultLegacy(TelephonyManager telephonyManager) {
        Object result = null;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method supplyPinMethod = getAccessibleMethod(
                    telephonyManagerClass, "supplyPinReportPinResult", String.class);
            // Supplies an empty string as the PIN; the returned object is used only for the
            // attempts count read from it.
            result = supplyPinMethod.invoke(telephonyManager, "");
            FindPhoneLog.logInfo(LOG_TAG, "query pin result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            return "-1";
        }
        List pinResultArray = parsePinResultFromParcel(result);
        return getPinResultValue(pinResultArray);
    }

    public static String querySimLockPin(TelephonyManager telephonyManager) {
        Object result = null;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method supplyIccLockPinMethod = getAccessibleMethod(
                    telephonyManagerClass, "supplyIccLockPin", String.class);
            // Same empty-string call as the legacy query, through the supplyIccLockPin method
            // instead.
            result = supplyIccLockPinMethod.invoke(telephonyManager, "");
            FindPhoneLog.logInfo(LOG_TAG, "query pin result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            return "-1";
        }
        List pinResultArray = parsePinResultFromParcel(result);
        return getPinResultValue(pinResultArray);
    }

    /**
     * Index 1 is the attempts entry in lists from parsePinResultFromParcel. A list of any size
     * other than 2 yields "-1".
     */
    public static String getPinResultValue(List pinResultArray) {
        if (pinResultArray.size() != 2) {
            return "-1";
        }
        return (String) pinResultArray.get(1);
    }

    /**
     * Returns false both when the platform reports the lock off and when the reflective call
     * fails, so the result cannot tell the two apart.
     */
    public static boolean isIccLockEnabled(TelephonyManager telephonyManager) {
        boolean enabled = false;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method isEnabledMethod = getAccessibleMethod(
                    telephonyManagerClass, "isIccLockEnabled");
            enabled = (boolean) isEnabledMethod.invoke(telephonyManager);
            FindPhoneLog.logInfo(LOG_TAG, "is sim locked: " + enabled);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return enabled;
    }

    /**
     * Always requests enabling (true) with the given PIN. The result goes through parsePinResult,
     * or null is returned on a reflective failure.
     */
    public static List setIccLockEnabled(String pin, TelephonyManager telephonyManager) {
        Object result = null;
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method isEnabledMethod = getAccessibleMethod(
                    telephonyManagerClass, "setIccLockEnabled", boolean.class, String.class);
            result = isEnabledMethod.invoke(telephonyManager, true, pin);
            FindPhoneLog.logInfo(LOG_TAG, "lock pin result: " + result);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            return null;
        }
        return parsePinResult(result);
    }

    /**
     * SDK 31 and above uses changeIccLockPin, older releases use changeIccLockPassword. Both
     * return the parsed list or null.
     */
    public static List changePin(String oldPin, String newPin, TelephonyManager telephonyManager) {
        return Build.VERSION.SDK_INT >= 31
                ? changeIccLockPin(oldPin, newPin, telephonyManager)
                : changeIccLockPassword(oldPin, newPin, telephonyManager);
    }

    /**
     * Writes with flags 0. Failures are logged, not thrown, so parsePinResultFromParcel still goes
     * on to read whatever the parcel holds.
     */
    public static void writeResultToParcel(Object result, Parcel parcel) {
        try {
            Class<?> pinResultClass = Class.forName("android.telephony.PinResult");
            Method writeMethod = getAccessibleMethod(
                    pinResultClass, "writeToParcel", Parcel.class, int.class);
            writeMethod.invoke(result, parcel, 0);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
    }
}
