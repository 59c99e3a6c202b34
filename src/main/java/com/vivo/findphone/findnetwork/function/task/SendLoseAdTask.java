/*
 * Advertises one of the phone's eids over BLE so that nearby assisting phones can find it.
 * sendLoseAdvertise picks the entry after the persisted index, converts it from hex and starts
 * advertising through BleHelper. It then blocks until the advertise callback arrives or one minute
 * passes. Only a successful start persists the new index and reports success, after which execute
 * schedules an alarm to rotate the advertised eid.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.TextUtils;

import app.device.AesUtil;
import app.device.BleHelper;
import app.device.Openable;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.ble.BleAdvertiseCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 进行发送自己的eid进行广播操作
 */
public class SendLoseAdTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|SendLoseAdTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        FindPhoneLog.logDebug(TAG, "execute SendLoseAdTask");
        // On success the rotation alarm is set for 1,024,000 ms, which is 1024 seconds, from now.
        if (sendLoseAdvertise(findNetWorkInfo)) {
            // 注册更换广播eid的闹钟
            AlarmScheduler.scheduleAlarm("com.vivo.findphone.action.FIND_NETWORK_CHANGE_ADVERTISE_EID",
                    System.currentTimeMillis() + 1024000L, 1);
            return true;
        } else {
            return false;
        }
    }

    public final boolean sendLoseAdvertise(final FindNetWorkInfo findNetWorkInfo) {
        if (findNetWorkInfo == null) {
            return false;
        }
        // At least two entries are needed, because entry 0 is skipped.
        if (findNetWorkInfo.getEidList() == null || findNetWorkInfo.getEidList().size() < 2) {
            return false;
        }

        // 如果广播出去的eid耗尽，则从0重新开始取
        List<String> eidList = findNetWorkInfo.getEidList();
        // 请注意，需要从1开始取
        int index = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.FIND_NETWORK_HAS_USED_EID_INDEX", 0);
        // Entry 0 is never advertised. The index wraps to 0 once it reaches size - 1 and is then
        // incremented, so it always falls in 1..size-1. For example, with size 4 the stored 3
        // becomes 1. A list with one entry has nothing to advertise and is rejected above.
        if (index < 0 || index >= eidList.size() - 1) {
            index = 0;
        }
        // The stored default of 0 makes the first call advertise entry 1.
        index++;
        final String eid = eidList.get(index);

        if (TextUtils.isEmpty(eid)) {
            return false;
        }
        // A null result from the hex conversion ends the call before Bluetooth is touched.
        final byte[] eidBytes = AesUtil.hexToBytes(eid);
        if (eidBytes == null) {
            return false;
        }
        final BaseJsonData data = new BaseJsonData();
        // Stat starts at 15 and only onSuccess sets it to 0, so a minute passing without any
        // callback leaves 15, which is reported as a failure.
        data.setStat(15);
        final CountDownLatch latch = new CountDownLatch(1);
        final int finalIndex = index;
        Openable openable = new Openable() {
            @Override
            public void open() {
                FindPhoneLog.logDebug(TAG, "start advertising");
                BleHelper.getInstance().startAdvertising(eidBytes, new BleAdvertiseCallback() {
                    @Override
                    public void onSuccess() {
                        FindPhoneLog.logDebug(TAG, "start advertising success with setting");
                        //已向蓝牙注册，更换eid为已使用eid
                        data.setStat(0);
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        FindPhoneLog.logError(TAG, "start advertising failed with error code: " + errorCode);
                        data.setStat(errorCode);
                        latch.countDown();
                    }
                });
            }
        };
        // Advertising starts inside the Openable handed to BleHelper.enable, not directly here.
        BleHelper.getInstance().enable(openable);
        try {
            // Blocks the calling thread for up to one minute; whether the wait timed out is read
            // from the stat value below.
            latch.await(1L, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            // An interrupt is recorded as stat 30 with its message and reported like any other
            // failure.
            data.setStat(30);
            data.setMsg(e.getMessage());
        }
        if (data.getStat() != 0) {
            Reporter.getInstance().reportBluetoothConnectFail(data.getStat(), BleHelper.getInstance().isAdapterEnabled());
            return false;
        } else {
            Reporter.getInstance().reportBluetoothConnectSuccess(BleHelper.getInstance().isAdapterEnabled());
            // The index is saved only on success, so a failed attempt is retried with the same
            // eid. Example: with a stored 2 and size 4, entry 3 is tried; if it fails, the next
            // call tries 3 again.
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.FIND_NETWORK_HAS_USED_EID_INDEX", finalIndex);
            return true;
        }
    }

}
