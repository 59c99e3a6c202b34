/*
 * Passes unless find network is reported off in both places it is tracked: the device callback
 * from TwsManager and the recovery operator. Only when both report off does it log and fail. It
 * appends no status, and it never uses the role or the info.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.device.FindNetWorkRecoveryOperator;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import tws.bridge.TwsManager;

public class CheckFindNetWorkSwitchTask implements FindNetWorkTask {

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|CheckFindNetWorkSwitchTask", "execute CheckFindNetWorkSwitchTask");
        if (!TwsManager.getInstance().getDeviceCallback().isFindNetWorkOpen()
                && !FindNetWorkRecoveryOperator.getInstance().isFindNetWorkEnabled()) {
            FindPhoneLog.logDebug("FindNetWork|CheckFindNetWorkSwitchTask", "not open find network switch");
            return false;
        }

        return true;
    }
}
