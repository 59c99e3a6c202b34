/*
 * Handles the boot, locked-boot and power-off broadcasts for the find network. On normal boot in
 * guard state, it copies the find-network switch from the recovery operator back to the device
 * callback. On locked boot, it writes the default EID list through BleHelper.writeEidsSync and
 * reports success or failure. On power-off, it only reports whether the Bluetooth finder is
 * supported. The two boot paths run on the shared executor so that the receiving thread returns at
 * once; the power-off report runs on the calling thread.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.findnetwork.data.BaseJsonData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ContextIntentHandler;
import app.command.CommonUtils;
import app.device.BleHelper;
import app.device.EidHelper;
import app.device.FindNetWorkRecoveryOperator;
import app.device.ThreadPools;
import app.log.FindPhoneLog;
import app.report.Reporter;
import tws.bridge.TwsManager;

/**
 * 开关机广播接收者
 */
public class BootAndShutReceiver implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Every action is logged before dispatch, including actions that match no branch below.
        FindPhoneLog.logDebug(
                "FindNetWork|BootAndShutReceiverHelper",
                "receive boot and shut action:" + action);
        // 开机广播
        if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Outside guard state this task does nothing.
                    if (AuthState.isInGuard()) {
                        FindPhoneLog.logDebug(
                                "FindNetWork|BootAndShutReceiverHelper",
                                "boot in guard and reset findnetwork switch from recovery!!!");
                        boolean enable = FindNetWorkRecoveryOperator.getInstance().isFindNetWorkEnabled();
                        TwsManager.getInstance().getDeviceCallback().setFindNetWorkSwitch(enable);
                    }
                }
            });
        } else if ("android.intent.action.LOCKED_BOOT_COMPLETED".equalsIgnoreCase(action)) { //开机广播,重置eid
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The support and connection checks are made on the executor thread when the
                    // task runs.
                    if (CommonUtils.isBluetoothFinderSupported()
                            && TwsManager.getInstance().getDeviceCallback().isConnected()) {
                        FindPhoneLog.logDebug(
                                "FindNetWork|BootAndShutReceiverHelper",
                                "reboot and reset eid to cpu");
                        // With Bluetooth off, the task reports failure code 16 under path "5", "1"
                        // and returns before any EIDs are read or written.
                        if (!BleHelper.getInstance().isEnabled()) {
                            FindPhoneLog.logDebug(
                                    "FindNetWork|BootAndShutReceiverHelper",
                                    "reboot and reset eid to cpu" +
                                    " but bluetooth not enable");
                            Reporter.getInstance().reportFindFailWithPath(
                                    DeviceInfo2.isTablet() ? 1 : 0, "5", "1",
                                    String.valueOf(16),
                                    "bluetooth not enable");
                            return;
                        }
                        List<String> eids = EidHelper.getInstance().readDefaultEidList();
                        BaseJsonData data = BleHelper.getInstance().writeEidsSync(eids);
                        // Reporting follows the adapter turn-on path, but under "5", "1". Stat 0
                        // is success; any other stat is reported with its message. The first
                        // argument is 1 on a tablet and 0 otherwise.
                        if (data.getStat() == 0) {
                            Reporter.getInstance().reportFindSuccessWithPath(
                                    DeviceInfo2.isTablet() ? 1 : 0, "5", "1");
                        } else {
                            Reporter.getInstance().reportFindFailWithPath(
                                    DeviceInfo2.isTablet() ? 1 : 0,
                                    "5", "1",
                                    String.valueOf(data.getStat()), data.getMsg());
                        }
                    }
                }
            });
        } else if ("com.vivo.systemui.poweroff.action.ENTER_POWER_OFF".equalsIgnoreCase(action)) {
            Map<String, String> map = new HashMap<>();
            // is_support is "1" when the finder is supported and "2" otherwise, so it is never
            // empty.
            map.put("is_support",
                    CommonUtils.isBluetoothFinderSupported() ? "1" : "2");
            Reporter.getInstance().reportWithExtras("00115|002", map);
        }
    }
}
