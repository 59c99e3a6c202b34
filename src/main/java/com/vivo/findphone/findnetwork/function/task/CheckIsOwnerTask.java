/*
 * Asks the server whether the current account owns the device identified by the info's MAC and
 * serial, and lets the flow go on only when it does. execute gets the answer from queryOwnerData
 * and reports the outcome under path codes "10"/"12". On each failure it also calls the role's
 * onOpenResult before returning false, and a missing response becomes code -1. On success the role
 * is not called.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.content.pm.PackageInfo;

import network.config.CommandStatus;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.data.OwnerData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class CheckIsOwnerTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|CheckIsOwnerTask", "execute CheckIsOwnerTask");
        OwnerData result = queryOwnerData(findNetWorkInfo.getMac(), findNetWorkInfo.getSn());
        FindPhoneLog.logDebug("FindNetWork|CheckIsOwnerTask", "execute CheckIsOwnerTask result:" + result);
        if (result == null) {
            int statusCode = -1;
            role.onOpenResult(statusCode, "");
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "10", "12",
                    String.valueOf(statusCode), "");
            return false;

        }

        // Ownership needs stat 200, a non-null owner info and owner status 1 all at once. A 200
        // response with no owner info falls to the else branch, so 200 is then reported and passed
        // to the role as the failure code.
        if (result.getStat() == 200 && result.getOwnerInfo() != null) {
            if (result.getOwnerInfo().getOwnerStatus() == 1) {
                Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                        "10", "12");
                return true;
            }

            // Reached for stat 200 when the owner status is not 1. The fixed code 35 with an empty
            // message replaces the server's stat and message.
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "10", "12",
                    String.valueOf(35), "");
            role.onOpenResult(35, "");
        } else {
            Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(),
                    "10", "12",
                    String.valueOf(result.getStat()), result.getMsg());
            role.onOpenResult(result.getStat(), result.getMsg());
        }

        return false;
    }

    /**
     * Builds form parameters from the system account, the storage id, the fixed pending device
     * type and the given MAC and serial. app_ver is added only when package info is available. It
     * sends the request through sendSync and returns the parsed OwnerData, or null if the request
     * throws.
     */
    public static OwnerData queryOwnerData(String mac, String sn) {
        Map<String, String> params = new HashMap<>();
        params.put("openId", VivoSystemAccount.getAccount());
        params.put("emmcId", SystemIdUtils.getEmmcId());
        params.put("deviceType", CommandStatus.statusPending);
        params.put("mac", mac);
        params.put("sn", sn);

        PackageInfo packageInfo = AppUtils2.getInstance().getPackageInfo2();
        if (packageInfo != null) {
            params.put("app_ver", String.valueOf(packageInfo.versionCode));
        }

        CommonFormRequest request = new CommonFormRequest(1, "https://find.example/request/iot/queryOwner", params);
        OwnerData data = null;
        try {
            data = (OwnerData) new TypedRequester().sendSync(request, OwnerData.class);
        } catch (Exception e) {
            FindPhoneLog.logError("FindNetWork|CheckIsOwnerTask", "request CheckIsOwnerTask failed" + e);
        }

        return data;
    }

}
