package app.iot.device;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.cowork.callback.IVResultCallback;
import com.vivo.findphone.findiotdevice.data.AirpodsInfo;
import com.vivo.findphone.findiotdevice.data.RingData;

import airpods.AirpodsHelper;
import app.command.DelayedTaskScheduler;
import app.log.FindPhoneLog;
import app.report.Reporter;
import iot.command.IotRingCommand;
import iot.command.IotStopRingCommand;
import app.iot.net.IotRequests;
import network.config.CommandStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * brief: ring handling for iot devices requested by the connect center
 */
public abstract class RingForConnectCenter {

    /**
     * Entry point used by the connect-center handler once the device is known to be connected; it
     * only delegates.
     */
    public static void startIphoneRing(String deviceId, final IVResultCallback callback) {
        executeIphoneRing(deviceId, callback);
    }

    /**
     * Registers start and user-stop listeners, starts the ring, and arms a 16 s timeout that
     * reports 50005 and unregisters both listeners if no start result arrives first.
     */
    public static void executeIphoneRing(final String deviceId, final IVResultCallback callback) {
        final DelayedTaskScheduler delayedTask = new DelayedTaskScheduler();
        // Stays registered after the start result, so a user stop during ringing still cancels the
        // timer, reports status "4" and resets the using state to 0; a ring ended by a stop
        // command's successful result removes it.
        final RingCallback userStopCallback = new RingCallback() {
            @Override
            public void notifyRing(String deviceId, Bundle extra, RingData ringData) {
                if (TextUtils.equals(ringData.getCallBackType(), "userStopRing")) {
                    FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center user stop ring callback ,user stop ring");
                    if (delayedTask != null){
                        delayedTask.cancel();
                    }
                    Reporter.getInstance().reportRingStatus("2", "1", "4", "");
                    DdsHelper.getInstance().getInsDataListener().removeListener(this);
                    DdsHelper.getInstance().reportUsingState("vdfs_link_ring", deviceId, 0);
                } else if (TextUtils.equals(ringData.getCallBackType(), "stopRing") && ringData.getState() == 0) {
                    DdsHelper.getInstance().getInsDataListener().removeListener(this);
                }
            }
        };
        // Only a "key_start_ring" command result that is neither a stop nor a user stop counts as
        // the start outcome; everything else is ignored so the timeout keeps running.
        final RingCallback startCallback = new RingCallback() {
            @Override
            public void notifyRing(String deviceId, Bundle extra, RingData ringData) {
                if (ringData != null && ringData.getIotCommandData() != null) {
                    if (!TextUtils.equals(ringData.getIotCommandData().getCommand(), "key_start_ring")) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center ring callback ,ignore start ring command callback");
                        return;
                    }
                    if (TextUtils.equals(ringData.getCallBackType(), "stopRing")) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center ring callback ,ignore stop ring callback");
                        return;
                    }
                    if (TextUtils.equals(ringData.getCallBackType(), "userStopRing")) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center ring callback ,ignore user stop ring");
                        return;
                    }
                    // The timer is cancelled before the result is sent, so the callback receives
                    // one result, not also the 50005 timeout.
                    if (delayedTask != null){
                        delayedTask.cancel();
                    }
                    // Unregisters only itself; the user-stop listener stays active for the rest of
                    // the ring.
                    DdsHelper.getInstance().getInsDataListener().removeListener(this);
                    RingForConnectCenter.sendResult(callback, ringData.getState(), ringData.getMsg());
                    FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center ring callback ,start ring");
                    DdsHelper.getInstance().reportUsingState("vdfs_link_ring", deviceId, 3);
                    // State 0 is reported as success ("1"); any other state is reported as failure
                    // ("2").
                    if (ringData.getState() == 0) {
                        Reporter.getInstance().reportRingStatus("2", "1", "1", "");
                    } else {
                        Reporter.getInstance().reportRingStatus("2", "1", "2", "");
                    }
                }
            }
        };
        // Stays null when BLE is already connected; removeDeviceStateListener in the timeout then
        // receives null.
        ConnectStateListener startRingListener = null;
        if (!DdsHelper.getInstance().isBleConnected(deviceId)) {
            FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "executeIphoneRing: ble not connected");
            // Listeners are registered and the ring is sent only after BLE connects, so a slow
            // connect uses up part of the same 16 s budget.
            startRingListener = new ConnectStateListener() {
                @Override
                public void onConnected(String connectedDeviceId) {
                    FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "onBLEConnected");
                    // The timeout armed below keeps running, so a device that never answers the
                    // ring still ends the request with 50005.
                    DdsHelper.getInstance().getDeviceStateListener().removeListener(this);
                    DdsHelper.getInstance().getInsDataListener().addListener(startCallback);
                    DdsHelper.getInstance().getInsDataListener().addListener(userStopCallback);
                    DdsHelper.getInstance().startRing(deviceId, "key_start_ring", 0L);
                    Reporter.getInstance().reportBleStatus("2", "1");
                    Reporter.getInstance().reportRingFrom("2", "1");
                }
            };
            // If the connect attempt cannot begin, the method returns before the timeout is
            // scheduled, so 50003 is the only result sent.
            if (!DdsHelper.getInstance().connectDevice("2", startRingListener)) {
                RingForConnectCenter.sendResult(callback, 50003, "ble not connected");
                Reporter.getInstance().reportRingStatus("2", "1", "2", String.valueOf(50003));
                return;
            }
        } else {
            // Listeners go in before startRing so that a fast reply is not missed.
            DdsHelper.getInstance().getInsDataListener().addListener(startCallback);
            DdsHelper.getInstance().getInsDataListener().addListener(userStopCallback);
            DdsHelper.getInstance().startRing(deviceId, "key_start_ring", 0L);
            Reporter.getInstance().reportRingFrom("2", "1");
        }
        final ConnectStateListener startRingListenerF = startRingListener;
        // Scheduled on both paths; it is the only thing that reports a failure when no callback
        // arrives.
        delayedTask.schedule(new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center ring timeout > 16s");
                Reporter.getInstance().reportRingStatus("2", "1", "3", "");
                RingForConnectCenter.sendResult(callback, 50005, "ring timeout");
                DdsHelper.getInstance().getInsDataListener().removeListener(startCallback);
                DdsHelper.getInstance().getInsDataListener().removeListener(userStopCallback);
                DdsHelper.getInstance().removeDeviceStateListener(startRingListenerF);
            }
        }, 16000L);
    }

    /**
     * A null callback is skipped; a RemoteException from the binder is logged and swallowed so
     * ring handling goes on.
     */
    public static void sendResult(IVResultCallback callback, int code, String message) {
        if (callback != null) {
            try {
                callback.onResult(code, message);
            } catch (RemoteException e) {
                FindPhoneLog.logError("FindIotDevice|RingForConnectCenter", "ivCallBack RemoteException");
            }
        }
    }

    /**
     * Registers the handler for "vdfs_find_earphone"; commands other than start and stop get no
     * result at all.
     */
    public static void startEarphoneRingListener() {
        ServiceRegistration registration = new ServiceRegistration();
        registration.setServiceId("vdfs_find_earphone");
        registration.setHandler(new CoWorkDispatcher() {
            @Override
            public void sendRequest(String command, String deviceId, boolean beat, final IVResultCallback callback) {
                if (TextUtils.equals(command, "key_start_ring")) {
                    BluetoothDevice btDevice = AirpodsHelper.getInstance().findDeviceByAddress(deviceId);
                    AirpodsInfo info = AirpodsHelper.getAirpodsInfo(btDevice);
                    // The ACL link is checked before A2DP, so a fully disconnected device reports
                    // 50004, not 50007.
                    if (!AirpodsHelper.isAclConnected(btDevice)) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "execute earphone Ring: device not connected");
                        RingForConnectCenter.sendResult(callback, 50004, "bluetooth not connected");
                        return;
                    }
                    if (!AirpodsHelper.getInstance().isAirpodsConnected(deviceId)) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "execute earphone Ring: device a2dp not connected");
                        RingForConnectCenter.sendResult(callback, 50007, "bluetooth a2dp not connected");
                        return;
                    }
                    // The in-ear check applies only when beat is false; both "a2dp not connected"
                    // and "in ear" share code 50007.
                    if (!beat && (AirpodsInfo.isLeftInEar(info.getInEarStatus()) || AirpodsInfo.isRightInEar(info.getInEarStatus()))) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "execute earphone Ring: airpods in ear");
                        RingForConnectCenter.sendResult(callback, 50007, "airpods in ear");
                        return;
                    }
                    IotRingCommand.sendRing(deviceId, beat);
                    RingForConnectCenter.sendResult(callback, 0, "");
                } else if (TextUtils.equals(command, "key_stop_ring")) {
                    FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center earphone ring callback ,stop ring");
                    // A stop is always reported as success to the caller, whatever the device
                    // does.
                    IotStopRingCommand.sendStopRing(CommandStatus.statusFailed, deviceId, null);
                    RingForConnectCenter.sendResult(callback, 0, "");
                }
            }

            @Override
            public int checkStatus(String command) {
                // Returns 3 while a local alarm rings for the command; 0 otherwise.
                if (SelfAlarmService.getInstance().isAlarmRingingFor(command)) {
                    return 3;
                }
                return 0;
            }
        });
        DdsHelper.getInstance().getServiceManagerListener().addListener(registration);
    }

    /**
     * Registers the handler for "vdfs_link_ring"; checkStatus always returns 0 here.
     */
    public static void startIphoneRingListener() {
        ServiceRegistration registration = new ServiceRegistration();
        registration.setServiceId("vdfs_link_ring");
        registration.setHandler(new CoWorkDispatcher() {
            @Override
            public void sendRequest(String command, String deviceId, boolean keepRing, final IVResultCallback callback) {
                if (TextUtils.equals(command, "key_start_ring")) {
                    if (!DdsHelper.getInstance().isConnected(deviceId)) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "executeIphoneRing: device not connected");
                        // Blue mode on gives 50006 ("bluetooth be used") instead of 50004.
                        if (DdsHelper.getInstance().isBlueModeEnabled()) {
                            // blue in used
                            RingForConnectCenter.sendResult(callback, 50006, "bluetooth be used");
                            Reporter.getInstance().reportRingStatus("2", "2", "2", String.valueOf(50006));
                        } else {
                            // no connect
                            RingForConnectCenter.sendResult(callback, 50004, "bluetooth not connected");
                            Reporter.getInstance().reportRingStatus("2", "2", "2", String.valueOf(50004));
                        }
                        // This extra report always uses code 50004, even when 50006 was sent to
                        // the caller.
                        Reporter.getInstance().reportRingStatus("2", "1", "2", String.valueOf(50004));
                        return;
                    }
                    RingForConnectCenter.startIphoneRing(deviceId, callback);
                } else if (TextUtils.equals(command, "key_stop_ring")) {
                    if (!DdsHelper.getInstance().isConnected(deviceId)) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "executeIphoneRing: device not connected");
                        if (DdsHelper.getInstance().isBlueModeEnabled()) {
                            // blue in used
                            RingForConnectCenter.sendResult(callback, 50006, "bluetooth be used");
                            Reporter.getInstance().reportRingStatus("2", "2", "2", String.valueOf(50006));
                        } else {
                            // no connect
                            RingForConnectCenter.sendResult(callback, 50004, "bluetooth not connected");
                            Reporter.getInstance().reportRingStatus("2", "2", "2", String.valueOf(50004));
                        }
                        DdsHelper.getInstance().reportUsingState("vdfs_link_ring", deviceId, 0);
                        return;
                    }
                    // Stop needs BLE already connected; unlike start, it does not try to connect.
                    if (!DdsHelper.getInstance().isBleConnected(deviceId)) {
                        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "executeIphoneRing: ble not connected");
                        RingForConnectCenter.sendResult(callback, 50003, "ble not connected");
                        DdsHelper.getInstance().reportUsingState("vdfs_link_ring", deviceId, 0);
                        Reporter.getInstance().reportRingStatus("2", "2", "2", String.valueOf(50003));
                        return;
                    }
                    // Stop follows the same pattern as start: a listener, a stopRing command and a
                    // 16 s timeout.
                    final DelayedTaskScheduler delayedTask = new DelayedTaskScheduler();
                    final RingCallback stopCallback = new RingCallback() {
                        @Override
                        public void notifyRing(String deviceId, Bundle extra, RingData ringData) {
                            if (ringData != null && ringData.getIotCommandData() != null) {
                                if (!TextUtils.equals(ringData.getIotCommandData().getCommand(), "key_stop_ring")) {
                                    FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center stop ring callback ,ignore stop ring command callback");
                                    return;
                                }
                                if (!TextUtils.equals(ringData.getCallBackType(), "stopRing")) {
                                    FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center stop ring callback ,ignore other ring command callback");
                                    return;
                                }
                                // The timer is cancelled only for the stop result itself, so an
                                // unrelated callback leaves the timeout running.
                                if (delayedTask != null){
                                    delayedTask.cancel();
                                }
                                DdsHelper.getInstance().getInsDataListener().removeListener(this);
                                RingForConnectCenter.sendResult(callback, ringData.getState(), ringData.getMsg());
                                FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "connect center ring callback ,stop ring");
                                DdsHelper.getInstance().reportUsingState("vdfs_link_ring", deviceId, 0);
                                if (ringData.getState() == 0) {
                                    Reporter.getInstance().reportRingStatus("2", "2", "1", "");
                                } else {
                                    Reporter.getInstance().reportRingStatus("2", "2", "2", "");
                                }
                            }
                        }
                    };
                    DdsHelper.getInstance().getInsDataListener().addListener(stopCallback);
                    DdsHelper.getInstance().stopRing(deviceId, "key_stop_ring", 0L);
                    Reporter.getInstance().reportRingFrom("2", "2");
                    delayedTask.schedule(new Runnable() {
                        @Override
                        public void run() {
                            Reporter.getInstance().reportRingStatus("2", "2", "3", "");
                            RingForConnectCenter.sendResult(callback, 50005, "ring timeout");
                            DdsHelper.getInstance().getInsDataListener().removeListener(stopCallback);
                        }
                    }, 16000L);
                }
            }

            @Override
            public int checkStatus(String command) {
                return 0;
            }
        });
        DdsHelper.getInstance().getServiceManagerListener().addListener(registration);
    }

    // report stop all Airpods ring
    public static void reportStopAllAirpodsRing() {
        FindPhoneLog.logDebug("FindIotDevice|RingForConnectCenter", "stopAllAirpodsRingReport");
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", "ring_end_all_aripods");
        IotRequests.uploadEvent(params);
    }
}
