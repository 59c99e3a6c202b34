/*
 * Tells the server that find network opened for an IoT device, sending the info's device type and
 * MAC. It forwards the result to the role's onOpenResult and reports each outcome under path codes
 * "6"/"12". It reuses OpenSuccessTask.notifyOpenSuccess, but unlike that class's execute it fails
 * the flow when offline or when the server rejects the call.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.TextUtils;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class IotOpenSuccessTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|IotOpenSuccessTask", "execute IotOpenSuccessTask");
        // A null info or empty MAC is reported with device type -1, since no type can be read from
        // a null info.
        if (findNetWorkInfo == null || TextUtils.isEmpty(findNetWorkInfo.getMac())) {
            Reporter.getInstance().reportFindFailWithPath(-1,
                    "6", "12",
                    String.valueOf(-1), "");

            role.onOpenResult(-1, "IotOpenSuccessTask error");
            return false;
        }
        // When offline, code 1 is reported and passed to the role, and no request is sent.
        if (NetUtils.isDisconnected()) {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "6", "12",
                    String.valueOf(1), "network error");

            role.onOpenResult(1, "network error");
            return false;
        }

        BaseData baseData = OpenSuccessTask.notifyOpenSuccess(findNetWorkInfo.getFindNetWorkDeviceType(),
                findNetWorkInfo.getMac());
        if (baseData == null) {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "6", "12",
                    String.valueOf(-1), "IotOpenSuccessTask callback error");

            role.onOpenResult(-1, "IotOpenSuccessTask callback error");
            return false;
        }

        // Here stat 0 means success, unlike the owner and earphone close requests, which look for
        // 200. Any other stat and its message pass straight to the role.
        if(baseData.getStat() == 0) {
            Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "6", "12");

            role.onOpenResult(0, "");
            return true;
        } else {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "6", "12",
                    String.valueOf(baseData.getStat()), baseData.getMsg());

            role.onOpenResult(baseData.getStat(), baseData.getMsg());
            return false;
        }
    }
}
