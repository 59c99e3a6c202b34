/*
 * Marks find network as open on the device callback. Then, when a network is connected, it
 * notifies the server with device type 1 for a tablet or 0 otherwise and an empty MAC. The
 * server's result is ignored: the role always gets onOpenResult(0) and the step always passes.
 * notifyOpenSuccess is shared with IotOpenSuccessTask, which passes a real type and MAC.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.TypedRequester;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import tws.bridge.TwsManager;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class OpenSuccessTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|OpenSuccessTask", "execute OpenSuccessTask");

        //find network open success
        TwsManager.getInstance().getDeviceCallback().setFindNetWorkOpen(true);
        if (!NetUtils.isDisconnected()) {
            notifyOpenSuccess(DeviceInfo2.isTablet()
                    ? 1 : 0, "");
        }
        role.onOpenResult(0, "");
        return true;
    }

    /**
     * Sends the type and MAC as a form request through sendSync and returns the parsed response,
     * or null if the request throws.
     */
    public static BaseData notifyOpenSuccess(int type, String mac) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", String.valueOf(type));
        params.put("mac", mac);
        CommonFormRequest request = new CommonFormRequest(1, "https://find.example/request/offline/open", params);
        BaseData baseData = null;
        try {
            baseData = new TypedRequester().sendSync(request, BaseData.class);
            FindPhoneLog.logDebug("FindNetWork|OpenSuccessTask", "execute notify find network open success result:" + baseData);
        } catch (Exception e) {
            FindPhoneLog.logError("FindNetWork|OpenSuccessTask", "execute notify find network open success failed" + e);
        }

        return baseData;
    }
}
