/*
 * Xtc variant of RequestPkFromServerTask. When pk or key id is missing for the scanned eid, it
 * posts the eid as a form request and takes only the public key from the typed XTCE2EData reply.
 * The partner reply signals success with stat 200, which the task maps to its own 0 so the shared
 * result check works unchanged. It also records the last find-network location time and reports
 * step "4", without calling onOpenResult.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.os.SystemClock;
import android.text.TextUtils;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.data.XTCE2EData;

import java.util.HashMap;
import java.util.Map;

public class RequestXtcPkFromServerTask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|RequestXTCPkFromServerTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute RequestXTCPkFromServerTask");
        BaseJsonData data = null;
        if (findNetWorkInfo == null || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())) {
            return false;
        }
        data = new BaseJsonData();
        // Only pk is written from the reply below; keyId is left as it was.
        if (TextUtils.isEmpty(findNetWorkInfo.getPk()) || TextUtils.isEmpty(findNetWorkInfo.getKeyId())
                || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())) {
            String eid = findNetWorkInfo.getScannedEid();
            XTCE2EData e2eData = new XTCE2EData();
            Map<String, String> params = new HashMap<>();
            params.put("eId", eid);
            CommonFormRequest request = new CommonFormRequest(1, "https://service.example/partner/getPublicKey", params);
            try {
                e2eData = (XTCE2EData) new TypedRequester().sendSync(request, XTCE2EData.class);
                // Success needs all three: a reply, a non-null pk info block and stat 200; e.g.
                // stat 200 with no pk info falls to the else branch and is recorded as a failure
                // with stat 200.
                if (e2eData != null && e2eData.getXTCPkInfo() != null && e2eData.getStat() == 200) {
                    data.setStat(0);

                    // 解析结果中的pk字段
                    findNetWorkInfo.setPk(e2eData.getXTCPkInfo().getPk());

                } else {
                    // A null reply becomes 5; otherwise the partner's own stat is kept as the
                    // failure code.
                    int stat = null == e2eData ? 5 : e2eData.getStat();
                    String msg = null == e2eData ? "" : e2eData.getMsg();
                    data.setStat(stat);
                    data.setMsg(msg);
                }
                FindPhoneLog.logDebug(TAG, "get xtc pk from server result:" + data.getStat() + " msg:" + data.getMsg());
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "request xtc pk failed " + e);
                // An exception becomes stat -1 with its message.
                data.setStat(-1);
                data.setMsg(e.getMessage());
            }
        } else {
            FindPhoneLog.logDebug(TAG, "get xtc pk from local success!");
            data.setStat(0);
        }
        // Updated whether or not the key was obtained.
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_LAST_LOCATION_TIME",
                SystemClock.elapsedRealtime());

        if (data.getStat() != 0) {
            FindPhoneLog.logDebug(TAG, "get xtc pk from server failed!");
            Reporter.getInstance().reportFindFail(findNetWorkInfo.getFindNetWorkDeviceType(), "4", String.valueOf(data.getStat()), data.getMsg());
            return false;
        } else {
            Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()), "4");
            return true;
        }
    }
}
