/*
 * Stops a ring for a verified command on a background thread, choosing the stop path by device
 * type with the same CommandStatus mapping the ring command uses. Each path puts cmdStat, "0" or
 * "1" with an execMsg code, into a map and sends it through reportStopRing, which adds the command
 * identity and, for local commands, direct-notice fields, then calls release() on the server
 * response. A successful stop also uploads a ring_end event through the static reportRingEnd,
 * which IotRingCommand calls too. stopIphoneRing is asynchronous: a RingCallback and a 16 second
 * timeout race to send the result. sendStopRing builds and dispatches a locally started stop
 * command.
 */
package iot.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotCommandData;
import com.vivo.findphone.findiotdevice.data.RingData;

import airpods.AirpodsHelper;
import app.command.DelayedTaskScheduler;
import app.iot.device.DdsHelper;
import app.iot.device.EarPhoneInfoTask;
import app.iot.device.RingCallback;
import app.iot.device.SelfAlarmService;
import app.iot.device.WatchInfoUtil;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import app.report.Reporter;
import handler.HandlerThreadManager;
import iot.device.db.IotDeviceHelper;
import network.config.CommandStatus;

import java.util.HashMap;
import java.util.Map;

public class IotStopRingCommand extends BaseCommand {

    private static final String TAG = "FindIotDevice|IotStopRingCommand";

