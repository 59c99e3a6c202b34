/*
 * Checks that the app holds the Bluetooth permissions this role needs. If they are missing, it
 * appends status 21 to the role and fails.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class CheckLoseRolePermissionTask  implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|CheckLoseRolePermissionTask", "execute CheckLoseRolePermissionTask");
        // Fails only when BLUETOOTH_ADMIN is denied and at least one of BLUETOOTH_ADVERTISE or
        // BLUETOOTH_CONNECT is also denied. Holding BLUETOOTH_ADMIN alone is enough to pass, and
        // so is holding both of the other two. Each check runs against the application context.
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADVERTISE)
                    != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED)) {
            int status = 21;
            FindPhoneLog.logDebug("FindNetWork|CheckLoseRolePermissionTask", "has no BLUETOOTH_ADVERTISE permission");
            role.appendDeviceType(status);
            return false;
        }

        return true;
    }
}
