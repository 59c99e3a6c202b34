/*
 * Permission callback for the safety-setting dialog. On grant, it reports the open-permission
 * result with the first flag false and success true. It then asks the device callback to open the
 * find network with the stored record and reason.
 */
package com.vivo.findphone;

import app.account.PermissionManager;
import tws.bridge.TwsManager;
import callback.DeviceCallback;
import callback.DeviceRecord;

public class SafetySettingPermissionCallback implements PermissionManager.PermissionCallback {

    public final DeviceRecord record;
    public final String reason;
    public final SafetySettingDialogTask task;

    public SafetySettingPermissionCallback(SafetySettingDialogTask task, DeviceRecord record, String reason) {
        this.task = task;
        this.record = record;
        this.reason = reason;
    }

    @Override
    public void onGranted() {
        DeviceCallback.onOpenPermissionResult(record, false, true);
        TwsManager.getInstance().getDeviceCallback().openFindNetwork(record, reason);
    }

    @Override
    public void onDenied(String[] strArr, boolean z) {
    }
}
