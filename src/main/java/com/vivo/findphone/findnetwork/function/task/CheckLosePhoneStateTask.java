/*
 * Checks that the app holds the location and Bluetooth scan permissions needed to start a
 * lost-phone search, appending a code to the role for each one missing. Both checks run regardless
 * of each other, so a phone lacking both gets codes 19 and 20 appended and the task returns false.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

/**
 * 检测本机是否适合发起失主
 */
public class CheckLosePhoneStateTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|CheckLosePhoneStateChain";

    /**
     * Returns false, unlike the other tasks shown here, which all return true.
     */
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        if (baseFindNetWorkRole == null) {
            return false;
        }
        boolean result = true;
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            FindPhoneLog.logDebug(TAG, "has no ACCESS_FINE_LOCATION permission");
            result = false;
            //未找到--手机自检，手机部分，定位权限
            baseFindNetWorkRole.appendDeviceType(19);
        }
        // Treated as granted when either BLUETOOTH_ADMIN or BLUETOOTH_SCAN is held; code 20 is
        // recorded only when both are denied.
        if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            FindPhoneLog.logDebug(TAG, "has no BLUETOOTH_SCAN permission");
            result = false;
            //未找到--手机自检，手机部分，蓝牙权限
            baseFindNetWorkRole.appendDeviceType(20);
        }
        return result;
    }

}
