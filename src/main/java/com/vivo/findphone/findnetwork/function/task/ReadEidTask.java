/*
 * Loads the eids for the device's MAC into the info. When none are stored for it, it falls back to
 * the recovery operator's restored list.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.device.EidHelper;
import app.device.FindNetWorkRecoveryOperator;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.List;

public class ReadEidTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|ReadEidTask", "execute ReadEidTask");
        List<String> eidList = EidHelper.getInstance().readEidList(findNetWorkInfo.getMac());
        if (eidList == null || eidList.isEmpty()) {
            eidList = FindNetWorkRecoveryOperator.getInstance().getRestoreEidList();
            // The restored list is written as the default list before it is checked. The step
            // fails, with nothing set on the info, only when both sources give a null or empty
            // list.
            EidHelper.getInstance().writeDefaultEidList(eidList);
        }

        if (eidList == null || eidList.isEmpty()){
            FindPhoneLog.logDebug("FindNetWork|ReadEidTask", "can not find any eid");
            return false;
        }
        findNetWorkInfo.setEidList(eidList);

        return true;
    }
}
