/*
 * Xtc variant of SendLocationTask. It encrypts the location JSON with the scanned device's pk in
 * the same way, then posts eid, ciphertext and temporary public key as a form to the partner
 * endpoint, with no device type. The reply is read as BaseData and counts as success only at stat
 * 200, not 0. Encryption and upload are reported as steps "6" and "7"; missing input returns false
 * with no report.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.TextUtils;

import app.device.AesUtil;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.findnetwork.data.EncryptData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class SendLocationToXtcTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|SendLocationToXTCTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SendLocationToXTCTask");
        if (findNetWorkInfo == null || findNetWorkInfo.getLocationResultData() == null || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())
                || TextUtils.isEmpty(findNetWorkInfo.getPk())) {
            FindPhoneLog.logDebug(TAG, "location is null");
            return false;
        }
        String locationJson = LocationResultData.toJSONString(findNetWorkInfo.getLocationResultData());

        EncryptData data = AesUtil.encrypt(locationJson, findNetWorkInfo.getPk());
        String location = null;
        if (data == null) {
            location = null;
        } else {
            location = data.getResult();
        }

        // An encryption failure is reported with code 28 and stops before any request.
        if (data == null || TextUtils.isEmpty(location)) {
            FindPhoneLog.logError(TAG, "encrypt data failed!");
            Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "6", String.valueOf(28), "");
            return false;
        }
        Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "6");

        Map<String, String> params = new HashMap<>();
        params.put("eId", findNetWorkInfo.getScannedEid());
        params.put("location", location);
        // clientSubKey is the temporary public key produced during encryption.
        params.put("clientSubKey", data.getTempPk());

        CommonFormRequest request = new CommonFormRequest(1, "https://service.example/partner/sendLocationInfo", params);
        BaseData baseData = null;
        try {
            baseData = new TypedRequester().sendSync(request, BaseData.class);
            FindPhoneLog.logDebug(TAG, "execute SendLocationToXTCTask result:" + baseData);
            // Success here is 200; any other stat, e.g. 0, is reported as a failure with that
            // stat.
            if (baseData != null && baseData.getStat() == 200) {
                Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "7");
                return true;
            } else {
                Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "7", String.valueOf(null == baseData ? 5 : baseData.getStat()), String.valueOf(null == baseData ? "" : baseData.getMsg()));
                return false;
            }
        } catch (Exception e) {
            // An exception is reported with code -1 and its message.
            Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "7", String.valueOf(-1), e.getMessage());
            FindPhoneLog.logError(TAG, "SendLocationToXTCTask failed" + e);
            return false;
        }
    }
}
