/*
 * Decides whether this phone can act as an assisting device by checking, in turn, Bluetooth
 * readiness, GPS, network connectivity and screen state. Every check runs whether or not an
 * earlier one failed, so each failing condition appends its own code to the role before the
 * combined result is returned.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.command.CommonUtils;
import app.device.BleHelper;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.GpsUtil;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

/**
 * 检测本机是否适合做为协助手机
 */
public class CheckAssistPhoneStateTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|CheckAssistPhoneStateTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        // Without a role there is nowhere to record failure codes, so the check fails outright.
        if (baseFindNetWorkRole == null) {
            return false;
        }
        boolean result = true;
        if (!BleHelper.getInstance().isBleReady()) {
            FindPhoneLog.logDebug(TAG, "bluetooth is not enable!");
            //当前设备无网失败, 本机蓝牙未开启
            baseFindNetWorkRole.appendDeviceType(16);
            result = false;
        }
        if (!GpsUtil.isGpsEnabled()) {
            FindPhoneLog.logDebug(TAG, "gps is not enable!");
            //当前设备无网失败, 本机未开启定位
            baseFindNetWorkRole.appendDeviceType(17);
            result = false;
        }

        if (NetUtils.isDisconnected()) {
            FindPhoneLog.logDebug(TAG, "network is not enable");
            // 手机离线
            baseFindNetWorkRole.appendDeviceType(1);
            result = false;
        }
        // Screen off always records code 19, but it fails the check only when the daemon cannot do
        // BLE on this device. Example: Bluetooth off and screen off on a daemon-capable phone
        // appends 16 and then 19, and returns false because of Bluetooth alone.
        if (!CommonUtils.isScreenInteractive()) {
            FindPhoneLog.logDebug(TAG, "check assist state but screen is off");
            //当前设备无网失败, 本机灭屏
            baseFindNetWorkRole.appendDeviceType(19);
            if (!CommonUtils.isBleSupportedByDaemon(AppUtils2.getInstance().getContext())) {
                result = false;
            }
        }
        return result;
    }

}
