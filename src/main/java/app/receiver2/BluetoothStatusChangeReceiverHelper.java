/*
 * Reacts to the Bluetooth adapter turning off: when finding is authorised and opened, it reports
 * the closed state to the server and clears the stored ring flags on the handler thread.
 */
package app.receiver2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IntentUtil;

import app.callback.ContextIntentHandler;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;
import handler.HandlerThreadManager;
import iot.device.db.IotDeviceHelper;

/**
 * 蓝牙状态变化帮助类
 */
public class BluetoothStatusChangeReceiverHelper implements ContextIntentHandler {
    private static final String TAG = "BluetoothStatusChangeReceiverHelper";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        FindPhoneLog.logInfo(TAG, "onReceive action = " + action);

        // The action is never checked, so any intent whose state extra equals STATE_OFF goes on.
        // The Integer.MIN_VALUE default makes intents without the extra return at once.
        int bleState = IntentUtil.getIntExtra(intent, BluetoothAdapter.EXTRA_STATE,
            Integer.MIN_VALUE);

        if (bleState != BluetoothAdapter.STATE_OFF) {
            return;
        }
        //将蓝牙关闭状态上报服务器，并清除设备的响铃状态
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY",
            false) && FindPhoneSetting.getInstance().isFindPhoneOpened()) {

            FindPhoneLog.logInfo(TAG, "received bluetooth closed broadcast!");

            HandlerThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The report and the ring reset happen only when at least one IoT device is
                    // stored, so with an empty database nothing is sent.
                    if (IotDeviceHelper.queryAll().size() > 0) {
                        FindPhoneLog.logInfo(TAG, "bluetooth closed status report!");
                        IotRequests.reportBluetoothClosed();
                        IotDeviceHelper.resetAllRingStatus();
                    }
                }
            });

        } else {
            FindPhoneLog.logWarn(TAG, "received bluetooth status change "
                + "broadcast but findphone unauthorized or closed!");
        }

    }


}
