/*
 * Turns find-network on for the earphone identified by the info's MAC, by sending state 1 and a
 * random subset of the eid list through TwsProviderHelper. The earphone's result code is then
 * reported asynchronously under path 5/12, and execute returns true without waiting for it.
 * reportEidUpdate is a separate static helper that sends an eid update for a device to the server
 * synchronously and returns the parsed BaseData.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.os.Bundle;
import android.os.RemoteException;

import app.device.TwsProviderHelper;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给耳机配置对应的eid集合
 */
public class SetEidToEarPhoneTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|SetEidToEarPhoneTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SetEidToEarPhoneTask");
        // 随机选取eid下发给耳机，长度不合法时取10个
        int eidLength = findNetWorkInfo.getEidLength();
        // The allowed range is 0 to 169 inclusive. A length of 0 is kept and sends an empty list,
        // while -1 or 170 becomes 10.
        if (eidLength < 0 || eidLength > 169) {
            eidLength = 10;
        }
        List<String> eidList = findNetWorkInfo.getEidList();
        // Shuffles a copy, so the info's own list keeps its order.
        List<String> eidArray = new ArrayList<>(eidList);
        Collections.shuffle(eidArray);
        // At most eidLength entries are taken; a shorter list is sent whole. For example, 5 eids
        // with length 10 sends all 5.
        ArrayList<String> eids = new ArrayList<>(eidArray.subList(0, Math.min(eidLength, eidArray.size())));
        TwsProviderHelper.getInstance().updateEarPhoneFindNetworkSwitch(findNetWorkInfo.getMac(), 1, eids, new IVivoTwsCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                FindPhoneLog.logDebug(TAG, "execute SetEidToEarPhoneTask result:" + bundle);
                // A null bundle is logged but produces no report.
                if (bundle == null) {
                    return;
                }
                int code = bundle.getInt("code");
                if (code == 0) {
                    Reporter.getInstance().reportFindSuccessWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "5", "12");
                } else {
                    Reporter.getInstance().reportFindFailWithPath(findNetWorkInfo.getFindNetWorkDeviceType(), "5", "12", String.valueOf(code), "");
                }
                FindPhoneLog.logDebug(TAG, "execute SetEidToEarPhoneTask result:" + code);
            }
        });
        FindPhoneLog.logDebug(TAG, "execute SetEidToEarPhoneTask success");
        return true;
    }

    // 向服务器同步eid更新结果
    public static BaseData reportEidUpdate(String mac, int deviceType, String sn, String eid) {
        // Sends deviceType, mac, sn and eId as form fields, and logs the eid as well.
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", String.valueOf(deviceType));
        params.put("mac", mac);
        params.put("sn", sn);
        params.put("eId", eid);
        FindPhoneLog.logDebug(TAG, "execute SetEidToEarPhoneTask eid:" + eid);
        CommonFormRequest request = new CommonFormRequest(1, "https://api.example/request/offline/eidSuccessCallBack", params);
        BaseData result = null;
        // Any exception from the request is logged and swallowed, so a null return can mean that
        // the request failed.
        try {
            result = new TypedRequester().sendSync(request, BaseData.class);
            FindPhoneLog.logDebug(TAG, "request syncIotEidUpdateResult:" + result);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "request syncIotEidUpdateResult failed" + e);
        }
        return result;
    }
}
