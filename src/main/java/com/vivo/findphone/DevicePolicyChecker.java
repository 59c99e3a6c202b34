/*
 * Reads restriction policies from DevicePolicyManager, finding getCustomType and
 * getRestrictionPolicy by reflection. Only devices whose custom type is above zero are queried;
 * others count as unrestricted. checkPolicy stores the find-phone policy in the enabled flag of a
 * lazily created singleton, which PushActivity reads, and a deny also turns the feature off in
 * FindPhoneSetting; isContactsRestricted answers the contacts policy without storing it.
 */
package com.vivo.findphone;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.lang.reflect.Method;

public class DevicePolicyChecker {

    private final static String TAG = "DevicePolicy";

    // restriction policy ids queried through getRestrictionPolicy
    private static final int FIND_PHONE_POLICY = 307;
    private static final int CONTACTS_POLICY = 414;

    private static final int POLICY_ALLOW_ALL = 0;
    private static final int POLICY_ALLOW_NONE = 1;
    private static final int POLICY_FAIL = -1;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile DevicePolicyChecker instance;

    /**
     * Starts true, so a device that is never checked, or whose check fails, stays enabled.
     */
    public boolean enabled = true;

    public static DevicePolicyChecker getInstance() {
        if (instance == null) {
            synchronized (DevicePolicyChecker.class) {
                if (instance == null) {
                    instance = new DevicePolicyChecker();
                }
            }
        }
        return instance;
    }

    public void checkPolicy(Context context) {
        if (!isSpecialType(context)) {
            FindPhoneLog.logInfo(TAG, "is normal type return ");
            return;
        }

        int policy = POLICY_FAIL;
        try {
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Class<?> aClass = Class.forName("android.app.admin.DevicePolicyManager");
            Method customPolicyMethod = aClass.getMethod("getRestrictionPolicy", ComponentName.class, int.class);
            // A null admin component is passed; any reflection failure or missing method leaves
            // policy at POLICY_FAIL.
            policy = (int) customPolicyMethod.invoke(manager, null, FIND_PHONE_POLICY);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "checkPolicy e : " + e);
        }
        FindPhoneLog.logInfo(TAG, "checkPolicy policy : " + policy);
        // A failed read keeps the previous enabled value.
        if (policy == POLICY_FAIL) {
            FindPhoneLog.logInfo(TAG, "warning checkPolicy is fail");
            return;
        }

        applyPolicy(policy);
    }

    public final void applyPolicy(int policy) {
        // Only 0 and 1 change state; any other value, e.g. 2, is ignored.
        switch (policy) {
            case POLICY_ALLOW_ALL:
                setEnabled(true);
                break;
            case POLICY_ALLOW_NONE:
                setEnabled(false);
                // A deny also persists the feature as closed, not just the in-memory flag.
                FindPhoneSetting.getInstance().setFindPhoneOpened(false);
                break;
            default:
                break;
        }
    }

    public final boolean isSpecialType(Context context) {
        boolean isSpecial = false;
        try {
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Class<?> aClass = Class.forName("android.app.admin.DevicePolicyManager");
            Method customTypeMethod = aClass.getMethod("getCustomType");
            // Any type of zero or below, or a failed call, counts as a normal device.
            isSpecial = ((int) customTypeMethod.invoke(manager)) > 0;
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "isSpecialType e : " + e);
        }
        FindPhoneLog.logInfo(TAG, "isSpecialType isSpecial : " + isSpecial);
        return isSpecial;
    }

    public boolean isContactsRestricted(Context context) {
        if (!isSpecialType(context)) {
            FindPhoneLog.logInfo(TAG, "is normal type return ");
            return false;
        }
        final int POLICY_DISABLE_CONTACTS = 1;

        int policy = POLICY_FAIL;
        try {
            DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Class<?> aClass = Class.forName("android.app.admin.DevicePolicyManager");
            Method customPolicyMethod = aClass.getMethod("getRestrictionPolicy", ComponentName.class, int.class);
            policy = (int) customPolicyMethod.invoke(manager, null, CONTACTS_POLICY);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "check contacts policy e : " + e);
        }
        FindPhoneLog.logInfo(TAG, "check contacts policy: " + policy);
        // Only a policy of exactly 1 restricts contacts; a failed read (-1) returns false.
        return policy == POLICY_DISABLE_CONTACTS;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
