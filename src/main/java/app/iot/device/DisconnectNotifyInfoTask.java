/*
 * Fetches disconnect-reminder settings for one device from a server and, when reminders are on,
 * copies the trusted-location count, last location and trusted-location list into the DeviceInfo.
 * The request is synchronous, so execute blocks the calling thread until the server answers or the
 * request throws. It returns true only when the response exists, has stat 200, carries data and
 * has disconnectRemindStatus 1.
 */
package app.iot.device;

import android.text.TextUtils;

import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import com.vivo.findphone.findiotdevice.data.DisConnectInfo;
import network.config.CommandStatus;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;

import java.util.HashMap;
import java.util.Map;

public class DisconnectNotifyInfoTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|RequestDisconnectNotifyInfoFromServerTask";

    public String deviceType;

    public DisconnectNotifyInfoTask(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager baseDeviceManager) {
        FindPhoneLog.logDebug(TAG, "execute RequestDisconnectNotifyInfoFromServerTask：" + deviceType);
        if (deviceInfo == null) {
            return false;
        }
        // If the request throws, this empty object stays in place rather than null, so the checks
        // below judge it by its default fields.
        DisConnectInfo disConnectInfo = new DisConnectInfo();

        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("deviceId", deviceInfo.getDeviceUUID());
        // The bleStatus parameter is added only when deviceType equals CommandStatus.statusDone;
        // it is "1" when the device BLE status is 103 and "0" otherwise.
        if (TextUtils.equals(deviceType, CommandStatus.statusDone)) {
            params.put("bleStatus", deviceInfo.getDeviceBleStatus() == 103
                    ? "1" : "0");
        }
        CommonFormRequest findRequest = new CommonFormRequest(1,
                "https://service.example/request/findiphone/offlineToastInfo", params);
        try {
            TypedRequester requester = new TypedRequester();
            disConnectInfo = (DisConnectInfo) requester.sendSync(findRequest, DisConnectInfo.class);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "request DisConnectInfoData failed " + e);
        }

        FindPhoneLog.logDebug(TAG, "request DisConnectInfoData from server result:" + disConnectInfo);

        if (disConnectInfo == null) {
            FindPhoneLog.logDebug(TAG, "request DisConnectInfoData from server is null!");
            return false;
        }
        if (disConnectInfo.getStat() != 200) {
            FindPhoneLog.logDebug(TAG, "request DisConnectInfoData from server failed!");
            return false;
        }
        if (disConnectInfo.getData() == null) {
            FindPhoneLog.logDebug(TAG, "request DisConnectInfoData is null!");
            return false;
        }
        if (disConnectInfo.getData().getDisconnectRemindStatus() != 1) {
            FindPhoneLog.logDebug(TAG, "request DisConnectInfoData from server disconnectRemindStatus is close!");
            return false;
        }
        // DeviceInfo is changed only on this path, so every false return above leaves it
        // untouched.
        deviceInfo.setTrustLocationCount(disConnectInfo.getData().getTrustLocationCount());
        deviceInfo.setLastLocationInfo(disConnectInfo.getData().getLocationVO());
        deviceInfo.setTrustLocationInfoList(disConnectInfo.getData().getTrustLocationVOList());
        return true;
    }
}
