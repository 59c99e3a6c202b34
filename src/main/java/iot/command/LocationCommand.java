/*
 * Handles the location IoT command. After BaseCommand verifies the signature, a pool thread checks
 * that the target device is connected, turns GPS on if needed, starts a BaiduLocator with this
 * object as callback and uploads device battery information. onLocationResult turns the fix into a
 * result map and reports it, and reportResult releases the background service on success or
 * failure. A device that is not connected ends the flow early with an error report, which also
 * releases the service. Locally started commands skip the connection checks and the GPS toggling.
 */
package iot.command;

import app.iot.device.DdsHelper;
import app.iot.device.EarPhoneInfoTask;
import app.iot.device.WatchInfoUtil;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import airpods.AirpodsHelper;
import handler.HandlerThreadManager;
import network.config.CommandStatus;

import com.vivo.findphone.baselibrary.data.BaseCommandData;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.utils.BaiduLocator;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.GpsUtil;
import com.vivo.findphone.baselibrary.utils.LocationUtil;
import com.vivo.findphone.findiotdevice.data.AirpodsInfo;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotCommandData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LocationCommand extends BaseCommand implements BaiduLocator.LocationCallback {
    /**
     * Set only when this command turned GPS on, so onLocationResult turns GPS back off only in
     * that case and leaves it alone when it was already on.
     */
    public boolean locating = false;

    @Override
    public void execute(IotCommandData commandData) {
        if (commandData == null) {
            FindPhoneLog.logError("IotLocationCommand", "commandData null!");
            return;
        }
        super.execute(commandData);
        // verified was set by super.execute, and a failed check was already reported there, so
        // nothing more is sent.
        if (!this.verified) {
            FindPhoneLog.logWarn("IotLocationCommand", "verify sign failed! not execute!");
        } else {
            // Connection checks, GPS and the locator start run on the shared pool, off the
            // caller's thread and outside the dispatcher's lock.
            HandlerThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int deviceType = commandData.getDeviceType();
                    // deviceType is compared as a string against the CommandStatus constants, each
                    // choosing a different connection check; a device type matching none of them
                    // goes straight to locating.
                    if (CommandStatus.statusPending.equalsIgnoreCase(String.valueOf(deviceType)) && !EarPhoneInfoTask.getInstance().isEarphoneConnected(commandData.getMacAddress()) && !commandData.isLocalStart()) {
                        FindPhoneLog.logError("IotLocationCommand", "location for earphone, but unconnected!");
                        sendErrorResultWithCode(commandData, 10104);
                        return;
                    }
                    if (CommandStatus.statusRunning.equalsIgnoreCase(String.valueOf(deviceType)) && !WatchInfoUtil.isWatchConnected(commandData.getMacAddress()) && !commandData.isLocalStart()) {
                        FindPhoneLog.logError("IotLocationCommand", "location for watch, but unconnected!");
                        sendErrorResultWithCode(commandData, 10104);
                        return;
                    }
                    if (CommandStatus.statusDone.equalsIgnoreCase(String.valueOf(deviceType)) && !DdsHelper.getInstance().isConnected(commandData.getMacAddress()) && !commandData.isLocalStart()) {
                        FindPhoneLog.logError("IotLocationCommand", "location for iphone, but unconnected!");
                        sendErrorResultWithCode(commandData, 10104);
                        return;
                    }
                    if (CommandStatus.statusFailed.equalsIgnoreCase(String.valueOf(deviceType))) {
                        // For this type, the device is looked up by MAC address and its ACL
                        // connection is tested.
                        if (!AirpodsHelper.isAclConnected(AirpodsHelper.getInstance().findDeviceByAddress(commandData.getMacAddress())) && !commandData.isLocalStart()) {
                            FindPhoneLog.logError("IotLocationCommand", "location for airpods, but unconnected!");
                            sendErrorResultWithCode(commandData, 10104);
                            return;
                        }
                    }
                    // GPS is switched on only for server commands; a local start locates with GPS
                    // in whatever state it is in.
                    if (!GpsUtil.isGpsEnabled() && !commandData.isLocalStart()) {
                        LocationCommand.this.locating = true;
                        GpsUtil.setGpsEnabled(true);
                    }
                    // The locator reports back through onLocationResult, while device info is
                    // uploaded right away without waiting for the fix.
                    new BaiduLocator(LocationCommand.this, commandData).startLocation();
                    collectAndUploadDeviceInfo(commandData);
                }
            });
        }
    }

    @Override
    public void onLocationResult(LocationResultData result, BaseCommandData commandData) {
        if (result == null || commandData == null) {
            FindPhoneLog.logError("IotLocationCommand", "location result or command data is null!");
            return;
        }
        IotCommandData iotCommandData = (IotCommandData) commandData;
        // Coordinates at (0, 0) mean no position was obtained
        int status = (Math.abs(result.getLatitude()) < 1.0E-6d && Math.abs(result.getLongitude()) < 1.0E-6d) ? 0 : 1;
        // GPS is turned off before reporting, whatever the fix, if this command switched it on.
        if (this.locating && !iotCommandData.isLocalStart()) {
            GpsUtil.setGpsEnabled(false);
            this.locating = false;
        }
        Map<String, String> requestParams = new HashMap<>();
        // Status 0 is reported with cmdStat 1 and status 1 with cmdStat 0. For no position, the
        // code is chosen by the permission state first, then by the fuzzy-location setting.
        if (status == 0) {
            if (LocationUtil.hasMissingLocationPermission()) {
                requestParams.put("execMsg", CommandResultUtil.formatExecResult(20001, result.getMsg()));
            } else if (!LocationUtil.isFuzzyLocationDisabled()) {
                requestParams.put("execMsg", CommandResultUtil.formatExecResult(20003, result.getMsg()));
            } else {
                requestParams.put("execMsg", CommandResultUtil.formatExecResult(10103, result.getMsg()));
            }
            requestParams.put("cmdStat", "1");
        } else {
            requestParams.put("cmdStat", "0");
            requestParams.put("longitude", String.valueOf(result.getLongitude()));
            requestParams.put("latitude", String.valueOf(result.getLatitude()));
            requestParams.put("execMsg", CommandResultUtil.formatExecResult(10101, result.getMsg()));
            requestParams.put("indoorLocation", result.getFloor());
            requestParams.put("locationTech", result.getLocationTypeDescribe());
            requestParams.put("locationDesc", result.getLocationDescribe());
        }
        // Local starts add the direct-notice fields and the device status as 1 or 0.
        if (commandData.isLocalStart()) {
            requestParams.put("directNotice", "1");
            requestParams.put("directNoticeCmdType", "location");
            requestParams.put("iotStatus", iotCommandData.getDeviceStatus() ? "1" : "0");
        }
        requestParams.put("locationId", result.getLocationId());
        requestParams.put("cmdId", String.valueOf(iotCommandData.getCommandID()));
        requestParams.put("type", String.valueOf(iotCommandData.getCommand()));
        requestParams.put("iotMac", iotCommandData.getMacAddress());
        reportResult(requestParams);
        // Called here rather than from the report callbacks, so it does not depend on the report's
        // outcome.
        if (iotCommandData.getExecuteCallBack() != null) {
            iotCommandData.getExecuteCallBack().onExecuteFinish();
        }
    }

    private void reportResult(Map<String, String> result) {
        FindPhoneLog.logInfo("IotLocationCommand", "report iot location result!");
        // Both success and failure release the background service started in BaseCommand.execute,
        // so each flow that reaches reportResult stops the service once.
        IotRequests.reportCommandResult(result, new IotRequests.IotResultCallback() {
            @Override
            public void onSuccess(BaseJsonData response) {
                LocationCommand.this.release();
            }

            @Override
            public void onFailure(int code, String msg) {
                LocationCommand.this.release();
            }
        });
    }

    /**
     * Called on the pool thread right after the locator starts. The fields depend on the device
     * type, and a type matching none of the three constants uploads only the common fields.
     */
    public final void collectAndUploadDeviceInfo(IotCommandData commandData) {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("iotDeviceType", String.valueOf(commandData.getDeviceType()));
        if (CommandStatus.statusPending.equalsIgnoreCase(String.valueOf(commandData.getDeviceType()))) {
            eventInfo.put("leftEarphoneBattery", String.valueOf(EarPhoneInfoTask.getInstance().getLeftBudBattery(commandData.getMacAddress())));
            eventInfo.put("rightEarphoneBattery", String.valueOf(EarPhoneInfoTask.getInstance().getRightBudBattery(commandData.getMacAddress())));
            eventInfo.put("batteryCapacity", String.valueOf(EarPhoneInfoTask.getInstance().getBoxBattery(commandData.getMacAddress())));
        } else if (CommandStatus.statusRunning.equalsIgnoreCase(String.valueOf(commandData.getDeviceType()))) {
            eventInfo.put("batteryCapacity", String.valueOf(WatchInfoUtil.getWatchBattery(commandData.getMacAddress())));
            eventInfo.put("isCharging", String.valueOf(WatchInfoUtil.getWatchChargeStatus(commandData.getMacAddress())));
        } else if (CommandStatus.statusFailed.equalsIgnoreCase(String.valueOf(commandData.getDeviceType()))) {
            AirpodsInfo airpodsInfo = AirpodsHelper.getAirpodsInfo(AirpodsHelper.getInstance().findDeviceByAddress(commandData.getMacAddress()));
            FindPhoneLog.logDebug("IotLocationCommand", "airpods info: " + airpodsInfo);
            eventInfo.put("leftEarphoneBattery", airpodsInfo.getLeftBattery());
            eventInfo.put("rightEarphoneBattery", airpodsInfo.getRightBattery());
            eventInfo.put("batteryCapacity", airpodsInfo.getCaseBattery());
            // The charge-status value is tested three times to flag case, left and right charging,
            // each sent as 1 or 0.
            eventInfo.put("isCharging", AirpodsInfo.isCaseCharging(airpodsInfo.getChargeStatus()) ? "1" : "0");
            eventInfo.put("leftEarphoneIsCharging", AirpodsInfo.isLeftCharging(airpodsInfo.getChargeStatus()) ? "1" : "0");
            eventInfo.put("rightEarphoneIsCharging", AirpodsInfo.isRightCharging(airpodsInfo.getChargeStatus()) ? "1" : "0");
            JSONObject extAttrs = new JSONObject();
            // If the put throws, extAttrs stays empty and "{}" is still uploaded.
            try {
                extAttrs.put("wearType", String.valueOf(airpodsInfo.getWearType()));
            } catch (Exception e) {
            }
            eventInfo.put("extAttrs", extAttrs.toString());
        }
        eventInfo.put("cmdId", String.valueOf(commandData.getCommandID()));
        eventInfo.put("type", String.valueOf(commandData.getCommand()));
        eventInfo.put("eventType", "device_info_upload");
        eventInfo.put("iotMac", commandData.getMacAddress());
        // The event upload does not release the service; only reportResult does.
        IotRequests.uploadEvent(eventInfo);
    }

    public final void sendErrorResultWithCode(IotCommandData commandData, int errorCode) {
        Map<String, String> requestParams = new HashMap<>();
        // Sent with an empty message and cmdStat 1, the same status as a failed fix; going through
        // reportResult releases the service.
        requestParams.put("execMsg", CommandResultUtil.formatExecResult(errorCode, ""));
        requestParams.put("cmdStat", "1");
        requestParams.put("cmdId", String.valueOf(commandData.getCommandID()));
        requestParams.put("type", String.valueOf(commandData.getCommand()));
        requestParams.put("iotMac", commandData.getMacAddress());
        reportResult(requestParams);
    }
}
