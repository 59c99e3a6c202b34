/*
 * Turns find network off locally first and only then tells the server. If the device callback
 * already reports it closed, the role gets onCloseResult(0) and nothing else happens. Otherwise
 * the flag is cleared, a local stop broadcast goes out and the role is told 0 at once. The server
 * close is sent asynchronously, and only when a network is connected. The step passes on every
 * path, and the server's answer never reaches the role.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.DataRequester;
import app.parser.BaseJsonDataParser;
import app.request2.CommonParamsRequest;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import tws.bridge.TwsManager;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestCloseFindNetWorkTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|RequestCloseFindNetWorkTask", "execute RequestCloseFindNetWorkTask");
        if (!TwsManager.getInstance().getDeviceCallback().isFindNetWorkOpen()) {
            FindPhoneLog.logDebug("FindNetWork|RequestCloseFindNetWorkTask", "find network has closed!!!");
            role.onCloseResult(0, "");
            return true;
        }

        // find network close success
        TwsManager.getInstance().getDeviceCallback().setFindNetWorkOpen(false);
        // The stop broadcast goes through LocalBroadcastManager, so only receivers registered
        // within this app's process get it.
        sendStopBroadcast();

        role.onCloseResult(0, "");
        if (!NetUtils.isDisconnected()) {
            FindPhoneLog.logDebug("FindNetWork|RequestCloseFindNetWorkTask", "request close findNetWork");
            requestClose();
        }

        return true;
    }

    public final void sendStopBroadcast() {
        LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication())
                .sendBroadcast(new Intent("com.vivo.findphone.notice.stopFindNetWork"));
    }

    /**
     * Unlike the earphone close, this request sends no device type, MAC or serial. It is handed to
     * DataRequester.sendAsync and the method returns true without waiting, so its result says
     * nothing about the server.
     */
    public final boolean requestClose() {
        Map<String, String> params = new HashMap<>();
        params.put("openId", VivoSystemAccount.getAccount());
        params.put("emmcId", SystemIdUtils.getEmmcId());
        PackageInfo packageInfo = AppUtils2.getInstance().getPackageInfo2();
        if (packageInfo != null) {
            params.put("app_ver", String.valueOf(packageInfo.versionCode));
        }

        CommonParamsRequest request = new CommonParamsRequest(1,
                "https://find.example/request/offline/close", params, new BaseJsonDataParser());
        DataRequester.getInstance().sendAsync(request);
        return true;
    }
}
