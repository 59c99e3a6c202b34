/*
 * Turns the asynchronous public-key export of E2eeHelper into a blocking step. execute starts the
 * export, waits on a one-count latch for the callback, then reads the outcome from a BaseJsonData
 * shared with that callback. On success the callback writes the hex-encoded public key, key id and
 * secure base id into findNetWorkInfo for later steps. On any failure the task reports step "3"
 * and passes the stat to onOpenResult.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.device.AesUtil;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.e2ee.api.IE2EECallbacks;
import com.vivo.e2ee.api.IE2EEResults;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import earphone.findnetwork.E2eeHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 从E2e处获取公钥的任务
 */
public class RequestPkFromE2ETask implements FindNetWorkTask {

    private static final String TAG = "FindNetWork|RequestPkFromE2ETask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, final BaseFindNetWorkRole findNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute RequestPkFromE2ETask");
        // Counted down once by the callback; execute blocks on it so the result is written before
        // it is read.
        final CountDownLatch latch = new CountDownLatch(1);
        final BaseJsonData data = new BaseJsonData();
        // Preset to 15 so that, if the callback has not arrived when the wait ends, the stat is
        // still non-zero and the task fails.
        data.setStat(15);

        E2eeHelper.exportPublicKey(AppUtils2.getInstance().getApplication(), new IE2EECallbacks.IE2EERequestCallback() {

            public void onExportPkResult(IE2EEResults.ExportPkResult exportPkResult) {
                FindPhoneLog.logDebug(TAG, "get pk from e2e result:" + exportPkResult);
                if (null == exportPkResult || !exportPkResult.isSuccess()) {
                    // A null result becomes stat 4; otherwise the export result's own code is
                    // kept.
                    int stat = null == exportPkResult ? 4 : exportPkResult.getCode();
                    String msg = null == exportPkResult ? "" : exportPkResult.getMsg();
                    data.setStat(stat);
                    data.setMsg(msg);
                } else {
                    data.setStat(0);
                    // The raw key bytes are hex-encoded here, so later tasks see pk as a hex
                    // string.
                    findNetWorkInfo.setPk(AesUtil.toHex(exportPkResult.getDEKPk()));
                    findNetWorkInfo.setKeyId(exportPkResult.getDEKKeyId());
                    findNetWorkInfo.setSecureBaseId(exportPkResult.getSecureBaseId());
                    FindPhoneLog.logDebug(TAG, "get pk from e2e result:" + findNetWorkInfo);
                }
                // Reached on both branches; without it execute would wait the full 60 seconds
                // every time.
                latch.countDown();
            }

            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                onExportPkResult((IE2EEResults.ExportPkResult) baseResult);
            }
        });
        try {
            // A timeout is detected through the stat still holding its preset 15, not through the
            // return value of await.
            latch.await(60L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            // Interruption is mapped to stat 30.
            data.setStat(30);
            data.setMsg(e.getMessage());
        }
        if (data.getStat() != 0) {
            FindPhoneLog.logDebug(TAG, "get pk from e2e failed!");
            Reporter.getInstance().reportFindFail(findNetWorkInfo.getFindNetWorkDeviceType(), "3", String.valueOf(data.getStat()), data.getMsg());
            findNetWorkRole.onOpenResult(data.getStat(), "");
            return false;
        } else {
            Reporter.getInstance().reportFindSuccess(findNetWorkInfo.getFindNetWorkDeviceType(), "3");
            return true;
        }
    }
}
