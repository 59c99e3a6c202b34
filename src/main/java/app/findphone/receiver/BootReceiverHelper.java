/*
 * Receives boot, unlock, account and password broadcasts. onReceive first runs gates: region,
 * host-user flag, device policy and authorization. Account-removal cache clearing sits before the
 * authorization gate. After the gates, it routes by action. Boot actions go to
 * handleBootCompleted. A password success or user unlock sends an "unlock" command while in lost
 * mode. A twice-failed password sends "takePhoto". Account removal clears local find-phone state,
 * and a password-check result goes to LockScreenHelper. handleBootCompleted restores state that
 * outlives a reboot: ringing, screen lock, the lost-mode location loop and radios recorded as
 * opened. It ends with syncBootGuardStatus.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CommonInitHelper;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.OverseaUtils;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.ChargeCurrentUtils;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.FindPhoneSwitchHandler;
import net.zennora.WifiController;
import app.callback.ContextIntentHandler;
import app.command.AccountUtil;
import app.command.CommonHelper;
import app.command.OpenProcessUtil;
import app.log.FindPhoneLog;
import app.reflect.PowerManagerReflect;
import app.account.ReportManager;
import app.account.PullCommandManager;
import findphone.lostmode.LockScreenHelper;
import tws.bridge.TwsManager;
import command2.LocalCommandDispatcher;

public class BootReceiverHelper implements ContextIntentHandler {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        FindPhoneLog.logInfo("BootReceiverHelper", "onReceive action = " + action);
        if (action == null) {
            FindPhoneLog.logInfo("BootReceiverHelper", "BootBroadcastReceiver action == null return");
            return;
        }

        if ("com.evmerel.cloud.action.USER_PRESENT".equals(action)) {
            FindPhoneLog.logDebug("BootReceiverHelper", "bootreceiver screen unlocked, removeCheckStateMsg");
            // This step runs before every gate, so the pending check-state message is removed on
            // unlock even for oversea or unauthorized devices.
            CommonHelper.removeCheckStateMessage();
        }

        if (!OverseaUtils.isRegisteredInChina()) {
            FindPhoneLog.logInfo("BootReceiverHelper", "BootBroadcastReceiver oversea account return");
            return;
        }

        //未被定义的用户不接受广播
        if(FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.isHostUser", 0) == -1)
        {
            FindPhoneLog.logInfo("BootReceiverHelper", "SHPREF_IS_HOST_USER -1 return");
            return;
        }

        if(!DevicePolicyChecker.getInstance().isEnabled()) {
            FindPhoneLog.logInfo("BootReceiverHelper", "isLimitRights is false return");
            return;
        }

        // This sits before the authorization gate, so the account cache and query state are reset
        // even on unauthorized devices. The full removal cleanup further down runs only once
        // authorization passes.
        if (action.equals("com.evmerel.account.action.ACCOUNT_REMOVED")) {
            VivoSystemAccount.clearCache();
            FindPhoneSetting.getInstance().setQueryOpenState(false);
        }
        if (!BluetoothManager.isAuthorized()) {
            FindPhoneLog.logInfo("BootReceiverHelper", "BootBroadcastReceiver without confirm return");
            return;
        }
        // 检查Easyshare是否打开查找功能
        if (action.equals("com.evmerel.account.action.LOGIN_SUCESS") && !NetUtils.isDisconnected()
                && FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false)) {
            OpenProcessUtil.silentOpenFindPhone();
        }
        // Normal and locked boot completion share one path, so if both broadcasts are delivered,
        // handleBootCompleted runs once for each.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            handleBootCompleted(context, action);
        }
        // USER_PRESENT matches here as well, so an ordinary screen unlock also exits lost mode
        // while the flag is set.
        if (action.equals("com.vivo.Findphone.PswInputOK") || action.equals("com.evmerel.cloud.action.USER_PRESENT")) {
            if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false)) {
                FindPhoneLog.logInfo("BootReceiverHelper", "account password check success, exit lost mode!");
                CommandData unlockCommandData = new CommandData();
                unlockCommandData.setCommand("unlock");
                unlockCommandData.setIsLocalStart(true);
                LocalCommandDispatcher.dispatch(unlockCommandData);
                LogManager.log("\u9a8c\u8bc1\u5bc6\u7801\u6210\u529f\uff0c\u9000\u51fa\u4e22\u5931\u6a21\u5f0f");
            }
        } else if (action.equals("com.vivo.Findphone.PswInputTwice")) {
            LogManager.log("\u9a8c\u8bc1\u5bc6\u7801\u5931\u8d25\uff0c\u53d1\u8d77\u62cd\u7167\u6307\u4ee4");
            CommandData commandData = new CommandData();
            commandData.setCommand("takePhoto");
            LocalCommandDispatcher.dispatch(commandData);
        } else if (action.equals("com.evmerel.account.action.ACCOUNT_REMOVED")) {
            // A missing openid extra becomes an empty string, which is passed on with a null first
            // argument.
            String info = IntentUtil.getStringExtra(intent, "openid", "");
            FindPhoneLog.logInfo("BootReceiverHelper", "close info: " + info);
            FindPhoneLog.logInfo("BootReceiverHelper", "com.evmerel.account.action.ACCOUNT_REMOVED");
            ReportManager.getInstance().clearCache();
            LockScreenHelper.setFindPhoneLocked(context, false);
            CommonHelper.closeFindPhoneForOpenid(null, info);
            PullCommandManager.getInstance().reset();
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.FIND_DEVICE_STATUS_WHEN_DISABLE", false);
        } else if (action.equals("com.vivo.findphone.action.PASSWORD_CHECK_RESULT")) {
            LockScreenHelper.handleCheckResult(intent);
        }
    }

    /**
     * Restores state after a restart. The steps are independent, and only the sleep call is
     * guarded against exceptions, so a failure there does not stop the later cleanup. Push is
     * started when either the SMS tips flag or the open find-phone switch is set.
     */
    public final void handleBootCompleted(Context context, String action) {
        FindPhoneSetting setting = FindPhoneSetting.getInstance();
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SMS_TIPS_DISPED", false) ||
                FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            FindPhoneLog.logInfo("BootReceiverHelper",  "boot_completed push startwork .");
            CommonInitHelper.initVivoPush();
        }
        // Mirrors the stored switch values into system settings, so they match what the app holds
        // after boot.
        setting.setSystemFindPhoneOpened(context, setting.isFindPhoneOpened());
        setting.setSystemFindNetWorkOpened(TwsManager.getInstance().getDeviceCallback().getOwnerCallback());
        if (setting.isAlarmKeeping()) {
            FindPhoneLog.logInfo("BootReceiverHelper", "ringing on shutdown");
            // Ringing resumes only inside the alarm timeout measured from the stored start, with
            // abs covering clock shifts. Example: with a 300,000 ms timeout, a start 200,000 ms
            // ago rings again, while 400,000 ms ago only logs the timeout.
            if (Math.abs(System.currentTimeMillis() - setting.getAlarmStartTime()) <= DefaultSetHelper.getInstance()
                    .getAlarmTimeout()) {
                LogManager.log("\u672c\u5730\u53d1\u8d77\u6307\u4ee4\uff1a \u54cd\u94c3\u6307\u4ee4");
                FindPhoneLog.logInfo("BootReceiverHelper", "need ring again when boot");
                CommandData ringCommand = new CommandData();
                ringCommand.setCommand("ring");
                ringCommand.setIsLocalStart(true);
                LocalCommandDispatcher.dispatch(ringCommand);
            } else {
                FindPhoneLog.logError("BootReceiverHelper", "alarm execute timeout!!! getAlarmExecuteTimeout: " + DefaultSetHelper
                        .getInstance().getAlarmTimeout());
            }
        }

        // When the runtime lock state and the saved setting disagree, the setting is written as
        // locked and the screen is sent to sleep through reflection. Exceptions are only logged.
        if (LockScreenHelper.isFindPhoneLocked() && !LockScreenHelper.isFindPhoneLockedSetting(context)) {
            LockScreenHelper.setFindPhoneLocked(context, true);
            try {
                FindPhoneLog.logInfo("BootReceiverHelper", "Lock now");
                PowerManagerReflect.goToSleep(SystemClock.uptimeMillis());
            } catch (Exception e) {
                FindPhoneLog.logError("BootReceiverHelper",  e.getMessage());
            }
        }

        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false)) { // 将校验时间设为1s钟之后
            // Restarts the lost-mode location loop one second after boot.
            // ActiveLocationReceiverHelper then applies its own gates and time window.
            AlarmScheduler.setAlarm("com.vivo.findphone.action.LOCATION_INFO_REPORT", System.currentTimeMillis() + 1000, 1);
        }

        // These flags mark radios that were opened for local location. After a reboot they are
        // switched off and the flags cleared, so each one is handled once.
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.LOCAL_LOCATION_OPEN_GPRS", false)) {
            FindPhoneLog.logInfo("BootReceiverHelper",  "boot completed, should close gprs!");
            NetworkControlUtils.closeGprs();
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.LOCAL_LOCATION_OPEN_GPRS", false);
        }
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.LOCAL_LOCATION_OPEN_WIFI", false)) {
            FindPhoneLog.logInfo("BootReceiverHelper",  "boot completed, should close wifi!");
            WifiController controller = new WifiController(AppUtils2.getInstance().getApplication());
            controller.disableWifi();
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.LOCAL_LOCATION_OPEN_WIFI", false);
        }

        AccountUtil.reissueSwitchStateOnBoot(action);
        ChargeCurrentUtils.handleBootCompleted(action);

        // 需要同步处理云服务开关状态
        syncBootGuardStatus();
    }

    /**
     * Applies the stored boot-guard choice once at boot, without the pending and loop-count
     * polling of the boot-guard handler. It passes false as the second argument where that handler
     * passes true. It then resets the status to -1 and sends the same sync broadcast, so a later
     * boot-guard delivery finds -1 and returns.
     */
    public final void syncBootGuardStatus() {
        int status = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.OPEN_FIND_PHONE_FROM_BOOT_GARD", -1);
        if (status == -1) {
            return;
        }
        if (status == 1) {
            FindPhoneSwitchHandler.openInBackgroundWithNotify(true, false);
        } else if (status == 0 && !FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            PermissionListener.handlePermission(AppUtils2.getInstance().getApplication());
        }

        FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.OPEN_FIND_PHONE_FROM_BOOT_GARD", -1);

        Intent send = new Intent("com.vivo.findphone.SYNC_FROM_BOOT_GUIDE");
        send.setPackage("com.evmerel.cloud");
        AppUtils2.getInstance().getApplication().sendBroadcast(send, "com.vivo.findphone.permission.BOOT_GUARD_FINISH_NOTICE_CLOUD");
    }
}
