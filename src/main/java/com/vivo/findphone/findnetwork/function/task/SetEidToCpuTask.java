/*
 * Hands the eid list to the chip-level Bluetooth finder so that the device can be found while
 * offline. The task is skipped when the chip lacks support, and a missing or empty list is
 * reported as failure -1. Otherwise the write runs on the shared handler thread, and its stat
 * decides between a success report and a failure report under path 5/2. Every path returns true,
 * so the task result never reflects the write.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.command.CommonUtils;
import app.device.BleHelper;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import handler.HandlerThreadManager;

/**
 * 给cpu配置对应的eid集合
 */
public class SetEidToCpuTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|SetEidToCpuTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(final FindNetWorkInfo info, BaseFindNetWorkRole baseFindNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SetEidToCpuTask");
        if (!CommonUtils.isBluetoothFinderSupported()) {
            // cpu不支持无网找机，跳过该操作
            FindPhoneLog.logDebug(TAG, "cpu do not support offline find!!");
            return true;
        }
        if (info == null || info.getEidList() == null || info.getEidList().isEmpty()) {
            // The device type here comes from the tablet flag, 1 for a tablet and 0 otherwise,
            // because info may be null.
            Reporter.getInstance().reportFindFailWithPath(DeviceInfo2.isTablet() ? 1 : 0, "5", "2", String.valueOf(-1), "");
            return true;
        }
        // execute returns before the write finishes; the synchronous write runs off the caller's
        // thread.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseJsonData data = BleHelper.getInstance().writeEidsSync(info.getEidList());
                if (data.getStat() != 0) {
                    Reporter.getInstance().reportFindFailWithPath(info.getFindNetWorkDeviceType(), "5", "2", String.valueOf(data.getStat()), data.getMsg());
                } else {
                    Reporter.getInstance().reportFindSuccessWithPath(info.getFindNetWorkDeviceType(), "5", "2");
                }
            }
        });

        return true;
    }

}
