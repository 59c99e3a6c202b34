/*
 * Base for remote command handlers. A command runs, then reports its result to a server through
 * sendCommandResult. That call sends at once or, when the network is down, hands the work to
 * DelayedCommandTask on the "v_thread_net" thread, which later relays it back into sendRequest
 * through CommandRelayTask. sendRequest adds the command's type, id and channel to the parameter
 * map and calls the subclass's onRequestResult from both the success and the error callback.
 * Subclasses end their work with finishExecution, which calls
 * BackgroundCommandService.stopBackgroundService.
 */
package command2;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.ProcessKillUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.service.BackgroundCommandService;

import app.commandhandler.CommandHandler;
import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.CommandResultParser;
import handler.HandlerThreadManager;
import request.CommonParamsRequest;

import java.util.Map;

public abstract class BaseCommand implements CommandHandler {
    // Lock shared by the delayed result tasks
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Exposes the shared lock so DelayedCommandTask.run can hold it for its whole wait-and-relay
     * sequence.
     */
    public static byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    /**
     * Static bridge that lets CommandRelayTask reach the final sendRequest of a given instance.
     */
    public static void dispatchCommand(BaseCommand baseCommand, CommandData data, String url, Map map) {
        baseCommand.sendRequest(data, url, map);
    }

    private void stopBackgroundService() {
        BackgroundCommandService.startBackgroundService();
    }

    @Override
    public void executeCommand(CommandData commandData) {
        if (commandData == null) {
            return;
        }
        FindPhoneLog.logWarn("BaseCommand", "-------------executeCommand  -------------" + commandData.getCommand());
        ProcessKillUtil.getInstance().cancelProcessKill();
        finishCommand();
    }

    private synchronized void finishCommand() {
        stopBackgroundService();
    }

    public abstract void onRequestResult(Map<String, String> map, boolean result, Object obj);

    // 命令发送的时候，如果此时没有网络，则放入队列中，并不是立即执行任务
    public void sendCommandResult(CommandData data, String url, Map<String, String> map) {
        if (data == null) {
            return;
        }
        // The timestamp is set before a path is chosen, so it records when the command finished,
        // not when the result was delivered.
        data.setCommandDoneTimestamp(System.currentTimeMillis());
        if (NetUtils.isDisconnected()) {
            HandlerThreadManager.getInstance().post("v_thread_net",
                    new DelayedCommandTask(this, data, url, map));
        } else {
            sendRequest(data, url, map);
        }
    }

    /**
     * Logs the command id, or 0 for null data, drops the data's callback, then calls
     * BackgroundCommandService.stopBackgroundService.
     */
    public synchronized void finishExecution(CommandData data) {
        LogManager.log("******** 指令执行结束 ,  " + (data != null ? data.getCommandID() : 0L) + " ********");
        if (data != null) {
            data.setCommandCallback(null);
        }
        releaseBackgroundService();
    }

    private void releaseBackgroundService() {
        BackgroundCommandService.stopBackgroundService();
    }

    public JsonParser2 createNetworkHandler() {
        return new CommandResultParser();
    }

    /**
     * Writes into the caller's map in place, so the map must be non-null and mutable, and the same
     * map instance is later passed to onRequestResult. With null data the request is sent without
     * type and cmdId.
     */
    public final void sendRequest(CommandData data, String url, Map map) {
        if (data != null) {
            map.put("type", data.getCommand());
            map.put("cmdId", String.valueOf(data.getCommandID()));
            if (!TextUtils.isEmpty(data.getCommandChannel())) {
                map.put("cmdChannel", data.getCommandChannel());
            }
        }
        DataRequester.getInstance().sendAsync(new CommonParamsRequest(1, url, map, new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                StringBuilder append = new StringBuilder().append("base command connect! object != null? ")
                        .append(result != null).append(" command: ");
                CommandData commandData = data;
                FindPhoneLog.logInfo("BaseCommand", append.append(commandData == null ? "unknown" : commandData.getCommand()).toString());
                LogManager.log("指令回执请求响应结果： " + (data == null ? 0L : data.getCommandID()));
                // Success is judged by a non-null response, so a null result reaches
                // onRequestResult as false.
                onRequestResult(map, result != null, result);
            }

            @Override
            public void onError(int code, String msg) {
                LogManager.log("指令回执请求响应失败： " + (data == null ? 0L : data.getCommandID()) + " code: " + code + " ， msg: " + msg);
                onRequestResult(map, false, null);
                FindPhoneLog.logError("BaseCommand", "base command connect failed! errorCode: " + code + " msg: " + msg);
            }
        }, createNetworkHandler()));
    }
}
