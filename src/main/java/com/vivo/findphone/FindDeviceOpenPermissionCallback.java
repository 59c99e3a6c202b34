/*
 * Receives the permission outcome for the find-device open dialog. When permissions are granted,
 * it records an open-permission result with the first flag true and success true. It then asks the
 * device callback to open the find network with the stored record and reason.
 */
package com.vivo.findphone;

import app.account.PermissionManager;
import tws.bridge.TwsManager;
import callback.DeviceCallback;
import callback.DeviceRecord;

public class FindDeviceOpenPermissionCallback implements PermissionManager.PermissionCallback {

    public final DeviceRecord record;
    public final String reason;
    public final FindDeviceOpenDialogTask task;

    public FindDeviceOpenPermissionCallback(FindDeviceOpenDialogTask task, DeviceRecord record, String reason) {
        this.task = task;
        this.record = record;
        this.reason = reason;
    }

    @Override
    public void onGranted() {
        DeviceCallback.onOpenPermissionResult(record, true, true);
        TwsManager.getInstance().getDeviceCallback().openFindNetwork(record, reason);
    }

    @Override
    public void onDenied(String[] strArr, boolean z) {
    }
}