    /**
     * Uses the same guard order as the ring command. Null data is dropped before super.execute, an
     * unverified command is dropped without any result, and an unmatched device type does nothing.
     */
    @Override
    public void execute(final IotCommandData data) {
        if (data == null) {
            FindPhoneLog.logError(TAG, "commandData null!");
            return;
        }
        super.execute(data);
        if (!verified) {
            FindPhoneLog.logWarn(TAG, "verify sign failed! not execute!");
            return;
        }
        FindPhoneLog.logInfo(TAG, data.toString());
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int deviceType = data.getDeviceType();
                FindPhoneLog.logInfo(TAG, "stop ring device type: " + deviceType);
                // 耳机命令
                if (CommandStatus.statusPending.equalsIgnoreCase(String.valueOf(deviceType))) {
                    stopEarphoneRing(data);
                    // 手表命令
                } else if (CommandStatus.statusRunning.equalsIgnoreCase(String.valueOf(deviceType))) {
                    stopWatchRing(data);
                    // IPhone
                } else if (CommandStatus.statusDone.equalsIgnoreCase(String.valueOf(deviceType))) {
                    FindPhoneLog.logDebug(TAG, "iphone stop ring!");
                    stopIphoneRing(data);
                } else if (CommandStatus.statusFailed.equalsIgnoreCase(String.valueOf(deviceType))) {
                    FindPhoneLog.logDebug(TAG, "airpods stop ring!");
                    stopAirpodsRing(data);
                }
            }
        });
    }

    public final void stopAirpodsRing(IotCommandData data) {
        // Only a playing local alarm is stopped and sends ring_end; when nothing plays, success is
        // still reported as the command result.
        if (SelfAlarmService.getInstance().isAlarmRingingFor(data.getMacAddress())) {
            FindPhoneLog.logDebug(TAG, "airpods is playing");
            SelfAlarmService.getInstance().stopAlarm(data.getMacAddress());
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("cmdStat", "0");
            reportRingEnd(data);
            reportStopRing(resultMap, data);
        } else {
            FindPhoneLog.logDebug(TAG, "airpods is not playing");
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("cmdStat", "0");
            reportStopRing(resultMap, data);
        }
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * When the ringing flag is not set, resultCode is forced to 1, so the stop is reported as
     * success and the cleanup below still runs. Otherwise the code from stopRinging decides, with
     * 1 meaning success.
     */
    public final void stopEarphoneRing(IotCommandData data) {
        int resultCode;
        if (IotDeviceHelper.isRinging(data.getMacAddress())) {
            FindPhoneLog.logInfo(TAG, "stop earphone ring!");
            resultCode = EarPhoneInfoTask.getInstance().stopRinging(data.getMacAddress());
        } else {
            FindPhoneLog.logInfo(TAG, "received stop earphone ring command but not ring local!");
            resultCode = 1;
        }
        Map<String, String> resultMap = new HashMap<>();
        if (resultCode == 1) {
            // Uses the same action and a time 180000 ms ahead, as ringEarphone does, but passes 0
            // as the last argument instead of 1. Clearing the ringing flag lets a later ring
            // command reach the earphone again.
            AlarmScheduler.scheduleAlarm(
                    "com.vivo.findphone.action.IOT_EARPHONE_DEVICE_RING_FINISH", System.currentTimeMillis()
                            + 180000L, 0);
            IotDeviceHelper.updateRingStatus(data.getMacAddress(), false);
            resultMap.put("cmdStat", "0");
            reportRingEnd(data);
        } else {
            // A failed stop leaves the ringing flag set and is reported as 50002 with the raw
            // code, e.g. code 3 gives formatExecResult(50002, "3").
            resultMap.put("cmdStat", "1");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(50002, String.valueOf(resultCode)));
        }
        reportStopRing(resultMap, data);
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * Two synchronous checks come first. No device connection gives 50006 or 50004, depending on
     * isBlueModeEnabled, and a connection without BLE gives 50003. Unlike ringIphoneBle, no BLE
     * connection is attempted here.
     */
    public final void stopIphoneRing(final IotCommandData data) {
        FindPhoneLog.logInfo(TAG, "stop iphone ring!");
        final Map<String, String> resultMap = new HashMap<>();
        if (!DdsHelper.getInstance().isConnected(data.getMacAddress())) {
            FindPhoneLog.logDebug(TAG, "executeIphoneRing: device not connected");
            if (DdsHelper.getInstance().isBlueModeEnabled()) {
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50006,
                        "bluetooth be used"));
            } else {
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50004,
                        "bluetooth not connected"));
            }
            reportStopRing(resultMap, data);
            Reporter.getInstance().reportRingStatus("1", "2",
                    "2", String.valueOf(50004));
            if (data.getExecuteCallBack() != null) {
                data.getExecuteCallBack().onExecuteFinish();
            }
            return;
        }
        if (!DdsHelper.getInstance().isBleConnected(data.getMacAddress())) {
            // ble 未连接
            FindPhoneLog.logDebug(TAG, "executeIphoneRing: ble not connected");
            resultMap.put("cmdStat", "1");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(50003,
                    "bluetooth not connected"));
            reportStopRing(resultMap, data);
            Reporter.getInstance().reportRingStatus("1", "2",
                    "2", String.valueOf(50003));
            if (data.getExecuteCallBack() != null) {
                data.getExecuteCallBack().onExecuteFinish();
            }
            return;
        }
        final DelayedTaskScheduler timeoutScheduler = new DelayedTaskScheduler();
        // Only this one callback is registered, and it reacts only to stopRing callbacks. Start
        // replies, user stops and connect-center key commands pass through it unhandled.
        final RingCallback ringCallback = new RingCallback() {
            @Override
            public void notifyRing(String macAddress, Bundle extraBundle, RingData val) {
                if (val != null && val.getIotCommandData() != null) {
                    if (TextUtils.equals(val.getIotCommandData().getCommand(), "key_start_ring") ||
                            TextUtils.equals(val.getIotCommandData().getCommand(), "key_stop_ring")) {
                        FindPhoneLog.logDebug(TAG, "ring callback because of connect center");
                        return;
                    }
                    if (!TextUtils.equals(val.getCallBackType(), "stopRing")) {
                        return;
                    }

                    // Cancelling first keeps the timeout from sending a second, failed result
                    // after this one.
                    if (timeoutScheduler != null) {
                        timeoutScheduler.cancel();
                    }
                    // State 0 is a confirmed stop and uploads ring_end. Any other state is sent as
                    // 50001 with the device message.
                    if (val.getState() == 0) {
                        reportRingEnd(val.getIotCommandData());
                        resultMap.put("cmdStat", "0");
                        Reporter.getInstance().reportRingStatus("1", "2",
                                "1", "");
                    } else {
                        resultMap.put("cmdStat", "1");
                        resultMap.put("execMsg", CommandResultUtil.formatExecResult(
                                50001, String.valueOf(val.getMsg())));
                        Reporter.getInstance().reportRingStatus("1", "2",
                                "2", "");
                    }
                    DdsHelper.getInstance().getInsDataListener().removeListener(this);
                    // The result is built from the command data carried in the callback, not from
                    // the data passed to stopIphoneRing.
                    reportStopRing(resultMap, val.getIotCommandData());
                    DdsHelper.getInstance().reportUsingState("vdfs_link_ring", macAddress,
                            0);
                }
            }
        };
        // The callback is added before stopRing is sent, so a reply that arrives straight away is
        // caught.
        DdsHelper.getInstance().getInsDataListener().addListener(ringCallback);
        DdsHelper.getInstance().stopRing(data.getMacAddress(), data.getCommand(), data.getCommandID());
        Reporter.getInstance().reportRingFrom("1", "2");
        // After 16000 ms with no stopRing reply, the callback is dropped, status 3 is logged and a
        // failed command result is sent.
        timeoutScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Reporter.getInstance().reportRingStatus("1", "2",
                        "3", "");
                DdsHelper.getInstance().getInsDataListener().removeListener(ringCallback);
                // The timeout result carries cmdStat "1" with no execMsg.
                resultMap.put("cmdStat", "1");
                reportStopRing(resultMap, data);
            }
        }, 16000L);

        // Runs as soon as the stop request and timeout are set up, before the device replies.
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * WatchInfoUtil.stopWatchRing signals success with 0, which uploads ring_end. Any other code
     * is sent as 50002, e.g. code 2 gives formatExecResult(50002, "2").
     */
    public final void stopWatchRing(IotCommandData data) {
        FindPhoneLog.logInfo(TAG, "stop watch ring!");
        int resultCode = WatchInfoUtil.stopWatchRing(data.getMacAddress());
        Map<String, String> resultMap = new HashMap<>();
        if (resultCode == 0) {
            resultMap.put("cmdStat", "0");
            reportRingEnd(data);
        } else {
            resultMap.put("cmdStat", "1");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(50002, String.valueOf(resultCode)));
        }
        reportStopRing(resultMap, data);
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * A null map returns here without posting anything or calling release(). Null data still posts
     * the map, but without the identity fields.
     */
    private void reportStopRing(Map<String, String> resultMap, IotCommandData data) {
        FindPhoneLog.logInfo(TAG, "report stop ring!");
        if (resultMap == null) {
            FindPhoneLog.logDebug(TAG, "param is null");
            return;
        }
        if (data != null) {
            resultMap.put("cmdId", String.valueOf(data.getCommandID()));
            resultMap.put("type", String.valueOf(data.getCommand()));
            resultMap.put("iotMac", data.getMacAddress());
            // For local commands the direct-notice type is sim-030, not ring. iotStatus is "1"
            // only when AirpodsHelper reports an ACL link to the device.
            if (data.isLocalStart()) {
                resultMap.put("directNotice", "1");
                resultMap.put("directNoticeCmdType", "sim-030");
                String iotStatus = "1";
                if (!AirpodsHelper.isAclConnected(AirpodsHelper.getInstance().findDeviceByAddress(data.getMacAddress()))) {
                    iotStatus = "0";
                }
                resultMap.put("iotStatus", iotStatus);
            }
        }
        IotRequests.reportCommandResult(resultMap, new IotRequests.IotResultCallback() {
            @Override
            public void onSuccess(BaseJsonData result) {
                release();
            }

            @Override
            public void onFailure(int code, String data) {
                release();
            }
        });
    }

    /**
     * Static so that IotRingCommand's user-stop callback can call it. The command id goes under
     * eventCmdId, where ring_start uses cmdId. Null data uploads nothing.
     */
    public static void reportRingEnd(IotCommandData data) {
        if (data == null) {
            return;
        }
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("eventType", "ring_end");
        eventParams.put("eventCmdId", String.valueOf(data.getCommandID()));
        eventParams.put("type", String.valueOf(data.getCommand()));
        eventParams.put("iotMac", data.getMacAddress());
        IotRequests.uploadEvent(eventParams);
    }

    // 本地发起停止响铃命令
    public static void sendStopRing(String deviceType, String macAddress, IotCommandData.ExecuteCallBack executeCallBack) {
        // deviceType arrives as a string and is parsed with Integer.parseInt, so it must be an
        // integer string that execute matches. A non-numeric value throws NumberFormatException
        // before dispatch.
        final IotCommandData commandData = new IotCommandData();
        commandData.setCommand("stopRing");
        commandData.setIsLocalStart(true);
        commandData.setMacAddress(macAddress);
        commandData.setDeviceType(Integer.parseInt(deviceType));
        commandData.setExecuteCallBack(executeCallBack);
        IotCommandDispatcher.dispatch(commandData);
    }

}
