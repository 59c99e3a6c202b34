/*
 * Builds and uploads a device_info_upload event with the battery, charging and wear state of the
 * AirPods matched by the device UUID. execute returns false only for a null device. Otherwise it
 * calls reportBattery on the caller's thread and returns true whatever the upload does. All three
 * charging flags come from the single charge status value, and the wear type is sent as a JSON
 * string under extAttrs.
 */
package airpods;

import com.vivo.findphone.findiotdevice.data.AirpodsInfo;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.iot.device.BaseDeviceManager;
import app.iot.device.DeviceTask;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import network.config.CommandStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: airpods连接断开后的上报电量
 */
public class BatteryReportTask implements DeviceTask {
    @Override
    public boolean execute(DeviceInfo info, BaseDeviceManager baseDeviceManager) {
        FindPhoneLog.logDebug("FindIotDevice|BatteryReportTask", "execute BatteryReportTask");
        if (info == null) {
            return false;
        }
        reportBattery(info);
        return true;
    }

    /**
     * 上报电量
     */
    public final void reportBattery(DeviceInfo info) {
        Map<String,String> params = new HashMap<>();
        // 获取airpods电量信息
        AirpodsInfo airpodsInfo = AirpodsHelper.getAirpodsInfo(AirpodsHelper.getInstance().findDeviceByAddress(info.getDeviceUUID()));
        FindPhoneLog.logDebug("FindIotDevice|BatteryReportTask", "airpods info: " + airpodsInfo);
        params.put("iotDeviceType", CommandStatus.statusFailed);
        // 左耳电量
        params.put("leftEarphoneBattery", airpodsInfo.getLeftBattery());
        // 右耳电量
        params.put("rightEarphoneBattery", airpodsInfo.getRightBattery());
        // 充电盒电量
        params.put("batteryCapacity", airpodsInfo.getCaseBattery());
        // 盒盖是否正在充电，1表示在充电，0表示没有充电
        params.put("isCharging", AirpodsInfo.isCaseCharging(airpodsInfo.getChargeStatus()) ? "1" : "0" );
        // 左耳是否正在充电，1表示在充电，0表示没有充电
        params.put("leftEarphoneIsCharging", AirpodsInfo.isLeftCharging(airpodsInfo.getChargeStatus()) ? "1" : "0");
        // 右耳是否正在充电，1表示在充电，0表示没有充电
        params.put("rightEarphoneIsCharging", AirpodsInfo.isRightCharging(airpodsInfo.getChargeStatus()) ? "1" : "0" );
        // 类型，用于上报行为 device_info_upload
        params.put("eventType", "device_info_upload");
        // MAC地址
        params.put("iotMac", info.getDeviceUUID());
        JSONObject json = new JSONObject();
        // If the put fails, the exception is ignored and extAttrs is sent as an empty JSON object,
        // "{}".
        try {
            json.put("wearType", String.valueOf(airpodsInfo.getWearType()));
        } catch (Exception e) {
        }
        params.put("extAttrs", json.toString());
        IotRequests.uploadEvent(params);
    }
}
