/*
 * Uploads the key id and public key held on FindNetWorkInfo, together with account and device
 * identifiers, to the server, and stores the eid list the server returns back on that same object.
 * execute builds the request with buildUploadKeyRequest and sends it synchronously. It folds every
 * outcome into the stat of one BaseJsonData, so a single check decides success or failure. On
 * failure it reports step "7" and passes the stat to onOpenResult; on success it only reports. The
 * key id and public key must already be set, otherwise it fails at once with -1.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import app.net.DataRequester;
import app.parser.E2EDataParser;
import app.report.Reporter;
import app.request2.CommonParamsRequest;
import app.findnetwork.role.BaseFindNetWorkRole;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.E2EData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestEidAndSendPkServerTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|RequestEidAndSendPkServerTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute RequestEidAndSendPkServerTask");
        // When findNetWorkInfo is null there is no device type to read, so -1 is reported in its
        // place.
        if (findNetWorkInfo == null || TextUtils.isEmpty(findNetWorkInfo.getKeyId()) || TextUtils.isEmpty(findNetWorkInfo.getPk())) {
            FindPhoneLog.logError(TAG, "findNetWorkInfo or data is null");
            Reporter.getInstance().reportFindFail(-1, "7", String.valueOf(-1), "");
            findNetWorkRole.onOpenResult(-1, "");
            return false;
        }
        FindPhoneLog.logDebug(TAG, "requestEidAndSendPk");
        CommonParamsRequest request = buildUploadKeyRequest(findNetWorkInfo);
        E2EData data = null;
        // Collects the outcome of all three paths (success, server error, exception) so they meet
        // at one check below; stat 0 means success.
        BaseJsonData baseJsonData = new BaseJsonData();
        try {
            data = (E2EData) DataRequester.getInstance().sendSync(request);
            if (data != null && data.getStat() == 0) {
                FindPhoneLog.logDebug(TAG, "requestEidAndSendPk result：" + data);
                baseJsonData.setStat(0);
                findNetWorkInfo.setEidList(data.getEidList());
            } else {
                // A missing response becomes stat 5, distinct from the -1 used for exceptions, so
                // reports can tell the two apart.
                int stat = null == data ? 5 : data.getStat();
                String msg = null == data ? "" : data.getMsg();
                baseJsonData.setStat(stat);
                baseJsonData.setMsg(msg);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "requestEidAndSendPk failed：" + e);
            // An exception becomes stat -1, which takes the failure branch below just like a
            // non-zero server stat.
            baseJsonData.setStat(-1);
            baseJsonData.setMsg(e.getMessage());
        }
        // The eid list is only set on findNetWorkInfo when stat is 0, so true here implies the
        // list came from this response.
        if (baseJsonData.getStat() != 0) {
            FindPhoneLog.logDebug(TAG, "request eid is null");
            Reporter.getInstance().reportFindFail(findNetWorkInfo.getFindNetWorkDeviceType(), "7", String.valueOf(baseJsonData.getStat()), baseJsonData.getMsg());
            findNetWorkRole.onOpenResult(baseJsonData.getStat(), "");
            return false;
        } else {
            Reporter.getInstance().reportFindSuccess(findNetWorkInfo.getFindNetWorkDeviceType(), "7");
            return true;
        }
    }

    /**
     * Builds the upload request from account, device and key fields; the device type is sent as
     * its decimal string, e.g. type 2 becomes "2".
     */
    public static CommonParamsRequest buildUploadKeyRequest(FindNetWorkInfo findNetWorkInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("openId", VivoSystemAccount.getAccount());
        params.put("emmcId", SystemIdUtils.getEmmcId());
        params.put("keyId", findNetWorkInfo.getKeyId());
        params.put("pubKey", findNetWorkInfo.getPk());
        params.put("secureBaseId", findNetWorkInfo.getSecureBaseId());
        params.put("mac", findNetWorkInfo.getMac());
        params.put("sn", findNetWorkInfo.getSn());
        params.put("deviceType", String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()));
        return new CommonParamsRequest(1, "https://service.example/request/offline/uploadKeyInfo", params,
                new E2EDataParser());
    }
}
