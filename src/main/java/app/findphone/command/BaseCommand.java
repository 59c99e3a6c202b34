/*
 * Runs a shared device-binding step before each concrete command's own work. executeCommand
 * records the command data, then either reports an existing binding at once or starts the push
 * service and sends a bind request carrying the push client id. The response decides which
 * abstract callback a subclass gets: onBindSucceeded with a flag telling whether the binding was
 * already stored, or onBindFailed with the server status or -2. Both callbacks receive the
 * commandData field as it stands when they fire, not the data passed to that particular call.
 */
package app.findphone.command;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.CommonInitHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.CommandResultData;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.CommandResultParser;

import handler.HandlerHolder;

import request.CommonParamsRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCommand extends command2.BaseCommand {
    /**
     * Subclasses finish their execution with this field, so it must be set before any bind
     * callback can run.
     */
    public CommandData commandData;

    @Override
    public final void executeCommand(CommandData data) {
        commandData = data;
        super.executeCommand(data);
        int state = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0);
        FindPhoneLog.logInfo("basebindCommand", "state: " + state);
        // A stored state of 1, written by bindDevice after a 200 response, skips the network
        // entirely; the true flag tells the subclass the binding already existed.
        if (state == 1) {
            onBindSucceeded(commandData, true);
            return;
        }
        CommonInitHelper.initVivoPush();
        // The delayed call is made only once and does not check the client id again before
        // binding.
        if (!TextUtils.isEmpty(PushUtil.getClientId2())) {
            bindDevice();
        } else {
            // clientId 为空时延迟 500ms 再绑定
            HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindDevice();
                }
            }, 500);
        }

    }

    public final void bindDevice() {
        Map<String, String> params = new HashMap<>();
        params.put("clientId", PushUtil.getClientId2());
        FindPhoneLog.logInfo("basebindCommand", "BaseBind clientID: " + PushUtil.getClientId2());
        CommonParamsRequest jsonRequest = new CommonParamsRequest(1, "https://api.example/request/updateold2new", params, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo("basebindCommand", "base bind command connect! object != null? " + (object != null));
                if (object instanceof CommandResultData) {
                    CommandResultData result = (CommandResultData) object;
                    FindPhoneLog.logInfo("basebindCommand", "base bind command result:" + result.getStat() + " , " + result.getMsg());
                    // Only status 200 persists the binding and the client id used, so the next
                    // executeCommand takes the early path; any other status is passed through
                    // unchanged as the error code.
                    if (result.getStat() == 200) {
                        FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.BIND_STATE_ID", 1);
                        FindPhoneSetting.getInstance().setString("com.vivo.findphone.spkey.CLIENT_ID", PushUtil.getClientId2());
                        BluetoothManager.setActionSystemToken(result.getSysToken());
                        onBindSucceeded(commandData, false);
                    } else {
                        onBindFailed(commandData, result.getStat());
                    }
                } else {
                    // A response that did not parse into CommandResultData is treated like a
                    // connection error and reported as -2.
                    FindPhoneLog.logError("basebindCommand", "base bind command fail!" + object);
                    onBindFailed(commandData, -2);
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError("basebindCommand", "base bind command connect failed! errorCode: " + errorCode + " msg: " + msg);
                onBindFailed(commandData, -2);
            }

        }, new CommandResultParser());
        DataRequester.getInstance().sendAsync(jsonRequest);
    }

    public abstract void onBindFailed(CommandData data, int errorCode);

    public abstract void onBindSucceeded(CommandData data, boolean isAlreadyBind2);
}
