/*
 * Implements TelephonyApi by resolving per-subscription and hidden TelephonyManager, SmsManager
 * and SubscriptionManager methods through reflection once, at construction, and reusing those
 * Method fields on every call. Slot-based queries first ask whether multi-SIM is reported, then
 * fall back to the plain single-SIM API or to a default of 0. Most invoking methods check for a
 * null Method first and return false or SIM_STATE_UNKNOWN instead of calling it. The
 * TelephonyManager comes from the AppUtils2 application or from the Context argument, depending on
 * the method.
 */
package telephony.reflect;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.ReflectUtils;
import com.vivo.findphone.telephony.api.TelephonyApi;

import java.lang.reflect.Method;

public class TelephonyReflector implements TelephonyApi {

    public final Method getSmsManagerForSubscriptionIdMethod;
    public final Method getSimStateMethod;
    public final Method getSubscriberIdMethod;
    public final Method isMultiSimEnabledMethod;
    public final Method getCallStateMethod;
    public final Method getSimOperatorMethod;
    public final Method getSimOperatorNameMethod;
    public final Method getDataEnabledMethod;
    public final Method setDataEnabledMethod;
    public final Method phoneStateListenerMethod;
    public final Method getSimSerialNumberMethod;
    public final Method getLine1NumberMethod;

    /**
     * Set by initReflection; the five SubscriptionManager method fields stay null unless both
     * classes load.
     */
    public Class subscriptionManagerClass;
    public Class subscriptionInfoClass;

    public Method getSlotIdMethod;
    public Method getSubIdMethod;
    public Method getActiveSubscriptionInfoMethod;
    public Method getDefaultDataSubIdMethod;
    public Method fromMethod;

    public TelephonyReflector() {
        // initReflection runs first and only touches the non-final SubscriptionManager fields, so
        // calling it before the final fields are assigned is allowed.
        initReflection();
        getSmsManagerForSubscriptionIdMethod = ReflectUtils.getMethod(SmsManager.class,
                "getSmsManagerForSubscriptionId", new Class[]{int.class});
        getSimStateMethod = ReflectUtils.getMethod(TelephonyManager.class,
                "getSimState", new Class[]{int.class});
        getSubscriberIdMethod = ReflectUtils.getMethod(TelephonyManager.class,
                "getSubscriberId", new Class[]{int.class});
        isMultiSimEnabledMethod = ReflectUtils
                .getMethod(TelephonyManager.class, "isMultiSimEnabled", new Class[0]);
        getCallStateMethod = ReflectUtils.getMethod(TelephonyManager.class,
                "getCallState", new Class[]{int.class});
        getSimOperatorMethod = ReflectUtils
                .getMethod(TelephonyManager.class, "getSimOperator", new Class[]{int.class});
        getSimOperatorNameMethod = ReflectUtils
                .getMethod(TelephonyManager.class, "getSimOperatorNameForSubscription", new Class[]{int.class});
        getDataEnabledMethod = ReflectUtils
                .getMethod(TelephonyManager.class, "getDataEnabled", new Class[0]);
        setDataEnabledMethod = ReflectUtils
                .getMethod(TelephonyManager.class, "setDataEnabled", new Class[]{boolean.class});
        phoneStateListenerMethod = ReflectUtils.getMethod(
                PhoneStateListener.class, "PhoneStateListener", new Class[]{int.class});
        getSimSerialNumberMethod = ReflectUtils
                .getMethod(TelephonyManager.class, "getSimSerialNumber", new Class[]{int.class});
        getLine1NumberMethod = ReflectUtils.getMethod(TelephonyManager.class,
                "getLine1NumberForSubscriber", new Class[]{int.class});
    }

