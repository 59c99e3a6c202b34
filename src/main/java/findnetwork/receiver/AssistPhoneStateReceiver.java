/*
 * Turns device-state broadcasts into assist scans, but only while Bluetooth is authorized.
 * onReceive picks out the actions of interest and hands them to triggerScan. triggerScan drops a
 * repeat of the same action that arrives within one second, using the shared lastAction and
 * lastTime fields. Adapter state changes bypass that filter.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.BluetoothManager;

import app.callback.ContextIntentHandler;
import app.device.BleHelper;
import app.log.FindPhoneLog;
import app.findnetwork.role.AssistScanRole;

public class AssistPhoneStateReceiver implements ContextIntentHandler {

    //最近一次响应的广播
    public String lastAction;

    //最近一次响应时间
    public long   lastTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && BluetoothManager.isAuthorized()) {
            String action = intent.getAction();
            // This action is also in the list below, so a daemon restart both resets the scan
            // settings and requests a filtered scan.
            if ("com.vivo.findphone.action.DAEMONSERVICE_START".equalsIgnoreCase(action)) {
                FindPhoneLog.logDebug(
                        "FindNetWork|AssistPhoneStateReceiverHelper",
                        "vendor daemonService restart,reset scan settings");
                // 守护服务重启，重置扫描参数
                BleHelper.getInstance().updateScanSettings(0);
            }
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equalsIgnoreCase(action)) {
                // Passing true skips the one-second filter, so every adapter state change starts a
                // scan.
                triggerScan(action, true);
            }
            if ("com.evmerel.cloud.action.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)
                    || "android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)
                    || "com.vivo.findphone.notice.stopUseDevice".equalsIgnoreCase(action)
                    || "com.vivo.findphone.notice.stopFindNetWork".equalsIgnoreCase(action)
                    || "com.vivo.findphone.action.DAEMONSERVICE_START".equalsIgnoreCase(action)
                    || "android.intent.action.SCREEN_OFF".equalsIgnoreCase(action)
                    || "android.intent.action.SCREEN_ON".equalsIgnoreCase(action)) {
                triggerScan(action, false);
            }
        } else {
            FindPhoneLog.logDebug(
                    "FindNetWork|AssistPhoneStateReceiverHelper",
                    "un authorized");
        }
    }

    /**
     * lastAction and lastTime are updated even when the scan is suppressed, so a steady stream of
     * one action keeps being dropped. For example, SCREEN_ON at 0 ms runs; at 800 ms it is dropped
     * and lastTime moves to 800; at 1900 ms it runs again because 1100 > 1000. While lastAction is
     * still null, the first call always passes.
     */
    public final void triggerScan(String action, boolean ignoreFilter) {
        //广播过滤，1s内相同广播不重复响应
        if (ignoreFilter
                || !action.equalsIgnoreCase(lastAction)
                || (action.equalsIgnoreCase(lastAction)
                    && (System.currentTimeMillis() - lastTime) > 1000)) {
            FindPhoneLog.logDebug(
                    "FindNetWork|AssistPhoneStateReceiverHelper",
                    "execute scan role by " + action);
            AssistScanRole.getInstance().startScan();
        }
        lastAction = action;
        lastTime = System.currentTimeMillis();
    }
}
