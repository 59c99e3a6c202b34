/*
 * Continues the device switch. A true result from changeMyLocationDevice runs the shareability
 * check for the same bean and callback, while false reports the family share as off.
 */
package sharelocation;

import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;

/**
 * Result callback for the device change started by DeviceSwitchCallback
 */
public class DeviceSwitchResultCallback implements ShareLocationNetRequest.ResultCallback {
    public final DeviceSwitchCallback deviceSwitchCallback;

    public DeviceSwitchResultCallback(DeviceSwitchCallback deviceSwitchCallback) {
        this.deviceSwitchCallback = deviceSwitchCallback;
    }

    @Override
    public void onResult(Object object) {
        try {
            // Unboxing throws on a null or non-Boolean result. The catch only logs it, so callback
            // is then never told.
            boolean changeResult = (boolean)object;
            if (changeResult) {
                deviceSwitchCallback.presenter.checkShareable(deviceSwitchCallback.callback, deviceSwitchCallback.bean);
            } else {
                // operation fail
                if (deviceSwitchCallback.callback != null) {
                    deviceSwitchCallback.callback.onFamilyShareChecked(false);
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError("ShareLocationPresenter", e.getMessage());
        }
    }
}