    @Override
    public long getSubIdBySlot(Context context, int sub) {
        // On a single-SIM device every slot maps to subscription id 0 without reflection.
        if (!isMultiSimEnabled()) {
            return 0;
        }
        long subId = 0;
        // The static getSubId is invoked with a null target and returns an array of ids for the
        // slot. Only the first is used, e.g. [3, 7] gives 3, and a null or empty array keeps 0.
        int[] subArray = (int[]) ReflectUtils.invoke((Object) null,
                getSubIdMethod, sub);
        if (subArray != null && subArray.length > 0) {
            subId = subArray[0];
        }

        return subId;
    }

    @Override
    public boolean isMultiSimEnabled() {
        TelephonyManager tm = (TelephonyManager) AppUtils2.getInstance().getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        Object enabled = null;
        if (isMultiSimEnabledMethod != null) {
            enabled = ReflectUtils.invoke(tm, isMultiSimEnabledMethod);
        }

        // A missing method or a null result reads as single-SIM, which steers slot-based callers
        // onto their single-SIM paths.
        return enabled != null ? (boolean) enabled : false;
    }

    @Override
    public boolean isDataEnabled(Context context) {
        Object enabled = null;
        if (getDataEnabledMethod != null) {
            // Unlike isMultiSimEnabled, this uses the caller's Context rather than the application
            // context.
            enabled = ReflectUtils.invoke(context.getSystemService(Context.TELEPHONY_SERVICE),
                    getDataEnabledMethod);
        }

        return enabled != null ? (boolean) enabled : false;
    }

    @Override
    public boolean hasSim(int subscription) {
        int simState = getSimStateForSub(subscription);
        // Any other state counts as a present SIM, so READY (5) and locked states such as
        // PIN_REQUIRED give true, while UNKNOWN (0) and ABSENT (1) give false.
        return (simState != TelephonyManager.SIM_STATE_UNKNOWN &&
                simState != TelephonyManager.SIM_STATE_ABSENT);
    }

    @Override
    public void setDataEnabled(Context context, boolean enabled) {
        // Without a resolved setDataEnabled method the call does nothing.
        if (setDataEnabledMethod != null) {
            TelephonyManager tm = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            ReflectUtils.invoke(tm, setDataEnabledMethod, enabled);
        }
    }

    public int getSimStateForSub(int subscription) {
        TelephonyManager tm = (TelephonyManager) AppUtils2.getInstance().getApplication().
                getSystemService(Context.TELEPHONY_SERVICE);
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        // Single-SIM devices use the public no-argument getSimState and ignore the subscription
        // argument, while multi-SIM devices pass it to the reflected per-slot overload.
        if (!isMultiSimEnabled()) {
            state = tm.getSimState();
        } else {
            // If the overload is not found, the state stays SIM_STATE_UNKNOWN, which hasSim
            // reports as no SIM.
            if (getSimStateMethod != null) {
                state = ((Integer) ReflectUtils.invoke(tm,
                        getSimStateMethod, subscription)).intValue();
            }
        }
        return state;
    }

    /**
     * Being final, it cannot be overridden, so the constructor's call always runs this body.
     */
    public final void initReflection() {
        subscriptionManagerClass = ReflectUtils
                .forName("android.telephony.SubscriptionManager");
        subscriptionInfoClass = ReflectUtils
                .forName("android.telephony.SubscriptionInfo");

        if (subscriptionManagerClass != null && subscriptionInfoClass != null) {
            getSlotIdMethod = ReflectUtils.getMethod(
                    subscriptionManagerClass, "getSlotId", new Class[]{int.class});
            getSubIdMethod = ReflectUtils.getMethod(
                    subscriptionManagerClass, "getSubId", new Class[]{int.class});
            getActiveSubscriptionInfoMethod = ReflectUtils.getMethod(
                    subscriptionManagerClass, "getActiveSubscriptionInfo", new Class[]{int.class});
            getDefaultDataSubIdMethod = ReflectUtils.getMethod(
                    subscriptionManagerClass, "getDefaultDataSubId", new Class[0]);
            fromMethod = ReflectUtils.getMethod(
                    subscriptionManagerClass, "from", new Class[]{Context.class});
        }
    }
}
