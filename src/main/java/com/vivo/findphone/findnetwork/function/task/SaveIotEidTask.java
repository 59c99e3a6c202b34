/*
 * Stores the eid list against the device's MAC address through EidHelper and reports the outcome
 * as step "8" on path "2". An absent or empty list fails with -1 through onOpenResult. A failed
 * write is only reported, and the task still returns true. Unlike SaveEidTask it does not update
 * the recovery record.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.device.EidHelper;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class SaveIotEidTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|SaveIotEidTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SaveIotEidTask");
        if (findNetWorkInfo == null || findNetWorkInfo.getEidList() == null || findNetWorkInfo.getEidList().isEmpty()) {
            Reporter.getInstance().reportFindFailWithPath(-1, "4", "2",
                    String.valueOf(-1), "");
            findNetWorkRole.onOpenResult(-1, "");
            return false;
        }
        FindPhoneLog.logDebug(TAG, "eid list size:" + findNetWorkInfo.getEidList().size());
        // Keyed by MAC rather than written as the default list; a return of 0 means the write
        // succeeded.
        int ret = EidHelper.getInstance().writeEidList(findNetWorkInfo.getMac(), findNetWorkInfo.getEidList());
        if (ret == 0) {
            Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "8", "2");
        } else {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "8", "2",
                    String.valueOf(ret), "");
        }
        // A failed write does not stop the flow.
        return true;
    }
}
