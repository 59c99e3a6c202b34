/*
 * Writes the default EID list through BleHelper.writeEidsSync when the adapter turns on, then
 * reports the outcome. onReceive only filters on the broadcast thread. The blocking write runs on
 * the shared executor. lastStateTime debounces repeated turn-on events that arrive within one
 * second.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.findnetwork.data.BaseJsonData;

import java.util.List;

import app.callback.ContextIntentHandler;
import app.command.CommonUtils;
import app.device.BleHelper;
import app.device.EidHelper;
import app.device.ThreadPools;
import app.log.FindPhoneLog;
import app.report.Reporter;
import tws.bridge.TwsManager;

/**
 * 蓝牙状态改变时的广播接收者
 */
public class BlueToothChangeReceiver implements ContextIntentHandler {

    //最近一次响应时间
    public  long   lastStateTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equalsIgnoreCase(action)) {
            // 12 is the platform's STATE_ON value. A missing extra defaults to 10 (STATE_OFF) and
            // is ignored.
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
            FindPhoneLog.logInfo("FindNetWork|BlueToothChangeReceiverHelper",
                    "receive BLUETOOTH_STATUS_CHANGE：" + state);
            if (state == 12) {
                //广播过滤，1s内相同广播不重复响应
                if ((System.currentTimeMillis() - lastStateTime) > 1000) {
                    ThreadPools.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Both conditions are checked on the executor thread when the task
                            // runs, not when the broadcast arrived.
                            if (CommonUtils.isBluetoothFinderSupported()
                                    && TwsManager.getInstance().getDeviceCallback().isConnected()) {
                                FindPhoneLog.logDebug(
                                        "FindNetWork|BlueToothChangeReceiverHelper",
                                        "bluetooth on and reset eid to cpu");
                                List<String> eids = EidHelper.getInstance().readDefaultEidList();
                                // writeEidsSync blocks until it returns a result. Stat 0 counts as
                                // success; any other stat is reported with its message. The first
                                // report argument is 1 on a tablet and 0 otherwise.
                                BaseJsonData data = BleHelper.getInstance().writeEidsSync(eids);
                                if (data.getStat() == 0) {
                                    Reporter.getInstance().reportFindSuccessWithPath(
                                            DeviceInfo2.isTablet() ? 1 : 0, "5", "10");
                                } else {
                                    Reporter.getInstance().reportFindFailWithPath(
                                            DeviceInfo2.isTablet() ? 1 : 0, "5", "10",
                                            String.valueOf(data.getStat()), data.getMsg());
                                }
                            }
                        }
                    });
                }
                // This is updated on every turn-on, including dropped ones, so bursts less than
                // one second apart keep being suppressed.
                lastStateTime = System.currentTimeMillis();
            }
        }
    }
}
