/*
 * Asks the server to turn off find network for an earphone identified by the info's MAC and
 * serial, and reports the outcome through the role's onCloseResult. When offline, no request is
 * made: the role gets code 1 and the step fails. When online, requestCloseEarphone sends a form
 * request through sendSync with the same account, storage id, pending device type and optional app
 * version fields as the owner query.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.content.pm.PackageInfo;

import network.config.CommandStatus;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestCloseEarPhoneFindNetWorkTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|RequestCloseEarPhoneFindNetWorkTask", "execute RequestCloseEarPhoneFindNetWorkTask");

        if (!NetUtils.isDisconnected()) {
            FindPhoneLog.logDebug("FindNetWork|RequestCloseEarPhoneFindNetWorkTask", "request close earphone findNetWork");
            return requestCloseEarphone(findNetWorkInfo, role);
        }

        int statusCode = 1;
        role.onCloseResult(statusCode, "");
        return false;
    }

    /**
     * Maps the response for the role. Stat 200 becomes code 0 and returns true, and a null
     * response becomes -1 with an empty message. Any other stat passes through with the server's
     * message, and an exception gives -1 with the exception's message. Example: stat 403 with a
     * message yields onCloseResult(403, message) and false.
     */
    public final boolean requestCloseEarphone(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        Map<String, String> params = new HashMap<>();
        params.put("openId", VivoSystemAccount.getAccount());
        params.put("emmcId", SystemIdUtils.getEmmcId());
        params.put("deviceType", CommandStatus.statusPending);
        params.put("mac", findNetWorkInfo.getMac());
        params.put("sn", findNetWorkInfo.getSn());

        PackageInfo packageInfo = AppUtils2.getInstance().getPackageInfo2();
        if (packageInfo != null) {
            params.put("app_ver", String.valueOf(packageInfo.versionCode));
        }

        CommonFormRequest request = new CommonFormRequest(1, "https://find.example/request/offline/close", params);
        try {
            BaseData baseData = new TypedRequester().sendSync(request, BaseData.class);
            FindPhoneLog.logDebug("FindNetWork|RequestCloseEarPhoneFindNetWorkTask", "execute request earphone close result:" + baseData);
            if (baseData == null) {
                int statusCode = -1;
                role.onCloseResult(statusCode, "");
                return false;
            }

            if (baseData.getStat() == 200) {
                role.onCloseResult(0, "");
                return true;
            }
            role.onCloseResult(baseData.getStat(), baseData.getMsg());
        } catch (Exception e) {
            FindPhoneLog.logError("FindNetWork|RequestCloseEarPhoneFindNetWorkTask", "request earphone close failed" + e);
            role.onCloseResult(-1, e.getMessage());
        }
        return false;
    }
}
