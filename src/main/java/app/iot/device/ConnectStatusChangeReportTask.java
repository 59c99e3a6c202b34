/*
 * Reports a device's connect or disconnect to the server and mirrors a successful report into the
 * local IoT device table. execute returns false only for a null device and true otherwise,
 * whatever the network outcome. reportConnectStatus builds form parameters from the DeviceInfo and
 * picks the connect or unConnect endpoint from the status. A non-200 reply sets a persisted
 * failure flag, and a 200 reply clears it after the table row is written.
 */
package app.iot.device;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;

import java.util.HashMap;
import java.util.Map;

import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import app.report.Reporter;
import iot.device.db.IotDeviceHelper;

public class ConnectStatusChangeReportTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|ConnectStatusChangeReportTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug(TAG, "execute ConnectStatusChangeReportTask");
        if (deviceInfo == null) {
            return false;
        }
        reportConnectStatus(deviceInfo);
        return true;
    }


    public final void reportConnectStatus(DeviceInfo deviceInfo) {
        // Starting with an empty BaseData means a thrown send leaves result non-null, so it
        // reaches the getStat check rather than the null branch.
        BaseData result = new BaseData();
        Map<String, String> params = new HashMap<>();
        params.put("iotDeviceType", deviceInfo.getDeviceType());
        params.put("iotMac", deviceInfo.getDeviceUUID());
        params.put("iotModel", deviceInfo.getDeviceName());
        params.put("iotSn", deviceInfo.getDeviceSn());
        params.put("iotDeviceAlias", deviceInfo.getDeviceAliasName());
        params.put("iotStatus", deviceInfo.getDeviceStatus());
        params.put("iotSupportRing", deviceInfo.isSupportRing()?"1":"0");
        // Records whether DdsHelper's blue mode is enabled at the moment of reporting.
        params.put("bluetoothBeUsed", DdsHelper.getInstance().isBlueModeEnabled()?"1":"0");
        params.put("extAttrs", deviceInfo.getDeviceExtAttrs());
        // The int feature and eSIM values are sent as their decimal text, so an unset -1 goes out
        // as "-1".
        params.put("watchLoseNotificationFeature", String.valueOf(deviceInfo.getWatchLoseNotificationFeature()));
        params.put("supportEsim", String.valueOf(deviceInfo.getIsSupportESim()));
        params.put("openSim", String.valueOf(deviceInfo.getIsOpenESim()));
        String url;
        // Only status "1" selects the connect endpoint; "0", null or any other value goes to
        // unConnect.
        if (TextUtils.equals(deviceInfo.getDeviceStatus(), "1")) {
            url = "https://findservice.example/request/iot/connect";
        } else {
            url = "https://findservice.example/request/iot/unConnect";
        }
        Reporter.getInstance().reportConnectReason(params, url);
        CommonFormRequest requester = new CommonFormRequest(1, url, params);
        try {
            // The request is sent synchronously. An exception is only logged and leaves result at
            // its initial value.
            result = new TypedRequester().sendSync(requester, BaseData.class);
            FindPhoneLog.logDebug(TAG, "reportConnectChange result:" + result);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "reportConnectChange failed " + e);
        }

        if (result == null) {
            FindPhoneLog.logDebug(TAG, "reportConnectChange is null!");
        } else if (result.getStat() != 200) {
            FindPhoneLog.logDebug(TAG, "reportConnectChange failed!");
            // The flag stays true until a later successful report, or a successful unbind of a
            // stored watch in WatchInfoUtil, sets it back to false.
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
        } else {
            FindPhoneLog.logDebug(TAG, "reportConnectChange success!");
            IotDeviceDatabaseData iotData = new IotDeviceDatabaseData();
            iotData.setMacAddress(deviceInfo.getDeviceUUID());
            iotData.setSn(deviceInfo.getDeviceSn());
            iotData.setAlias(deviceInfo.getDeviceAliasName());
            // Taken from params, which holds the same value as deviceInfo.getDeviceStatus().
            iotData.setStatus(params.get("iotStatus"));
            // Upsert keyed by MAC: an existing row is updated, otherwise a new one is inserted.
            if (IotDeviceHelper.isExist(iotData.getMacAddress())) {
                IotDeviceHelper.update(iotData);
            } else {
                IotDeviceHelper.insert(iotData);
            }
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);
        }
    }
}
