/*
 * Starts a single cloud "items" backup, waits up to fifteen minutes for its finish broadcast, and
 * reports a status with bit 30 set to the server. executeCommand checks the signature and hands
 * doRealBackup to the shared handler thread. doRealBackup registers the receiver only if the cloud
 * version supports the result broadcast, then sends the backup broadcast and posts timeoutTask
 * under id 101. Whichever runs first reports and unregisters: the receiver cancels id 101, while
 * the timeout reports a fixed status with an exec message.
 */
package app.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.cloud.CloudVersionUtil;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CloudServiceUtil;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import handler.HandlerHolder;
import handler.HandlerThreadManager;

import java.util.HashMap;
import java.util.Map;

public class BackupNewCommand extends BaseReportCommand {

    public boolean receiverRegistered = false;

    public BackupNewFinishReceiver receiver;

    public CommandData command;

    /**
     * Runs if no finish broadcast cancels message 101 within fifteen minutes; when the result
     * broadcast is unsupported no receiver exists, so nothing in this class cancels it.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            FindPhoneLog.logWarn("BackupNewCommand", "backup timeout!");
            Map<String, String> map2 = new HashMap<>();
            // "0" becomes "1073741824" here, which is only bit 30.
            map2.put("cmdStat", changeResultToServer("0"));
            map2.put("execMsg", CommandResultUtil.formatExecResult(10501, ""));
            if ("lostMode".equalsIgnoreCase(command.getCommand())) {
                map2.put("directNotice", "1");
                map2.put("directNoticeCmdType", "backup");
            }
            sendCommandResult(command, "https://device-locator.example/request/notice", map2);
            // Unregistering here stops a late finish broadcast from sending a second result.
            unregisterReceiver3();
        }
    };

    private void unregisterReceiver3() {
        if (receiverRegistered) {
            AppUtils2.getInstance().getApplication().unregisterReceiver(receiver);
            FindPhoneLog.logInfo("BackupNewCommand", "BackupNewCommand broadcast unregisterReceiver ####");
            receiverRegistered = false;
        }
    }

    public BackupNewCommand() {
    }

    private void doRealBackup() {
        FindPhoneLog.logInfo("BackupNewCommand", "doRealBackup sendBroadcast");
        // Without result-broadcast support no receiver is registered, but the backup broadcast and
        // the timeout below still run.
        if(!CloudVersionUtil.supportBackupResultBroadcast()){
            command.commandDataToString();
        } else if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter("com.evmerel.cloud.ITEMS_BACKUP_END");
            filter.setPriority(1000); // 设置优先级
            receiver = new BackupNewFinishReceiver();
            // Only senders holding this signature permission, as the cloud app does, can deliver the result.
            AppUtils2.getInstance().getApplication().registerReceiver(receiver, filter,
                    "com.vivo.findphone.permission.BOOT_GUARD_FINISH_NOTICE_CLOUD", null, Context.RECEIVER_EXPORTED);
            FindPhoneLog.logInfo("BackupNewCommand", "BackupNewCommand register broadcast...");
        } else {
            FindPhoneLog.logInfo("BackupNewCommand", "BackupNewCommand broadcast has register...");
        }
        // Sent in every branch, including when a receiver was already registered.
        CloudServiceUtil.sendItemsBackupBroadcast();
        scheduleTimeout();
        LogManager.log("向云服务发起备份指令");
    }

    public final void scheduleTimeout() {
        // The id 101 is what the receiver passes to cancelMessages; 900000 ms equals 15 × 60 ×
        // 1000, which is fifteen minutes.
        HandlerHolder.getInstance().postDelayed(timeoutTask, 101, 900000L);// 十五分钟
        FindPhoneLog.logInfo("BackupNewCommand", "set backup timeout fifteen min!");
    }

    @Override
    public void executeCommand(CommandData commandData) {
        super.executeCommand(commandData);
        FindPhoneLog.logInfo("BackupNewCommand", "BackupNewCommand executeCommand begin " + commandData.toString());
        command = commandData;
        if (!signVerified) {
            FindPhoneLog.logWarn("BackupNewCommand", "verify sign failed! not execute!");
            return;
        }

        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FindPhoneLog.logInfo("BackupNewCommand", "BackupNewCommand executeCommand run");
                doRealBackup();
            }
        });
    }

    /**
     * Parses the decimal result, ORs in 1 << 30 (1073741824) and returns it as a string; for
     * example "3" gives "1073741827".
     */
    public final String changeResultToServer(String result) {
        String resultToServer = "0";
        try {
            int current = Integer.parseInt(result);
            current |= 1 << 30;// 第30位置为1
            resultToServer = String.valueOf(current);
        } catch (Exception e) {
            FindPhoneLog.logError("BackupNewCommand", "changeResultToServer e : " + e);
        }
        return resultToServer;
    }

    public class BackupNewFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FindPhoneLog.logInfo("BackupNewCommand", "intent is null");
                return;
            }
            String action = intent.getAction();
            FindPhoneLog.logInfo("BackupNewCommand", "action " + action);
            if ("com.evmerel.cloud.ITEMS_BACKUP_END".equals(action)) {
                //云服务推送信息- 备份完成
                //移除超时任务
                HandlerHolder.getInstance().cancelMessages(101);
                // A missing extra reads as 0 and becomes "1073741824", the same cmdStat the
                // timeout sends, but no execMsg is added on this path.
                String result = String.valueOf(IntentUtil.getIntExtra(intent, "items_result_string", 0));
                final String resultToServer = changeResultToServer(result);
                LogManager.log("云服务备份完成回执： "
                        + resultToServer);
                FindPhoneLog.logInfo("BackupNewCommand", "BackupNewFinishReceiver result : " + result + ", resultToServer : " + resultToServer);
                Map<String, String> map2 = new HashMap<>();
                map2.put("cmdStat", resultToServer);
                if ("lostMode".equalsIgnoreCase(command.getCommand())) {
                    map2.put("directNotice", "1");
                    map2.put("directNoticeCmdType", "backup");
                }
                sendCommandResult(command, "https://device-locator.example/request/notice", map2);
                unregisterReceiver3();
            }
        }
    }
}
