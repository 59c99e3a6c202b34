/*
 * Reports whether a SIM slot holds a card and has mobile service. A lazily created singleton keeps
 * the application context and a TelephonyManager. isSimReady first checks for a card in slot 0 or
 * 1 by calling the hidden hasIccCard(int) method through reflection. Only then does it map the
 * slot to its active subscription and read that subscription's ServiceState. Failures inside these
 * lookups are logged and come back as false, -1 or null instead of being thrown.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class SimInfoHelper {
    /**
     * Operator code sets are built once at class load as public, raw-typed HashSets, so any caller
     * that adds to or removes from them changes them for every other user.
     */
    public static final HashSet mobileOperatorCodes = new HashSet<String>(Arrays.asList(
            "46000", "46002", "46004", "46007", "46008", "46013"));
    public static final HashSet telecomOperatorCodes = new HashSet<String>(Arrays.asList(
            "46003", "46011", "46012", "46099"));
    public static final HashSet unicomOperatorCodes = new HashSet<String>(Arrays.asList(
            "46001", "46009", "46006"));
    public static final HashSet broadcastOperatorCodes = new HashSet<String>(Arrays.asList(
            "46015"));

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a non-null reference to an object that is not yet fully constructed.
     */
    public volatile static SimInfoHelper instance;
    public Context context;
    public TelephonyManager telephonyManager;
    /**
     * Collections.singletonList is immutable, so add or remove on this list throws
     * UnsupportedOperationException.
     */
    public final List carrierIds;

    /**
     * The helper holds the application context from AppUtils2, not a shorter-lived one. The
     * telephony service fetched here may be null, and getServiceState2 fetches it again in that
     * case.
     */
    public SimInfoHelper() {
        carrierIds = Collections.singletonList(460);
        context = AppUtils2.getInstance().getApplication();
        telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The first null check avoids taking the lock on every call once the instance exists. The
     * second check, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static SimInfoHelper getInstance() {
        if (instance == null) {
            synchronized (SimInfoHelper.class) {
                if (instance == null) {
                    instance = new SimInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the ServiceState state code for the slot, or -1 in these cases: the permission is
     * missing, the API level is below O, there is no TelephonyManager, the slot has no active
     * subscription, or anything throws. A negative slot is clamped rather than rejected, so simId
     * -1 is looked up as slot 0.
     */
    public int getServiceState2(int simId) {
        long startTime = System.currentTimeMillis();
        int res = -1;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            FindPhoneLog.logWarn("FindNetWork|SimInfoHelper", "getServiceState skip, check no permission.");
            return res;
        }

        if (simId < 0) {
            simId = 0;
        }

        try {
            // The constructor's lookup may have returned null, so it is retried here before giving
            // up.
            if(telephonyManager == null) {
                telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            // createForSubscriptionId and getServiceState only exist from API 26 (O), so older
            // devices get -1 without calling them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || telephonyManager == null) {
                return res;
            }
            SubscriptionInfo subInfo = getSubscriptionInfo(simId);
            if (subInfo != null) {
                int subId = subInfo.getSubscriptionId();
                // Binding the manager to the subscription id makes the state belong to that SIM
                // rather than to the default subscription.
                ServiceState state = telephonyManager.createForSubscriptionId(subId)
                        .getServiceState();
                // getServiceState can return null. requireNonNull turns that into a
                // NullPointerException, which the catch below absorbs, leaving res at -1.
                res = Objects.requireNonNull(state).getState();
                FindPhoneLog.logDebug("FindNetWork|SimInfoHelper", "getServiceState for simId: "
                        + simId + "; code: " + res + "; cost: " + (System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|SimInfoHelper","", e);
        }
        return res;
    }

    /**
     * Maps a slot index to its active SubscriptionInfo. It returns null when the permission is
     * missing, the slot has no active subscription, or the lookup throws. No range check is done
     * here.
     */
    public SubscriptionInfo getSubscriptionInfo(int simId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simId);
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|SimInfoHelper","", e);
        }
        return null;
    }

    /**
     * The card check runs first so that empty slots never reach the subscription lookup. A -1 from
     * a failed state lookup never equals STATE_IN_SERVICE, so it also yields false.
     */
    public boolean isSimReady(int simId) {
        if (!isSimInserted2(simId)) {
            return false;
        }
        return getServiceState2(simId) == ServiceState.STATE_IN_SERVICE; // 0
    }

    /**
     * 判断是否插入
     *
     * @param simId sim卡槽位
     * @return 结果
     */
    public boolean isSimInserted2(int simId) {
        FindPhoneLog.logInfo("FindNetWork|SimInfoHelper", "isSimInserted(),slotId=" + simId);
        // Only slots 0 and 1 are accepted, and negatives are rejected rather than clamped. For
        // example, simId 2 returns false without any reflection.
        if (simId < 0 || simId > 1) {
            return false;
        }
        try {
            if (telephonyManager == null) {
                return false;
            }
            // getDeclaredMethod searches only the exact runtime class. If that class does not
            // declare hasIccCard(int), NoSuchMethodException is thrown, caught below, and the
            // method returns false.
            Method method = telephonyManager.getClass().getDeclaredMethod("hasIccCard", int.class);
            method.setAccessible(true);
            Object result = method.invoke(telephonyManager, simId);
            // A null result becomes a NullPointerException and, through the catch, false.
            return (boolean)Objects.requireNonNull(result);
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("FindNetWork|SimInfoHelper", "isSimInserted()", e);
        }
        return false;
    }
}
