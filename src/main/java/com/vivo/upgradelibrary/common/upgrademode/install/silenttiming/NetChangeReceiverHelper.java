/*
 * Supports the network and charging silent install timing built around the
 * NetChangeAndChargingReceiver component. Static helpers send an explicit broadcast to that
 * receiver and switch its manifest enabled state through PackageManager. An instance wraps a
 * SilentInstallChecker, and shouldUnregisterReceiver makes the decision for each broadcast. It
 * validates the file, requires a locked screen with this app not on top plus the power and time
 * conditions, compares update info and installs with type 4. Its boolean tells the caller whether
 * to unregister all silent timings.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.log.UpgradeLogger;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 网络/充电 普通静默安装时机
 */
public final class NetChangeReceiverHelper implements SilentWorkExecutor {
    private SilentInstallChecker installChecker;

    public NetChangeReceiverHelper(AppUpdateInfo updateInfo) {
        installChecker = new SilentInstallChecker(updateInfo);
    }

    public static void sendSilentInstallBroadcast(Context context) {
        if (context == null) {
            return;
        }
        // Setting the component makes the intent explicit, so only NetChangeAndChargingReceiver in
        // this app receives it.
        Intent receiverIntent = new Intent("upgrade_self_silent_install");
        receiverIntent.setComponent(new ComponentName(context,
                NetChangeAndChargingReceiver.class));
        context.sendBroadcast(receiverIntent);
    }

    public static void enableNetChangeReceiver(Context context) {
        if (context == null) {
            return;
        }
        ComponentName componentName = new ComponentName(context, NetChangeAndChargingReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        try {
            int currentStatus = packageManager.getComponentEnabledSetting(componentName);
            // Reading the state first skips a redundant write, and DONT_KILL_APP keeps the running
            // process alive when the setting changes.
            if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != currentStatus) {
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                UpgradeLogger.i("NetChangeAndChargingSilentTime",
                        "enable NetChangeAndChargingSilentTime NetChangeAndChargingReceiver");
            }
        } catch (Exception e) {
            // ignore this exception
        }
    }

    /**
     * 禁用 网络/充电 广播接收器
     */
    public static void disableNetChangeReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            ComponentName componentName = new ComponentName(context, NetChangeAndChargingReceiver.class);
            PackageManager packageManager = context.getPackageManager();
            int currentStatus = packageManager.getComponentEnabledSetting(componentName);
            // Any state other than disabled, including the default state, is rewritten to
            // disabled.
            if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED != currentStatus) {
                packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                UpgradeLogger.i("NetChangeAndChargingSilentTime",
                        "disable NetChangeAndChargingSilentTime NetChangeAndChargingReceiver");
            }
        } catch (Exception e) {
            // ignore this exception
        }
    }

    /**
     * 检测 锁屏状态 + 安装条件 + 非处于前台
     */
    public boolean isKeyguardLockedNotTop(Context context) {
        // Returns true only when the keyguard is locked, the power and time conditions pass and
        // the top task belongs to another package. A null KeyguardManager or any exception while
        // reading the top task gives false.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (null != km) {
            boolean screenOff = km.isKeyguardLocked();
            UpgradeLogger.d("NetChangeAndChargingSilentTime", "checkScreenOff sdk > 15 is " + screenOff);
            if (screenOff) {
                // When the time limit has passed, isWithinTime also sets the update status to 4
                // before this returns false.
                if (!installChecker.isPowerConditionOk(context)
                        || !installChecker.isWithinTime()) {
                    return false;
                }
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                try {
                    // Reads one running task; an empty list or a null topActivity throws, and the
                    // catch turns that into false.
                    String curName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
                    boolean isTop = context.getPackageName().equals(curName);
                    UpgradeLogger.d("NetChangeAndChargingSilentTime", "NetChangeAndChargingSilentTime isTop is " + isTop);
                    if (!isTop) {
                        return true;
                    }
                } catch (Exception e) {
                    // ignore this exception
                }
            }
        }
        return false;
    }

    /**
     * 是否可以去注册一次广播接收器
     */
    public boolean shouldUnregisterReceiver(Context context) {
        if (context == null) {
            return false;
        }
        // A true result means the caller should unregister all silent timings, and it is returned
        // after an invalid file, after changed update info or after starting an install. Only a
        // failed screen or condition check returns false, which keeps the receiver for the next
        // broadcast. Unlike the other timings, this path does not use the shared request counter.
        if (!installChecker.isFileValid()) {
            DeviceInfoUtils.clearInstallFile(false);
            UpgradeLogger.d("NetChangeAndChargingSilentTime", "check file error , unregister ");
            return true;
        }
        if (!isKeyguardLockedNotTop(context)) {
            UpgradeLogger.d("NetChangeAndChargingSilentTime", "runtime condition error , do nothing");
            return false;
        }

        if (!installChecker.isUpdateInfoUnchanged(context)) {
            DeviceInfoUtils.clearInstallFile(false);
            UpgradeLogger.d("NetChangeAndChargingSilentTime", "check update info error , unregister and delete file");
            return true;
        }
        UpgradeLogger.d("NetChangeAndChargingSilentTime", "check update info success , unregister ");
        // The install type passed here is 4, while the other timings pass 1 to 3.
        installChecker.startInstall(context, 4);
        return true;
    }

    public static boolean isComponentEnabled(Context context, Class<?> clazz) {
        if (context == null) {
            return false;
        }
        ComponentName componentName = new ComponentName(context, clazz);
        PackageManager packageManager = context.getPackageManager();
        try {
            int currentStatus = packageManager.getComponentEnabledSetting(componentName);
            // Only the explicit enabled state counts, so a component left in its default state
            // returns false.
            if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == currentStatus) {
                return true;
            }
        } catch (Exception e) {
            // ignore this exception
        }
        return false;
    }
}
