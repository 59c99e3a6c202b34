/*
 * Returns true only while the find-phone setting is on; the device info and manager are never
 * read, so a null device still passes when the switch is open.
 */
package app.iot.device;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import app.log.FindPhoneLog;

public class CheckFindPhoneSwitchTask implements DeviceTask {
    private static final String TAG = "FindIotDevice|CheckFindPhoneSwitchTask";

    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager manager) {
        FindPhoneLog.logDebug(TAG, "execute CheckFindPhoneSwitchTask");
        boolean value = FindPhoneSetting.getInstance().isFindPhoneOpened();
        if (!value) {
            FindPhoneLog.logDebug(TAG, "not open find phone switch");
            return false;
        }
        return true;
    }
}
