/*
 * Decides whether the phone looks lost. It fails when a secure lock is set but the phone is
 * unlocked (status 18), when a network is connected (status 1), or when either SIM slot is ready
 * (status 29). All three checks run, so one call can append several statuses. A final lost-mode
 * override can turn the result back to true while the appended statuses stay in place.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.device.SimInfoHelper;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.reflect.LockScreenReflect;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.LockUtil;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class CheckLoseRoleStateTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|CheckLoseRoleStateTask", "execute CheckLoseRoleStateTask");
        boolean isCheckDevice = true;
        boolean isOpenSecurity = LockScreenReflect.isSecureOrigin();
        // The unlocked check applies only when a secure lock is configured. Without one, an
        // unlocked phone passes this part.
        if (isOpenSecurity && !LockUtil.isKeyguardLocked2(AppUtils2.getInstance().getApplication())) {
            FindPhoneLog.logDebug("FindNetWork|CheckLoseRoleStateTask", "check lose state but phone has unlocked");
            int deviceResultCode = 18;
            role.appendDeviceType(deviceResultCode);
            isCheckDevice = false;
        }

        boolean isConnNetWork = !NetUtils.isDisconnected();
        if (isConnNetWork) {
            FindPhoneLog.logDebug("FindNetWork|CheckLoseRoleStateTask", "check lose state but net work is enable");
            role.appendDeviceType(1);
            isCheckDevice = false;
        }

        if (SimInfoHelper.getInstance().isSimReady(0) || SimInfoHelper.getInstance().isSimReady(1)) {
            FindPhoneLog.logDebug("FindNetWork|CheckLoseRoleStateTask", "check lose state but insert sim card is valid");
            role.appendDeviceType(29);
            isCheckDevice = false;
        }

        // in lost mode without network the check always passes
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false)
                && NetUtils.isDisconnected()) {
            // Example: lost mode is on, there is no network, but SIM slot 0 is ready. Status 29
            // has already been appended, yet the method returns true.
            FindPhoneLog.logDebug("FindNetWork|CheckLoseRoleStateTask", "current is lose mode and no network");
            isCheckDevice = true;
        }

        return isCheckDevice;
    }
}
