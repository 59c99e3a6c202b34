/*
 * After binding, asks the server for the find-phone state and aligns local settings with the
 * answer, skipping the request when a successful check happened within the last hour.
 * onBindSucceeded decides whether a request is needed and builds its parameters from common
 * values, SIM info and cached reports; onRequestResult handles the parsed response and
 * syncStateWithServer applies it. The settings keys NEED_CHECKSTATE and CHECK_STATE_TIMESTAMP are
 * shared with the close command, which resets them so the next check runs.
 */
package app.findphone.command;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.utils.SendSmsHelper;

import app.account.ReportManager;
import app.command.CommandExecutor;
import app.command.CommandUtil;
import app.command.OpenProcessUtil;
import app.command.ResultReportUtil;
import app.log.FindPhoneLog;
import app.parser2.CheckStateParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CheckStateCommand extends BaseCommand {

    @Override
    public JsonParser2 createNetworkHandler() {
        return new CheckStateParser();
    }

    @Override
    public void onRequestResult(Map<String, String> params, boolean success, Object object) {
        // A failed request or an unexpected result type ends the command without touching any
        // settings.
        if (!success || !(object instanceof CheckStateData)) {
            finishCommand("net");
            return;
        }

        CheckStateData result = (CheckStateData) object;
        FindPhoneLog.logInfo("checkStateCommand", "check state onRespone:" + result.getStat());

        if (result.getStat() == 200) {
            // Recording the time of a 200 response is what lets onBindSucceeded skip the next
            // request within the hour.
            FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", System.currentTimeMillis());
            FindPhoneSetting.getInstance().setQueryOpenState(true);
            String simId = result.getSimID();
            // An SMS is sent only when the server asks for it and also names a non-empty SIM id.
            if (result.isSendSms() && !TextUtils.isEmpty(simId)) {
                new SendSmsHelper().startSendSms(simId, FindPhoneSetting.getInstance().isSendSmsAllowed(), 2);
            }
            // Cached reports, which were sent as clientCmdNotice, are cleared only after a 200, so
            // the failure paths keep them for the next check.
            ReportManager.getInstance().clearCache();
            syncStateWithServer(result);
            finishExecution(commandData);
            return;
        }

        finishCommand("net");
    }

    @Override
    public void onBindFailed(CommandData data, int errorCode) {
        finishCommand("bind");
    }

    @Override
    public void onBindSucceeded(CommandData data, boolean isAlreadyBind2) {
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.NEED_CHECKSTATE", true)) {

            long time = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", 0);
            long elapsed = System.currentTimeMillis() - time;
            // 1个小时内已经连接过服务器查询过状态, 就直接返回
            if (elapsed > 0 && elapsed < 3600000) {
                FindPhoneLog.logDebug("checkStateCommand", "check state command has execute recently");
                finishExecution(data);
                return;
            } else {
                FindPhoneLog.logWarn("checkStateCommand", "time is allow!");
            }

            Map<String, String> params = new HashMap<>();
            ResultReportUtil.addCommonParams(params);
            FindPhoneLog.logDebug("checkStateCommand", "CheckStateCommand clientID: " + PushUtil.getClientId2());
            boolean isCheckStateForSmsFailed = false;
            int reqSource = 0;
            // Missing data or missing extras fall back to a normal check with reqSource 0.
            if (data != null && data.getData() != null) {
                isCheckStateForSmsFailed = data.getData().getBoolean("isCheckStateForSmsFailed", false);
                reqSource = data.getData().getInt("reqSource", 0);
            }
            // The flag only changes the second argument of putSimInfo and the logged reason.
            if (isCheckStateForSmsFailed) {
                CommandUtil.putSimInfo(params, true);
                FindPhoneLog.logDebug("checkStateCommand", "checkstate as send message failed");
            } else {
                CommandUtil.putSimInfo(params, false);
                FindPhoneLog.logDebug("checkStateCommand", "checkstate for normal reason");
            }
            String cachedRequest = ReportManager.getInstance().getCachedReportsJson();
            params.put("clientCmdNotice", cachedRequest);
            params.put("reqSource", String.valueOf(reqSource));
            FindPhoneLog.logInfo("checkStateCommand", "checkstate cachedRequest: " + cachedRequest);
            // The common parameters, SIM info, cached reports and reqSource all go out in this one
            // request.
            sendCommandResult(data, "https://api.example/request/amend", params);
        } else {
            FindPhoneLog.logInfo("checkStateCommand", "no need to check state");
            finishExecution(data);
        }
    }

    /**
     * Finishes with the data stored by executeCommand rather than any data passed in.
     */
    public void finishCommand(String reason) {
        finishExecution(commandData);
    }

    /**
     * Applies the server answer in three cases: a logged-in account, a logged-out device with an
     * open id, and neither; SPECIAL_STATE is cleared in the first and last cases.
     */
    public void syncStateWithServer(CheckStateData result) {
        if (AccountUtil.isLoggedIn()) {
            FindPhoneLog.logDebug("checkStateCommand", "syncStateWithServer login");
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SPECIAL_STATE", false);
            if (result.isOpenInServer()) {
                FindPhoneLog.logDebug("checkStateCommand", "syncStateWithServer open");
                if (!FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                    FindPhoneLog.logError("checkStateCommand", "local: close, server: open, sync");
                    CommandUtil.setFindPhoneEnabled(1, true);
                }
                try {
                    // Each waiting command is run with source pull in array order; an exception
                    // while parsing or running one is logged and skips the rest.
                    JSONArray watingCommand = new JSONArray(result.getWattingCmd());
                    for (int i = 0; i < watingCommand.length(); i++) {
                        String cmd = watingCommand.optString(i);
                        FindPhoneLog.logError("checkStateCommand", "waitting command: " + i + " " + cmd);
                        CommandExecutor.executeCommand(cmd, "pull");
                    }
                } catch (Exception e) {
                    FindPhoneLog.logDebug("checkStateCommand", "error: " + e.getMessage());
                }
            } else if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false)) {
                FindPhoneLog.logDebug("checkStateCommand", "local: open because of easyShare");
                // The server says closed, but the local switch came from easy share: it is
                // re-opened silently only with a network connection, the switch locally open, and
                // a server operate time no later than the last easy-share switch time.
                if (!NetUtils.isDisconnected() && FindPhoneSetting.getInstance().isFindPhoneOpened() && result.getOperateTime() <= FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LAST_EASY_SHARE_FIND_PHONE_SWITCH_TIME", 0L)) {
                    FindPhoneLog.logDebug("checkStateCommand", "local: open because of easyShare, server: close, sync");
                    OpenProcessUtil.silentOpenFindPhone();
                }
            } else {
                if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                    FindPhoneLog.logError("checkStateCommand", "local: open, server: close, sync");
                    CommandUtil.setFindPhoneEnabled(0, true);
                }
                // With the server closed, later checks stop until something sets NEED_CHECKSTATE
                // back to true, as finishClose does.
                FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.NEED_CHECKSTATE", false);
                FindPhoneLog.logDebug("checkStateCommand", "syncStateWithServer close");
            }
        } else if (!TextUtils.isEmpty(result.getOpenOpenId())) {
            long expiryDuration = result.getExpiryDuration();
            FindPhoneLog.logDebug("checkStateCommand", "speical state expiryDuration: " + expiryDuration);
            // An expiry duration of 0 leaves special state; otherwise entering it stamps the
            // current time once, and while already in it only the duration is refreshed, so the
            // original start time is kept.
            if (expiryDuration == 0) {
                FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SPECIAL_STATE", false);
                FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.SPECIAL_STATE_TIMESTAMP", 0);
                FindPhoneLog.logDebug("checkStateCommand", "don't need special state");
            } else if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SPECIAL_STATE", false)) {
                FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SPECIAL_STATE", true);
                FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.SPECIAL_STATE_TIMESTAMP", System.currentTimeMillis());
                FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.SPECIAL_STATE_DURATION", expiryDuration);
                FindPhoneLog.logDebug("checkStateCommand", "not speical state before, go to special state");
            } else {
                FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.SPECIAL_STATE_DURATION", expiryDuration);
                FindPhoneLog.logDebug("checkStateCommand", "have been speical state already, update expiryDuration");
            }
        } else {
            // No login and no open id: stop checking and drop special state.
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.NEED_CHECKSTATE", false);
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SPECIAL_STATE", false);
        }
    }

}
