/*
 * Refreshes EIDs from a remote request on an alarm. While the device callback reports a
 * connection, the executor task calls requestEidData. For each returned device, it writes the EID
 * list through EidHelper and reports the result. Device types 0 and 1 also get their recovery data
 * updated and their EIDs written through BleHelper.writeEidsSync. Each normal return reschedules
 * the alarm, so the cycle continues.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.EidData;
import com.vivo.findphone.findnetwork.data.EidInfo;

import java.util.HashMap;
import java.util.Map;

import app.callback.ContextIntentHandler;
import app.device.BleHelper;
import app.device.EidHelper;
import app.device.FindNetWorkRecoveryOperator;
import app.device.ThreadPools;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import tws.bridge.TwsManager;

/**
 * 更新Eid的广播接收者
 */
public class UpdateEidInTimeReceiver implements ContextIntentHandler {

    public static final Long EID_TIMEOUT_MS = 10000L;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.vivo.findphone.action.ACTION_UPDATE_EID_IN_TIME".equalsIgnoreCase(action)) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //请求成功后才能调用设置eid的接口等操作
                    if (TwsManager.getInstance().getDeviceCallback().isConnected()) {
                        EidData data = requestEidData();
                        // A null response, null list or empty list reports failure code 7 under
                        // "7", "3", then reschedules the periodic alarm and returns.
                        if (data == null || data.getData() == null || data.getData().isEmpty()) {
                            Reporter.getInstance().reportFindFailWithPath(
                                    -1, "7", "3",
                                    String.valueOf(7), "");//上报刷新失败
                            // The early return skips the scheduling at the end, so the alarm is
                            // set here instead. The next run is now plus the configured update
                            // interval: for a 3600000 ms interval, a run at T fires again at
                            // T+3600000.
                            AlarmScheduler.scheduleAlarm("com.vivo.findphone.action.ACTION_UPDATE_EID_IN_TIME",
                                    System.currentTimeMillis() + DefaultSetHelper.getInstance().getUpdateEidInterval(),
                                    1);
                            return;
                        }
                        for (EidInfo eidInfo : data.getData()) {
                            // Refresh success is reported before the write. A device whose write
                            // then fails therefore has both a success under "7" and a failure
                            // under "8".
                            Reporter.getInstance().reportFindSuccessWithPath(
                                    eidInfo.getDeviceType(), "7", "3");//上报刷新成功
                            //刷新该设备的eid
                            int eidListStat = EidHelper.getInstance().writeEidList(eidInfo.getMac(), eidInfo.getEidList());
                            if (eidListStat == 0) {
                                Reporter.getInstance().reportFindSuccessWithPath(
                                        eidInfo.getDeviceType(), "8", "3");//上报写入EID成功
                            } else {
                                Reporter.getInstance().reportFindFailWithPath(
                                        eidInfo.getDeviceType(), "8", "3",
                                        String.valueOf(eidListStat), "");//上报写入EID失败
                            }
                            // Other device types stop after the EID list write. Only types 0 and 1
                            // also update recovery data and call writeEidsSync.
                            if (eidInfo.getDeviceType() == 0 || eidInfo.getDeviceType() == 1) {
                                //刷新eid恢复数据
                                int recoverResult = FindNetWorkRecoveryOperator.getInstance().updateEidInfo(
                                        eidInfo.getEidList());
                                if (recoverResult == 0) {
                                    Reporter.getInstance().reportFindSuccessWithPath(
                                            eidInfo.getDeviceType(), "4", "3");//上报恢复成功
                                } else {
                                    Reporter.getInstance().reportFindFailWithPath(
                                            eidInfo.getDeviceType(), "4", "3",
                                            String.valueOf(recoverResult), "");//上报恢复失败
                                }
                                // writeEidsSync runs even when the recovery update failed. The two
                                // results are reported separately, under "4" and "5".
                                BaseJsonData baseJsonData = BleHelper.getInstance().writeEidsSync(
                                        eidInfo.getEidList());
                                if (baseJsonData.getStat() == 0) {
                                    Reporter.getInstance().reportFindSuccessWithPath(
                                            eidInfo.getDeviceType(), "5", "3");//写入CPU成功
                                } else {
                                    Reporter.getInstance().reportFindFailWithPath(
                                            eidInfo.getDeviceType(), "5", "3",
                                            String.valueOf(baseJsonData.getStat()), baseJsonData.getMsg());//写入CPU失败
                                }
                            }
                        }
                    }
                    // This is reached both when disconnected and after the loop. The next refresh
                    // is timed from when the task finishes, so a slow request pushes the schedule
                    // back by its duration.
                    AlarmScheduler.scheduleAlarm("com.vivo.findphone.action.ACTION_UPDATE_EID_IN_TIME",
                            System.currentTimeMillis() + DefaultSetHelper.getInstance().getUpdateEidInterval(),
                            1);
                }
            });
        }
    }

    /**
     * 请求更新EID
     */
    public final EidData requestEidData() {
        FindPhoneLog.logDebug("FindNetWork|UpdateEidInTimeReceiverHelper", "requestUpdateEid");
        Map<String, String> params = new HashMap<>();
        // The request carries an empty parameter map. sendSync blocks the calling thread, and here
        // it is only called from the executor task.
        CommonFormRequest request = new CommonFormRequest(1,
                "https://api.example/request/offline/refreshAllEid", params);
        TypedRequester requester = new TypedRequester();
        EidData data = null;
        // Any exception is logged and swallowed, leaving data null. The caller then takes the
        // failure path with code 7 and a rescheduled alarm.
        try {
            data = (EidData) requester.sendSync(request, EidData.class);
        } catch (Exception e) {
            FindPhoneLog.logError("FindNetWork|UpdateEidInTimeReceiverHelper",
                                  "request CheckIsOwnerTask failed" + e);
        }
        return data;
    }
}
