package com.vivo.findphone.baselibrary.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import app.log.FindPhoneLog;

/**
 * The app's own components and location permissions as find phone turns on and off. While find
 * phone is on, the location permissions are granted and fixed so the user cannot take them away
 * (locating a lost phone needs them in the background); closing find phone lets them go again.
 * Receivers that only matter in some states are switched on and off as components.
 */
public abstract class PermissionListener {
    private static final String TAG = "PermissionListener";
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] BACKGROUND_PERMISSIONS = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    public static void enableComponent(Context context, Class<?> component) {
        setComponentState(context, component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Context context, Class<?> component) {
        setComponentState(context, component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * DONT_KILL_APP keeps the app's process alive while its own receivers are switched. A failure
     * is only logged.
     */
    private static void setComponentState(Context context, Class<?> component, int state) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                    state, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "set component state error: " + e.getMessage());
        }
    }

    /**
     * Takes the location permissions out of the user's hands: granted and fixed.
     */
    public static void revokeLocationPermission(Context context) {
        fixPermissions(context, LOCATION_PERMISSIONS, true);
    }

    public static void revokeBackgroundPermission(Context context) {
        fixPermissions(context, BACKGROUND_PERMISSIONS, true);
    }

    /**
     * On close the location permissions are the user's again.
     */
    public static void resetOnClose(Context context) {
        fixPermissions(context, LOCATION_PERMISSIONS, false);
    }

    public static void clearOnClose(Context context) {
        fixPermissions(context, BACKGROUND_PERMISSIONS, false);
    }

    /**
     * Boot guard chose to leave find phone off: the permissions are let go.
     */
    public static void handlePermission(Context context) {
        // Both sets are released: the foreground pair and the background one.
        resetOnClose(context);
        clearOnClose(context);
    }

    /**
     * A state choice arrived from boot guard: the permissions follow the find-phone switch.
     */
    public static void notifyStateChanged(Context context) {
        // Reads the stored switch, so the find-phone state must be saved before this runs.
        if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            revokeLocationPermission(context);
            revokeBackgroundPermission(context);
        } else {
            handlePermission(context);
        }
    }

    /**
     * Sets or clears FLAG_PERMISSION_SYSTEM_FIXED for each permission. When fixed, the permission
     * is granted first so it is locked in the granted state. When not fixed, only the flag is
     * cleared and any grant stays as it was.
     */
    private static void fixPermissions(Context context, String[] permissions, boolean fixed) {
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            // Each permission has its own try, so one failed grant or flag update does not stop
            // the rest.
            try {
                if (fixed) {
                    pm.grantRuntimePermission(context.getPackageName(), permission, Process.myUserHandle());
                }
                // The mask limits the change to the system-fixed flag. The value is that flag to
                // set it, or 0 to clear it. Other permission flags are left untouched.
                pm.updatePermissionFlags(permission, context.getPackageName(), PackageManager.FLAG_PERMISSION_SYSTEM_FIXED,
                        fixed ? PackageManager.FLAG_PERMISSION_SYSTEM_FIXED : 0, Process.myUserHandle());
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "update permission " + permission + " error: " + e.getMessage());
            }
        }
    }
}
