/*
 * Handles the answer to the use-current-device dialog. Accepting asks the presenter to make this
 * device the location device and continues in DeviceSwitchResultCallback. Rejecting reports the
 * family share as off.
 */
package sharelocation;

import callback.ServiceCallback;

import com.vivo.findphone.sharelocation.data.FamilyInfoBean;

import contract.ShareActionCallback;

/**
 * Callback for switching device with callbacks forwarded to presenter
 */
public class DeviceSwitchCallback implements ServiceCallback {
    /**
     * DeviceSwitchResultCallback reads these three fields directly to carry on the same flow after
     * the device switch.
     */
    public final ShareLocationPresenter presenter;
    public final ShareActionCallback callback;
    public final FamilyInfoBean bean;

    public DeviceSwitchCallback(ShareLocationPresenter presenter, ShareActionCallback callback, FamilyInfoBean bean) {
        this.presenter = presenter;
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void onAccept() {
        presenter.changeMyLocationDevice(new DeviceSwitchResultCallback(this));
    }

    @Override
    public void onReject() {
        // callback may be null, and then a rejection reports nothing.
        if (callback != null) {
            callback.onFamilyShareChecked(false);
        }
    }
}
