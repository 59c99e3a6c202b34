/*
 * Saves the eid list gathered earlier in the flow in two places: as the default eid list through
 * EidHelper and in the recovery record through FindNetWorkRecoveryOperator. Each write is reported
 * under its own step ("8" and "4", path "2"). A missing or empty list fails the task and calls
 * onOpenResult with -1. After that, write failures are only reported and the task still returns
 * true.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.device.EidHelper;
import app.device.FindNetWorkRecoveryOperator;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class SaveEidTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|SaveEidTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SaveEidTask");
        if (findNetWorkInfo == null || findNetWorkInfo.getEidList() == null || findNetWorkInfo.getEidList().isEmpty()) {
            // findNetWorkInfo may be null here, so device type -1 is reported.
            Reporter.getInstance().reportFindFailWithPath(-1, "4", "2", String.valueOf(-1), "");
            findNetWorkRole.onOpenResult(-1, "");
            return false;
        }
        FindPhoneLog.logDebug(TAG, "eid list size:" + findNetWorkInfo.getEidList().size());
        int ret = EidHelper.getInstance().writeDefaultEidList(findNetWorkInfo.getEidList());
        if (ret == 0) {
            Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "8", "2");
        } else {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "8", "2",
                    String.valueOf(ret), "");
        }
        // Runs even when the first write failed; for both calls a return of 0 means success.
        ret = FindNetWorkRecoveryOperator.getInstance().updateEidInfo(findNetWorkInfo.getEidList());
        if (ret == 0) {
            Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "4", "2");
        } else {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "4", "2",
                    String.valueOf(ret), "");
        }
        // Returns true whatever either write returned, so the flow goes on.
        return true;
    }
}
