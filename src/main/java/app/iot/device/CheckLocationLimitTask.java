/*
 * Passes a device only when it is non-null and IotDeviceInfoReportTask allows locating it by UUID.
 * Each failing case logs and returns false.
 */
package app.iot.device;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.log.FindPhoneLog;

/**
 * 检查设备是否受定位限制
 */
public class CheckLocationLimitTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|CheckLocationLimitTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug(TAG, "execute CheckLocationLimitTask");
        if (null == deviceInfo) {
            FindPhoneLog.logDebug(TAG, "execute CheckLocationLimitTask but device info is null");
            return false;
        }
        // The device UUID is the key the report task's limit check is given.
        if (!IotDeviceInfoReportTask.getInstance().canLocate(deviceInfo.getDeviceUUID())) {
            FindPhoneLog.logDebug(TAG, "device " + deviceInfo.getDeviceAliasName() + " location limit");
            return false;
        }
        FindPhoneLog.logDebug(TAG, "execute CheckLocationLimitTask but not limit");
        return true;
    }
}
