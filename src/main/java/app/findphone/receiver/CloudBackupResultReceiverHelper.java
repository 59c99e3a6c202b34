/*
 * Reports the end of a cloud backup to the server. When the backup-end broadcast arrives, it
 * cancels handler message 101, turns the integer result into a server code and builds notice
 * parameters from the stored command. It then queues an asynchronous request and stops the
 * background command service. Only logging happens on the request's success or failure.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.CommandResultData;
import com.vivo.findphone.service.BackgroundCommandService;
import app.callback.ContextIntentHandler;
import app.net.DataCallback;
import app.net.DataRequester;
import app.log.FindPhoneLog;
import request.CommonParamsRequest;
import app.parser2.CommandResultParser;
import handler.HandlerHolder;

import java.util.HashMap;
import java.util.Map;

//处理云服务备份完成广播
public class CloudBackupResultReceiverHelper implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }
        final String action = intent.getAction();
        FindPhoneLog.logInfo("CloudBackupResultReceiverHelper", "onReceive action = " + action);
        if ("com.evmerel.cloud.ITEMS_BACKUP_END".equalsIgnoreCase(action)) {
            // Cancels the pending message 101 now that the backup result has arrived.
            HandlerHolder.getInstance().cancelMessages(101);

            // A missing extra gives 0, so the parse step below always receives a number string.
            final String result = String.valueOf(IntentUtil.getIntExtra(intent, "items_result_string", 0));
            final String resultToServer = changeResultToServer(result);

            FindPhoneLog.logInfo("CloudBackupResultReceiverHelper",
                    "BackupNewFinishReceiver result : " + result + ", resultToServer : " + resultToServer);

            LogManager.log("\u4e91\u670d\u52a1\u5907\u4efd\u5b8c\u6210\u56de\u6267\uff1a " + resultToServer);
            Map<String, String> params = new HashMap<>();
            params.put("cmdStat", resultToServer);
            CommandData lcommandData = new CommandData();
            // The command comes from stringToCommandData on a fresh CommandData, not from the
            // intent. Only a lostMode command adds the direct-notice fields.
            lcommandData.stringToCommandData();
            if ("lostMode".equalsIgnoreCase(lcommandData.getCommand())) {
                params.put("directNotice", "1");
                params.put("directNoticeCmdType", "backup");
            }
            reportBackupResult(lcommandData, "https://findservice.example/request/notice", params);
            // The service is stopped right after the request is queued, without waiting for the
            // reply.
            BackgroundCommandService.stopBackgroundService();
        }
    }

    /***************************************************
     * 描述： 将本地backup结果转化成服务器backup结果
     */
    public final String changeResultToServer(String result) {
        // Sets bit 30 on the parsed value. Example: "3" gives 1073741827 and "0" gives 1073741824.
        // Only a parse failure leaves the fallback "0".
        String resultToServer = "0";
        try {
            resultToServer = String.valueOf(Integer.parseInt(result) | 0x40000000);
        } catch (Exception e) {
            FindPhoneLog.logError("CloudBackupResultReceiverHelper", "changeResultToServer e : " + e);
        }
        return resultToServer;
    }

    /**
     * Adds type and cmdId to the caller's map in place, and cmdChannel only when it is non-empty.
     * For null data the map is sent as given. The request is sent asynchronously, and its
     * callbacks only log.
     */
    public final void reportBackupResult(CommandData data, String url, Map<String, String> params) {
        if (data != null) {
            params.put("type", data.getCommand());
            params.put("cmdId", data.getCommandIDString());
            if (!TextUtils.isEmpty(data.getCommandChannel())) {
                params.put("cmdChannel", data.getCommandChannel());
            }
        }
        CommonParamsRequest request = new CommonParamsRequest(1, url, params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                // Any other response type is ignored without a log.
                if (response instanceof CommandResultData) {
                    CommandResultData data = (CommandResultData) response;
                    FindPhoneLog.logInfo("CloudBackupResultReceiverHelper",
                            "backup result report! stat: " + data.getStat() + " msg: " + data.getMsg());
                }
            }

            @Override
            public void onError(int errorCode, String response) {
                FindPhoneLog.logError("CloudBackupResultReceiverHelper",
                        "backup result report failed! errorCode: " + errorCode + " msg: " + response);
            }
        }, new CommandResultParser());
        DataRequester.getInstance().sendAsync(request);
    }
}
