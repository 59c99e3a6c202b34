/*
 * Encrypts this device's location with the scanned device's public key and sends it to the server
 * under that device's eid. The location is serialised to JSON and passed to AesUtil.encrypt with
 * the pk. The ciphertext and the temporary public key from EncryptData are then sent as request
 * parameters. Encryption is reported as step "6" and the upload as step "7". Without a location,
 * scanned eid or pk it returns false with no report.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.TextUtils;

import app.device.AesUtil;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.DataRequester;
import app.parser.BaseJsonDataParser;
import app.report.Reporter;
import app.request2.CommonParamsRequest;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.EncryptData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class SendLocationTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|SendLocationTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SendLocationTask");
        if (findNetWorkInfo == null || findNetWorkInfo.getLocationResultData() == null || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())
                || TextUtils.isEmpty(findNetWorkInfo.getPk())) {
            FindPhoneLog.logDebug(TAG, "location is null");
            return false;
        }
        String locationJson = LocationResultData.toJSONString(findNetWorkInfo.getLocationResultData());

        // EncryptData carries the ciphertext (getResult) and a temporary public key (getTempPk);
        // both are sent below.
        EncryptData data = AesUtil.encrypt(locationJson, findNetWorkInfo.getPk());
        String location = null;
        if (data == null) {
            location = null;
        } else {
            location = data.getResult();
        }

        // A null result or empty ciphertext is reported as a step 6 failure with code 28, and
        // nothing is sent.
        if (data == null || TextUtils.isEmpty(location)) {
            Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "6", String.valueOf(28), "");
            return false;
        }
        Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "6");

        Map<String, String> params = new HashMap<>();
        params.put("deviceType", String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()));
        params.put("eId", findNetWorkInfo.getScannedEid());
        params.put("location", location);
        params.put("clientSubKey", data.getTempPk());

        CommonParamsRequest request = new CommonParamsRequest(1, "https://service.example/request/offline/report/location", params,
                new BaseJsonDataParser());
        BaseJsonData baseJsonData = null;
        try {
            baseJsonData = (BaseJsonData) DataRequester.getInstance().sendSync(request);
            FindPhoneLog.logDebug(TAG, "execute SendLocationTask result:" + baseJsonData);
            // Server success is stat 0; a null reply is reported as 5 and an exception as -1.
            if (baseJsonData != null && baseJsonData.getStat() == 0) {
                Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "7");
                return true;
            } else {
                // String.valueOf turns a null message into the text "null" in the report.
                Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "7", String.valueOf(null == baseJsonData ? 5 : baseJsonData.getStat()), String.valueOf(null == baseJsonData ? "" : baseJsonData.getMsg()));
                return false;
            }
        } catch (Exception e) {
            Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "7", String.valueOf(-1), e.getMessage());
            FindPhoneLog.logError(TAG, "requestPkByEid failed" + e);
            return false;
        }
    }
}
