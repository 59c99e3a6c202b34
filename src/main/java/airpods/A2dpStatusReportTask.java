/*
 * Reports whether the AirPods found by a device's UUID are currently connected, as one step in a
 * device task chain. execute rejects a null device with false. Otherwise it hands the report to
 * the shared handler thread through reportStatus and returns true at once, so the chain moves on
 * without waiting for the network result. The background job reads the connection state, flags it
 * to Reporter, posts it as a form request with the device id, and only logs the server's reply.
 */
package airpods;

import android.text.TextUtils;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import handler.HandlerThreadManager;
import network.config.CommandStatus;

import com.vivo.findphone.baselibrary.net.BaseData;

import java.util.HashMap;
import java.util.Map;

public class A2dpStatusReportTask implements DeviceTask {
    @Override
    public boolean execute(DeviceInfo info, BaseDeviceManager baseDeviceManager) {
        FindPhoneLog.logDebug("FindIotDevice|A2DPStatusReportTask", "execute A2DPStatusReportTask");
        // A false result here stops the calling manager's task chain before any report is queued.
        if (info == null) {
            return false;
        }
        reportStatus(info);
        return true;
    }

    public final void reportStatus(DeviceInfo info) {
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This is evaluated on the handler thread when the job runs, so it reflects the
                // connection state at that moment, not when execute was called.
                String status = AirpodsHelper.getInstance().isAirpodsConnected(info.getDeviceUUID()) ? "1" : "0";
                FindPhoneLog.logInfo("FindIotDevice|A2DPStatusReportTask", "A2DPStatusChangeReport!" + status);
                try {
                    Map<String,String> params = new HashMap<>();
                    params.put("iotDeviceType", CommandStatus.statusFailed);
                    //状态确认，0=未连接，1=已连接
                    params.put("bleStatus", status);
                    params.put("deviceId", info.getDeviceUUID());
                    Reporter.getInstance().reportReasonFlag(params, TextUtils.equals(status, "1"));
                    CommonFormRequest request = new CommonFormRequest(1, "https://newfind.example/request/findiphone/bleChange", params);
                    BaseData response = new TypedRequester().sendSync(request, BaseData.class);
                    if (response == null) {
                        FindPhoneLog.logError("FindIotDevice|A2DPStatusReportTask", "A2DPStatusChangeReport error");
                        return;
                    }
                    // A stat of 200 counts as success. Any other value is logged with its message,
                    // and neither outcome is retried or passed back to the caller.
                    if (response.getStat() == 200) {
                        FindPhoneLog.logDebug("FindIotDevice|A2DPStatusReportTask", "A2DPStatusChangeReport success");
                    } else {
                        FindPhoneLog.logError("FindIotDevice|A2DPStatusReportTask", "A2DPStatusChangeReport errorCode: " + response.getStat() + " msg: " + response.getMsg());
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("FindIotDevice|A2DPStatusReportTask", "A2DPStatusChangeReport handle failed: " + e);
                }
            }
        });
    }
}
