/*
 * Executes a verified ring command on a background handler thread, picking one of four ring paths
 * by comparing the command's device type with the CommandStatus strings. Each path fills a result
 * map with cmdStat, "0" for success or "1" with an execMsg code, and passes it to reportRing,
 * which adds the command's identity fields, posts it through IotRequests and calls release() once
 * the server answers. A successful start also uploads a ring_start event through reportRingStart.
 * The ringIphoneBle path is asynchronous: two RingCallbacks registered on DdsHelper's listener
 * race a 16 second timeout to produce the result. sendRing builds a locally started command and
 * hands it to IotCommandDispatcher.
 */
package iot.command;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.AirpodsInfo;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotCommandData;
import com.vivo.findphone.findiotdevice.data.RingData;

import airpods.AirpodsHelper;
import app.command.DelayedTaskScheduler;
import app.iot.device.ConnectStateListener;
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

public class IotRingCommand extends BaseCommand {

    private static final String TAG = "FindIotDevice|IotRingCommand";

    /**
     * Null data is dropped before super.execute runs. The verified flag inherited from BaseCommand
     * is read only after that call, and an unverified command is logged and dropped with no result
     * report. The device work runs on the HandlerThreadManager thread, so execute returns at once.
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
                // The int device type is turned into a string and compared case-insensitively with
                // the CommandStatus strings. A type matching none of the four branches does
                // nothing, so no result is reported and onExecuteFinish is never called.
                int deviceType = data.getDeviceType();
                // 耳机命令
                if (CommandStatus.statusPending.equalsIgnoreCase(String.valueOf(deviceType))) {
                    FindPhoneLog.logInfo(TAG, "earphone start ring!");
                    ringEarphone(data);
                // 手表命令
                } else if (CommandStatus.statusRunning.equalsIgnoreCase(String.valueOf(deviceType))) {
                    FindPhoneLog.logInfo(TAG, "watch start ring!");
                    ringWatch(data);
                // 厂商设备
                } else if (CommandStatus.statusDone.equalsIgnoreCase(String.valueOf(deviceType))) {
                    FindPhoneLog.logInfo(TAG, "iphone start ring!");
                    ringIphone(data);
                } else if (CommandStatus.statusFailed.equalsIgnoreCase(String.valueOf(deviceType))) {
                    FindPhoneLog.logInfo(TAG, "airpods start ring!");
                    ringAirpods(data);
                }
            }
        });
    }

    /**
     * Plays the alarm locally through SelfAlarmService rather than on the device, and saves the
     * command under the IOT_WATCH_COMMAND_PARAMS key, the same key ringWatch writes. It uploads
     * ring_start and sets cmdStat "0" in the caller's map; the caller must still send that map
     * through reportRing.
     */
    public final void startAirpodsRing(Map<String, String> resultMap, IotCommandData data) {
        // 本地播放
        SelfAlarmService.getInstance().startAlarmService(data.getMacAddress());
        //持久化
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.IOT_WATCH_COMMAND_PARAMS",
                data.IotCommandDataToString());
        reportRingStart(data);
        resultMap.put("cmdStat", "0");
        DdsHelper.getInstance().reportUsingState("vdfs_find_earphone", data.getMacAddress(),
                3);
    }

    /**
     * ring an iphone over BLE
     */
    public final void ringIphoneBle(final Map<String, String> resultMap, final IotCommandData data) {
        // One scheduler is shared by both ring callbacks; whichever of them fires first cancels
        // the 16 second timeout.
        final DelayedTaskScheduler timeoutScheduler = new DelayedTaskScheduler();
        // Stays registered for the whole ring. On userStopRing it cancels any pending timeout,
        // logs status 4, uploads ring_end through IotStopRingCommand and reports using state 0. It
        // removes itself on userStopRing, or on a stopRing callback with state 0, and stays
        // registered for every other callback.
        final RingCallback userStopCallback = new RingCallback() {
            @Override
            public void notifyRing(String address, Bundle extraBundle, RingData val) {
                if (TextUtils.equals(val.getCallBackType(), "userStopRing")) {
                    FindPhoneLog.logDebug(TAG, "ring command ,user stop ring");
                    if (timeoutScheduler != null) {
                        timeoutScheduler.cancel();
                    }
                    Reporter.getInstance().reportRingStatus("1", "1", "4", "");
                    DdsHelper.getInstance().getInsDataListener().removeListener(this);
                    IotStopRingCommand.reportRingEnd(val.getIotCommandData());
                    DdsHelper.getInstance().reportUsingState("vdfs_link_ring", address,
                            0);
                } else if (TextUtils.equals(val.getCallBackType(), "stopRing") && val.getState() == 0) {
                    // A ring ended by a stop command's successful result needs no user-stop report.
                    DdsHelper.getInstance().getInsDataListener().removeListener(this);
                }
            }
        };
        // Answers only the device's reply to this start request. Callbacks for key_start_ring or
        // key_stop_ring commands, and stopRing or userStopRing types, return early and are left to
        // userStopCallback or the stop command.
        final RingCallback ringCallback = new RingCallback() {
                @Override
                public void notifyRing(String macAddress, Bundle extraBundle, RingData val) {
                    if (val != null && val.getIotCommandData() != null) {
                        if (TextUtils.equals(val.getIotCommandData().getCommand(), "key_start_ring") ||
                                TextUtils.equals(val.getIotCommandData().getCommand(), "key_stop_ring")) {
                            FindPhoneLog.logDebug(TAG, "ring callback because of connect center");
                            return;
                        }
                        if (TextUtils.equals(val.getCallBackType(), "stopRing")) {
                            return;
                        }
                        if (TextUtils.equals(val.getCallBackType(), "userStopRing")) {
                            return;
                        }
                        // Any other callback type counts as the ring reply, so the timeout is
                        // cancelled before the result is built. A reply without command data is
                        // skipped by the outer check and leaves the timeout running.
                        if (timeoutScheduler != null) {
                            timeoutScheduler.cancel();
                        }
                        // State 0 means the ring started and uploads ring_start. Any other state
                        // becomes a 50001 failure carrying the device message, e.g. state 1 with
                        // message "busy" gives formatExecResult(50001, "busy").
                        if (val.getState() == 0) {
                            reportRingStart(val.getIotCommandData());
                            resultMap.put("cmdStat", "0");
                            Reporter.getInstance().reportRingStatus("1", "1",
                                    "1", "");
                        } else {
                            resultMap.put("cmdStat", "1");
                            resultMap.put("execMsg", CommandResultUtil.formatExecResult(
                                    50001, String.valueOf(val.getMsg())));
                            Reporter.getInstance().reportRingStatus("1", "1",
                                    "2", "");
                        }
                        // Removing itself stops a later reply from sending a second result.
                        // userStopCallback stays registered to catch a later user stop.
                        DdsHelper.getInstance().getInsDataListener().removeListener(this);
                        reportRing(resultMap, val.getIotCommandData());
                        DdsHelper.getInstance().reportUsingState("vdfs_link_ring", macAddress,
                                3);
                    }
                }
            };

        // Set only when a BLE connection is started here, so the timeout can unregister that
        // listener. In the already-connected branch it stays null.
        ConnectStateListener connectStateListener = null;
        // Without a BLE link, both callbacks are registered and startRing is sent only from
        // onConnected, so the ring request never goes out before the link exists.
        if (!DdsHelper.getInstance().isBleConnected(data.getMacAddress())) {
            // ble 未连接，先连接ble
            FindPhoneLog.logDebug(TAG, "executeIphoneRing: ble not connected");
            ConnectStateListener connectListener = new ConnectStateListener() {
                @Override
                public void onConnected(String macAddress) {
                    FindPhoneLog.logDebug(TAG, "onBLEConnected");
                    // The timeout keeps running, so a device that never answers the ring is still
                    // reported as 50005.
                    DdsHelper.getInstance().removeDeviceStateListener(this);
                    DdsHelper.getInstance().getInsDataListener().addListener(ringCallback);
                    DdsHelper.getInstance().getInsDataListener().addListener(userStopCallback);
                    DdsHelper.getInstance().startRing(data.getMacAddress(), data.getCommand(), data.getCommandID());
                    Reporter.getInstance().reportBleStatus("1", "1");
                    Reporter.getInstance().reportRingFrom("1", "1");
                }
            };

            // A false return from connectDevice ends the command at once with 50003. Returning
            // here means no timeout is scheduled and the listener is not kept.
            if (!DdsHelper.getInstance().connectDevice("1", connectListener)) {
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50003,
                        "ble not connected"));
                reportRing(resultMap, data);
                Reporter.getInstance().reportRingStatus("1", "1",
                        "2", String.valueOf(50003));
                return;
            }
            connectStateListener = connectListener;
        } else {
            // Already connected: both callbacks are added before startRing, so a reply that
            // arrives straight away is not missed.
            DdsHelper.getInstance().getInsDataListener().addListener(ringCallback);
            DdsHelper.getInstance().getInsDataListener().addListener(userStopCallback);
            DdsHelper.getInstance().startRing(data.getMacAddress(), data.getCommand(), data.getCommandID());
            Reporter.getInstance().reportRingFrom("1", "1");
        }
        // Copied into a final local because the anonymous Runnable can capture only effectively
        // final variables, and connectStateListener is assigned in two places.
        final ConnectStateListener finalListener = connectStateListener;
        // If nothing cancels it, after 16000 ms the callbacks and connect listener are removed,
        // status 3 is logged and a 50005 failure is sent as the command result.
        timeoutScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logDebug(TAG, "execute iphone ring timeout > 16s");
                Reporter.getInstance().reportRingStatus("1", "1",
                        "3", "");
                // Both callbacks and the connect listener are removed before the failure is sent,
                // so a late reply cannot post a second result.
                DdsHelper.getInstance().getInsDataListener().removeListener(ringCallback);
                DdsHelper.getInstance().getInsDataListener().removeListener(userStopCallback);
                DdsHelper.getInstance().removeDeviceStateListener(finalListener);
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50005, "ring timeout"));
                reportRing(resultMap, data);
            }
        }, 16000L);
    }

    /**
     * If IotDeviceHelper already marks this address as ringing, success is reported without
     * sending a new ring to the earphone.
     */
    public final void ringEarphone(final IotCommandData data) {
        if (IotDeviceHelper.isRinging(data.getMacAddress())) {
            FindPhoneLog.logInfo(TAG, "is ringing in local");
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("cmdStat", "0");
            reportRing(resultMap, data);
            if (data.getExecuteCallBack() != null) {
                data.getExecuteCallBack().onExecuteFinish();
            }
            return;
        } else {
            // Only a result of 1 is treated as success. Any other code is sent back inside a 50001
            // failure, e.g. code 0 gives formatExecResult(50001, "0").
            int resultCode = EarPhoneInfoTask.getInstance().ringEarphone(data);
            FindPhoneLog.logInfo(TAG, "earphone ring result: " + resultCode);
            Map<String, String> resultMap = new HashMap<>();
            if (resultCode == 1) {
                // On success the ringing flag, the start time and the serialized command are
                // stored. stopEarphoneRing clears the flag, and until then a new ring command
                // takes the already-ringing branch above.
                IotDeviceHelper.updateRingStatus(data.getMacAddress(), true);
                FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.IOT_EARPHONE_START_RING_TIME",
                        String.valueOf(System.currentTimeMillis()));
                //保存状态
                FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.IOT_EARPHONE_COMMAND_PARAMS",
                        data.IotCommandDataToString());
                //设置定时器，监视响了 3分钟后查看是否停止响铃.(防止长时间响铃)
                AlarmScheduler.scheduleAlarm(
                        "com.vivo.findphone.action.IOT_EARPHONE_DEVICE_RING_FINISH", System.currentTimeMillis()
                                + 180000L, 1);
                reportRingStart(data);
                resultMap.put("cmdStat", "0");
            } else {
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50001, String.valueOf(resultCode)));
            }
            reportRing(resultMap, data);
        }
        // Reached only from the else branch, because the already-ringing branch calls
        // onExecuteFinish and returns on its own.
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * Checks isConnected before any BLE work. With no connection, the failure code depends on
     * isBlueModeEnabled: 50006 when it returns true, 50004 otherwise.
     */
    public final void ringIphone(final IotCommandData data) {
        Map<String, String> resultMap = new HashMap<>();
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
            reportRing(resultMap, data);
            Reporter.getInstance().reportRingStatus("1", "1",
                    "2", String.valueOf(50004));
            if (data.getExecuteCallBack() != null) {
                data.getExecuteCallBack().onExecuteFinish();
            }
            return;
        }
        // ringIphoneBle returns once the request and timeout are set up, so onExecuteFinish runs
        // before the device replies. The result is sent later by a callback or by the timeout.
        ringIphoneBle(resultMap, data);
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * WatchInfoUtil.startWatchRing signals success with 0, unlike the earphone path where 1 is
     * success. Any other code goes into a 50001 failure.
     */
    public final void ringWatch(final IotCommandData data) {
        int resultCode = WatchInfoUtil.startWatchRing(data.getMacAddress());
        Map<String, String> resultMap = new HashMap<>();
        if (resultCode == 0) {
            //持久化
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.IOT_WATCH_COMMAND_PARAMS",
                    data.IotCommandDataToString());
            reportRingStart(data);
            resultMap.put("cmdStat", "0");
        } else {
            resultMap.put("cmdStat", "1");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(50001, String.valueOf(resultCode)));
        }
        reportRing(resultMap, data);
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * Adds the command id, command type and device address to the caller's map, replacing any
     * values under those keys, then posts it. release() runs on both the success and the failure
     * response.
     */
    public final void reportRing(Map<String, String> resultMap, IotCommandData data) {
        FindPhoneLog.logInfo(TAG, "report iot ring!");
        resultMap.put("cmdId", String.valueOf(data.getCommandID()));
        resultMap.put("type", String.valueOf(data.getCommand()));
        resultMap.put("iotMac", data.getMacAddress());
        // Only for locally started commands are the direct-notice fields added. iotStatus is "1"
        // when AirpodsHelper reports an ACL link to the device and "0" otherwise.
        if (data.isLocalStart()) {
            String iotStatus = "1";
            resultMap.put("directNotice", "1");
            resultMap.put("directNoticeCmdType", "ring");
            if (!AirpodsHelper.isAclConnected(AirpodsHelper.getInstance().findDeviceByAddress(data.getMacAddress()))) {
                iotStatus = "0";
            }
            FindPhoneLog.logDebug(TAG, "ring iot status:" + iotStatus);
            resultMap.put("iotStatus", iotStatus);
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
     * Checks run in order: ACL link (-2), A2DP connection (-4), then, unless force ring is set,
     * the in-ear status. Each failure is sent as 50001 with its sub-code, e.g. no ACL link gives
     * formatExecResult(50001, "-2").
     */
    public final void ringAirpods(IotCommandData data) {
        Map<String, String> resultMap = new HashMap<>();
        BluetoothDevice bluetoothDevice = AirpodsHelper.getInstance().findDeviceByAddress(data.getMacAddress());
        // The ear status is read before the connection checks, but it is used only when force ring
        // is off.
        AirpodsInfo airpodsInfo = AirpodsHelper.getAirpodsInfo(bluetoothDevice);
        FindPhoneLog.logDebug(TAG, "airpods info: " + airpodsInfo);
        // 耳机是否连接
        if (!AirpodsHelper.isAclConnected(bluetoothDevice)) {
            FindPhoneLog.logDebug(TAG, "airpods is not connected");
            resultMap.put("cmdStat", "1");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(50001,
                    String.valueOf(-2)));

            reportRing(resultMap, data);
            if (data.getExecuteCallBack() != null) {
                data.getExecuteCallBack().onExecuteFinish();
            }
            return;
        }
        // A2DP 是否连接
        if (!AirpodsHelper.getInstance().isAirpodsConnected(data.getMacAddress())) {
            FindPhoneLog.logDebug(TAG, "airpods a2dp is not connected");
            resultMap.put("cmdStat", "1");
            resultMap.put("execMsg", CommandResultUtil.formatExecResult(50001,
                    String.valueOf(-4)));
            reportRing(resultMap, data);
            if (data.getExecuteCallBack() != null) {
                data.getExecuteCallBack().onExecuteFinish();
            }
            return;
        }
        // 播放
        if (!data.isIsForceRing()) {
            if (AirpodsInfo.isUnKnownEarStatus(airpodsInfo.getInEarStatus())) {
                // 佩戴状态未知
                FindPhoneLog.logDebug(TAG, "airpods unknown ear status");
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50001,
                        String.valueOf(-5)));
            } else if (AirpodsInfo.isLeftInEar(airpodsInfo.getInEarStatus()) ||
                    AirpodsInfo.isRightInEar(airpodsInfo.getInEarStatus())) {
                // 耳机佩戴
                FindPhoneLog.logDebug(TAG, "airpods is in ear");
                resultMap.put("cmdStat", "1");
                resultMap.put("execMsg", CommandResultUtil.formatExecResult(50001,
                        String.valueOf(-3)));
            } else {
                // 耳机摘下
                startAirpodsRing(resultMap, data);
            }
        } else {
            // 强制响铃生效
            startAirpodsRing(resultMap, data);
        }
        // Every branch above leaves cmdStat in resultMap, so this one reportRing call sends both
        // the failures and the startAirpodsRing outcome.
        reportRing(resultMap, data);
        if (data.getExecuteCallBack() != null) {
            data.getExecuteCallBack().onExecuteFinish();
        }
    }

    /**
     * estimatedDuration is 180000 ms for the types routed to ringEarphone and ringAirpods, and
     * 15000 ms for those routed to ringWatch and ringIphone. An unmatched type sends the event
     * without it.
     */
    public final void reportRingStart(IotCommandData data) {
        Map<String, String> eventParams = new HashMap<>();
        String deviceType = String.valueOf(data.getDeviceType());
        FindPhoneLog.logDebug(TAG, "startRingReport deviceType:" + deviceType);
        if (CommandStatus.statusPending.equalsIgnoreCase(deviceType)) {
            eventParams.put("estimatedDuration", String.valueOf(180000L));
        } else if (CommandStatus.statusRunning.equalsIgnoreCase(deviceType)) {
            eventParams.put("estimatedDuration", String.valueOf(15000L));
        } else if (CommandStatus.statusDone.equalsIgnoreCase(deviceType)) {
            eventParams.put("estimatedDuration", String.valueOf(15000L));
        } else if (CommandStatus.statusFailed.equalsIgnoreCase(deviceType)) {
            eventParams.put("estimatedDuration", String.valueOf(180000L));
        }
        eventParams.put("eventType", "ring_start");
        eventParams.put("cmdId", String.valueOf(data.getCommandID()));
        eventParams.put("type", String.valueOf(data.getCommand()));
        eventParams.put("iotMac", data.getMacAddress());
        IotRequests.uploadEvent(eventParams);
    }

    /**
     * Starts a locally issued ring on the given Airpods.
     */
    public static void sendRing(String macAddress, boolean isForceRing) {
        // The device type is the parsed CommandStatus.statusFailed string, the value execute
        // routes to ringAirpods. isLocalStart makes reportRing add the direct-notice fields.
        // parseInt throws NumberFormatException if that string is not an integer.
        final IotCommandData commandData = new IotCommandData();
        commandData.setCommand("ring");
        commandData.setIsLocalStart(true);
        commandData.setMacAddress(macAddress);
        commandData.setDeviceType(Integer.parseInt(CommandStatus.statusFailed));
        commandData.setIsForceRing(isForceRing);
        IotCommandDispatcher.dispatch(commandData);
    }
}
