package app.findphone.command;

import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceFingerPrintUtil;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.CommandResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.FindPhoneLog;
import app.command.AccountUtil;
import command2.BaseCommand;

/**
 * PollingOpenCommand， 主要用于开关状态轮询查询
 */
public class PollingOpenCommand extends BaseCommand {


    public final PollingCallback callback;

    public CommandData command;

    public PollingOpenCommand(PollingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void executeCommand(CommandData command) {
        super.executeCommand(command);
        this.command = command;
        Map<String, String> params = new HashMap<String, String>();

        params.put("clientId", PushUtil.getClientId2());
        FindPhoneLog.logDebug("PollingOpenCommand", "openCommand clientID: " + PushUtil.getClientId2());
        if (ActivationLockUtil.isActivationLockEnabled()) {
            params.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
            params.put("activationLockRpmbContent", ActivationLockUtil.getActivationLockToken());
            params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        }
        addSimInfo(params);
        sendCommandResult(this.command, "https://findservice.example/request/pollingopened", params);
    }

    @Override
    public void onRequestResult(Map extra, boolean success, Object data) {
        FindPhoneLog.logDebug("PollingOpenCommand", "on response ");
        // Transport failures are dropped without reaching the callback, so OpenCommand's timer
        // keeps polling until it expires.
        if (success) {
            // This cast is unchecked; a data object of another type would throw here.
            CommandResultData result = (CommandResultData) data;
            FindPhoneLog.logDebug("PollingOpenCommand", "on response is " + result.getStat());
            if (result.getStat() == 200) {
                if (ActivationLockUtil.isActivationLockEnabled()) {
                    String token = result.getRpmbToken();
                    ActivationLockUtil.setRpmbData(AccountUtil.getAccountInfo(), token);
                }
            }
            callback.onResult(result.getStat());
        }
    }

    /**
     * Adds ICCID and IMSI for at most the first two SIMs; empty values are left out of the
     * request, not sent as blank.
     */
    public final void addSimInfo(Map<String, String> request) {
        if (request != null) {
            String simId1 = "";
            String imsi1 = "";
            String simId2 = "";
            String imsi2 = "";

            List<SimIdUtil.SimCardInfo> simList = SimIdUtil.getSimCardInfos();
            if (simList != null && simList.size() >= 2) {
                simId1 = simList.get(0).iccId;
                imsi1 = simList.get(0).imsi;
                simId2 = simList.get(1).iccId;
                imsi2 = simList.get(1).imsi;
            } else if (simList != null && simList.size() == 1) {
                simId1 = simList.get(0).iccId;
                imsi1 = simList.get(0).imsi;
            }

            if (!TextUtils.isEmpty(simId1)) {
                request.put("simId1", simId1);
            }

            if (!TextUtils.isEmpty(simId2)) {
                request.put("simId2", simId2);
            }

            if (!TextUtils.isEmpty(imsi1)) {
                request.put("imsi1", imsi1);
            }

            if (!TextUtils.isEmpty(imsi2)) {
                request.put("imsi2", imsi2);
            }
        }
    }

    public interface PollingCallback {
        void onResult(int result);
    }

}
