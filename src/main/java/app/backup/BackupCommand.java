/*
 * Runs a two-phase cloud backup, contacts first and then SMS, and reports the combined outcome to
 * the server. executeCommand checks the signature and hands doBackup to the shared handler thread.
 * doBackup registers one receiver for both finish broadcasts and starts the contact sync. The
 * receiver starts the SMS sync when contacts finish. The "ConBackuping" and "SmsBackuping" flags
 * in the shared settings track which phase is pending, and the receiver sends the result and
 * unregisters only after both are cleared.
 */
package app.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CloudServiceUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import handler.HandlerThreadManager;

import java.util.HashMap;
import java.util.Map;

public class BackupCommand extends BaseReportCommand {

    /**
     * Set to true before registerReceiver runs and back to false on unregister, so repeated
     * doBackup or unregister calls neither register twice nor unregister a receiver that is not
     * registered.
     */
    public boolean receiverRegistered = false;

    public BackupFinishReceiver receiver;

    /**
     * Stored by executeCommand before any work is scheduled; the receiver reads it later to send
     * the result and to check for lost mode.
     */
    public CommandData command;

    /**
     * Phase flags live in these settings rather than in fields, and the completion check in the
     * receiver reads them back from here.
     */
    public final FindPhoneSetting prefs = FindPhoneSetting.getInstance();

    // 联系人备份结果
    public boolean contactBackupOk = true;

    /**
     * Stays at -1 until a contact-finish broadcast arrives, and is also -1 when that broadcast
     * carries no "backup_reason" extra.
     */
    public int contactBackupCode = -1;

    // 短信备份结果
    public boolean smsBackupOk = true;

    public int smsBackupCode = -1;

    public BackupCommand() {
    }

    @Override
    public void executeCommand(CommandData commandData) {
        super.executeCommand(commandData);
        FindPhoneLog.logDebug("BackupCommand", commandData.toString());
        command = commandData;
        // signVerified comes from the base class's executeCommand; when it is false nothing is
        // scheduled, although command has already been stored.
        if (!signVerified) {
            FindPhoneLog.logWarn("BackupCommand", "verify sign failed! not execute!");
            return;
        }

        // The backup is started off the caller's thread, on the shared handler thread.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logInfo("BackupCommand", "doRealBackup");
                doBackup();
            }
        });
    }

    public void unregisterReceiver2() {
        if (receiverRegistered) {
            AppUtils2.getInstance().getApplication().unregisterReceiver(receiver);
            FindPhoneLog.logDebug("BackupCommand", "backupCommand broadcast unregisterReceiver ####");
            receiverRegistered = false;
        }
    }

    /**
     * 执行备份操作
     */
    public final void doBackup() {
        //注册备份结果广播接收器，接收备份需要执行的广播
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Both phases report to the same receiver; it tells them apart by action.
            IntentFilter filter = new IntentFilter("com.vivo.PCTools.contacts.backup_finish");
            filter.addAction("com.vivo.PCTools.sms.backup_finish");
            filter.setPriority(1000); // 设置优先级
            receiver = new BackupFinishReceiver();
            // Only senders holding this signature permission, as the cloud app does, can deliver the results.
            AppUtils2.getInstance().getApplication().registerReceiver(receiver, filter,
                    "com.vivo.findphone.permission.BOOT_GUARD_FINISH_NOTICE_CLOUD", null, Context.RECEIVER_EXPORTED);
            FindPhoneLog.logInfo("BackupCommand", "backupCommand register broadcast...");
        } else {
            FindPhoneLog.logInfo("BackupCommand", "backupCommand broadcast has register...");
        }
        LogManager.log("向云服务发起备份指令");
        // Only the contact sync starts here; the SMS sync is triggered from the receiver once
        // contacts finish.
        CloudServiceUtil.sendContactSyncBroadcast();
        FindPhoneLog.logInfo("BackupCommand", "cloud back up data broacast");
        prefs.putBoolean("ConBackuping", true);
    }

    /**
     * 接收器，用于接收备份结果广播
     */
    public class BackupFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FindPhoneLog.logInfo("BackupCommand", "intent is null");
                return;
            }
            String action = intent.getAction();
            FindPhoneLog.logInfo("BackupCommand", "action " + action);
            if ("com.vivo.PCTools.contacts.backup_finish".equals(action)) {
                //云服务推送信息- 备份联系人完成
                // 结束联系人备份
                prefs.putBoolean("ConBackuping", false);
                // 发送广播通知短信备份
                CloudServiceUtil.sendSmsSyncBroadcast();
                // Set right after starting the SMS sync so that the completion check below still
                // sees SMS as pending and does not report after contacts alone.
                prefs.putBoolean("SmsBackuping", true);

                FindPhoneLog.logInfo("BackupCommand", "backup mContactBackupOk real value: " + IntentUtil.getBooleanExtra(intent, "backup_result", true));
                // A missing "backup_result" extra counts as success, because the default is true.
                contactBackupOk = IntentUtil.getBooleanExtra(intent, "backup_result", true);
                contactBackupCode = IntentUtil.getIntExtra(intent, "backup_reason", -1);
                FindPhoneLog.logInfo("BackupCommand", "backup mContactBackupCode is " + contactBackupCode);
                LogManager.log("云服务备份联系人完成回执： "
                        + contactBackupOk + " , " + contactBackupCode);
            } else if ("com.vivo.PCTools.sms.backup_finish".equals(action)) {
                //云服务推送信息- 备份短信完成
                // 结束短信备份
                prefs.putBoolean("SmsBackuping", false);
                smsBackupOk = IntentUtil.getBooleanExtra(intent, "backup_result", true);
                FindPhoneLog.logInfo("BackupCommand", "backup mSmsBackupOk  real value: " + IntentUtil.getBooleanExtra(intent, "backup_result", true));
                smsBackupCode = IntentUtil.getIntExtra(intent, "backup_reason", -1);
                FindPhoneLog.logInfo("BackupCommand", "backup mSmsBackupCode is " + smsBackupCode);
                LogManager.log("云服务备份短信完成回执： "
                        + smsBackupOk + " , " + smsBackupCode);
            }

            Map<String, String> map2 = new HashMap<>();
            // Success needs both phases, for example contacts true and SMS false gives "1"; a
            // phase that has not reported yet keeps its initial true.
            map2.put("cmdStat", (contactBackupOk && smsBackupOk) ? "0" : "1");
            if ("lostMode".equalsIgnoreCase(command.getCommand())) {
                map2.put("directNotice", "1");
                map2.put("directNoticeCmdType", "backup");
            }

            // 备份完成
            if (!prefs.getBoolean("ConBackuping", false)
                    && !prefs.getBoolean("SmsBackuping", false)) {
                sendCommandResult(command, "https://device-locator.example/request/notice", map2);
                // Codes are sent as strings, so a phase with no reason reports "-1".
                Reporter.getInstance().reportContactSms("00094|002", String.valueOf(contactBackupCode), String.valueOf(smsBackupCode));
                unregisterReceiver2();
            }
        }
    }

}
