/*
 * Restarts the lose role when system or app state changes, gated on Bluetooth or lose
 * authorization. Most trigger actions share a one-second debounce through lastAction and lastTime.
 * They then choose, on the executor, between RoleSet's lose role and LoseRoleInstance's. Normal
 * boot instead posts a delayed start on the shared handler and does not pass through the debounce.
 * Any other action is ignored.
 */
package findnetwork.receiver;

import app.findnetwork.role.RoleSet;
import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;

import app.callback.ContextIntentHandler;
import app.device.ThreadPools;
import handler.HandlerHolder;
import app.log.FindPhoneLog;
import app.findnetwork.role.LoseRole;
import app.findnetwork.role.LoseRoleInstance;

/**
 * 手机遗失时系统状态改变的广播接收者
 */
public class LosePhoneStateReceiver implements ContextIntentHandler {

    //最近一次响应的广播
    public String lastAction;

    //最近一次响应时间
    public long   lastTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either authorization is enough. With neither, only a log line is written.
        if (intent != null
                && (BluetoothManager.isAuthorized() || AuthState.isLoseAuthorized())) {
            String action = intent.getAction();
            //过滤广播
            if ("com.evmerel.cloud.action.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)
                    || "com.evmerel.cloud.action.SIM_STATE_CHANGED".equalsIgnoreCase(action)
                    || "android.intent.action.LOCKED_BOOT_COMPLETED".equalsIgnoreCase(action)
                    || "com.vivo.findphone.notice.stopUseDevice".equalsIgnoreCase(action)
                    || "com.vivo.findphone.notice.stopFindNetWork".equalsIgnoreCase(action)
                    || "com.evmerel.cloud.action.USER_PRESENT".equalsIgnoreCase(action)
                    || "com.vivo.findphone.action.DAEMONSERVICE_START".equalsIgnoreCase(action)) {
                //广播过滤，1s内相同广播不重复响应
                if (!action.equalsIgnoreCase(lastAction)
                        || (action.equalsIgnoreCase(lastAction)
                        && (System.currentTimeMillis() - lastTime) > 1000)) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|LosePhoneStateReceiverHelper",
                            "execute lose role by " + action);
                    ThreadPools.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // RoleSet starts the lose role only when the network is down and the
                            // lost-mode flag is set. Every other case goes to LoseRoleInstance,
                            // including lost mode with a network.
                            if (NetUtils.isDisconnected()
                                    && FindPhoneSetting.getInstance().getBoolean(
                                            "com.vivo.findphone.spkey.ENTRY_LOST_MODE", false)) {
                                RoleSet.getInstance().startLoseRole();
                            } else {
                                LoseRoleInstance.getInstance().startLoseRole();
                            }
                        }
                    });
                }
                // These are recorded even when the broadcast was dropped, so repeats less than one
                // second apart keep extending the quiet window.
                lastAction = action;
                lastTime = System.currentTimeMillis();
            } else if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)) {
                FindPhoneLog.logDebug(
                        "FindNetWork|LosePhoneStateReceiverHelper",
                        "execute reset lose role by " + action);
                // The delay is the configured phone-lose interval. Lose authorization is checked
                // again when the task runs, so a device that was only Bluetooth-authorized does
                // not start the role from this path.
                HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AuthState.isLoseAuthorized()) {
                            LoseRoleInstance.getInstance().startLoseRole();
                        }
                    }
                }, DefaultSetHelper.getInstance().getPhoneLoseInterval());
            }
        } else {
            FindPhoneLog.logDebug(
                    "FindNetWork|LosePhoneStateReceiverHelper",
                    "un authorized");
        }
    }
}
