/*
 * Confirms that the earphone whose MAC is in the find-network info is connected, and reports the
 * outcome under path 9/12. When it is disconnected, the task also passes code 36 to the role
 * through onOpenResult and returns false.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import tws.bridge.TwsManager;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class CheckEarPhoneIsConnectTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|CheckEarPhoneIsConnectTask";
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute CheckEarPhoneIsConnectTask");
        boolean isConnected = TwsManager.getInstance().getEarbudFeature().isEarphoneConnected(findNetWorkInfo.getMac());
        // Only the success report is made here; the role is not notified on this path.
        if (isConnected) {
            Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "9", "12");
            return true;
        } else {
            FindPhoneLog.logDebug(TAG, "execute CheckEarPhoneIsConnectTask but earphone is disconnect");
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "9", "12", String.valueOf(36), "earphone not connected");
            baseFindNetWorkRole.onOpenResult(36,"");
            return false;
        }
    }

}
