/*
 * Makes sure the public key and key id for a scanned eid are on findNetWorkInfo, fetching them
 * from the server by eid when either is missing. If both are already present, no request is sent
 * and the step counts as a success. Either way it stores the current elapsed realtime in settings
 * as the last find-network location time, then reports step "4" as success or failure. It does not
 * call onOpenResult; the caller only sees the boolean.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.os.SystemClock;
import android.text.TextUtils;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.DataRequester;
import app.parser.PkDataParser;
import app.report.Reporter;
import app.request2.CommonParamsRequest;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.E2EData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestPkFromServerTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|RequestPkFromServerTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute RequestPkFromServerTask");
        BaseJsonData data = null;
        // Without a scanned eid there is nothing to query, so it returns false without any report.
        if (findNetWorkInfo == null || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())) {
            return false;
        }
        data = new BaseJsonData();
        // Any one empty field triggers a fresh query; e.g. a pk that is present with an empty
        // keyId still fetches both.
        if (TextUtils.isEmpty(findNetWorkInfo.getPk()) || TextUtils.isEmpty(findNetWorkInfo.getKeyId())
                || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())) {
            String eid = findNetWorkInfo.getScannedEid();
            Map<String, String> params = new HashMap<>();
            params.put("eId", eid);
            params.put("deviceType", String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()));
            CommonParamsRequest request = new CommonParamsRequest(1, "https://service.example/request/offline/querySubKey", params,
                    new PkDataParser());
            E2EData e2eData = null;
            try {
                e2eData = (E2EData) DataRequester.getInstance().sendSync(request);
                if (e2eData != null && e2eData.getStat() == 0) {
                    data.setStat(0);

                    // 解析结果中的pk、keyId等数据
                    findNetWorkInfo.setPk(e2eData.getPk());
                    // The scanned eid is replaced with the one the server returns alongside the
                    // key.
                    findNetWorkInfo.setScannedEid(e2eData.getScannedEid());
                    findNetWorkInfo.setKeyId(e2eData.getKeyId());

                } else {
                    // A null response becomes stat 5 and an exception stat -1, the same codes the
                    // other request tasks use.
                    int stat = null == e2eData ? 5 : e2eData.getStat();
                    String msg = null == e2eData ? "" : e2eData.getMsg();
                    data.setStat(stat);
                    data.setMsg(msg);
                }
                FindPhoneLog.logDebug(TAG, "get pk from server result:" + data.getStat() + " msg:" + data.getMsg());
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "requestPkByEid failed " + e);
                data.setStat(-1);
                data.setMsg(e.getMessage());
            }
        } else {
            FindPhoneLog.logDebug(TAG, "get pk from local success!");
            data.setStat(0);
        }
        // Written before the result check, so failed lookups update the timestamp too;
        // elapsedRealtime counts from boot, so the value only compares within one boot.
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_LAST_LOCATION_TIME",
                SystemClock.elapsedRealtime());

        if (data.getStat() != 0) {
            FindPhoneLog.logDebug(TAG, "get pk from server failed!");
            Reporter.getInstance().reportFindFail(findNetWorkInfo.getFindNetWorkDeviceType(), "4", String.valueOf(data.getStat()), data.getMsg());
            return false;
        } else {
            // Success goes through the device-report call with the type as a string, while failure
            // above uses the find-report call.
            Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "4");
            return true;
        }
    }
}
