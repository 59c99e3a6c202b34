/*
 * Requests an open token for an app id from the account server and delivers every outcome as a
 * JSON string to an OnOpentokenResultListener on the main thread. getOpenToken records its
 * arguments in fields, builds the request from the stored openid and token, and registers this
 * object as the HTTP callback. onResponse and onFailure both funnel into callbackResult. They pass
 * either a JSON built from the server's data, the raw body, or a stat-and-msg object built by
 * notifyFailure.
 */
package com.evmerel.account.base.presenteroversea;

import android.app.Activity;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.evmerel.account.base.abspresenter.AbsOpenTokenPresenter;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class OverseaSysAppOpenTokenPresenter extends AbsOpenTokenPresenter implements HttpCallback {

    public OnOpentokenResultListener resultListener;
    public String appId;
    public Activity activity;
    /**
     * Read later in onResponse: a 20002 reply opens password verification only when this is true
     * and the activity is not finishing.
     */
    public boolean verifyRequired;

    @Override
    public void unregisterListener() {
        resultListener = null;
    }

    @Override
    public void getOpenToken(boolean verifyRequired, Activity activity, String appId, OnOpentokenResultListener listener) {
        this.verifyRequired = verifyRequired;
        this.activity = activity;
        this.resultListener = listener;
        this.appId = appId;
        // A missing appId fails with stat 1 before any request is made.
        if (TextUtils.isEmpty(appId)) {
            LogUtils2.error("OverseaSysAppOpenTokenPresenter", "AppId is null");
            notifyFailure(1, "请传入appid");
            return;
        }
        LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "SysAppOpenTokenRequest start");
        HashMap<String, String> params = new HashMap<String, String>();
        String openId = AccountManagerProxy.getInstance().getOpenid();
        if (AccountUtils.isNotEmpty(openId)) {
            params.put("openid", openId);
        }
        String isAuthToken = "0";
        // The new-API token is preferred. When it is empty, the token from the older getter is
        // sent instead and isAuthToken becomes 1; otherwise isAuthToken stays 0.
        String vToken = AccountManagerProxy.getInstance().getvivoTokenNew();
        if (AccountUtils.isNotEmpty(vToken)) {
            params.put("token", vToken);
        } else {
            params.put("token", AccountManagerProxy.getInstance().getvivoToken());
            isAuthToken = "1";
        }
        params.put("isAuthToken", isAuthToken);
        if (AccountUtils.isNotEmpty(this.appId)) {
            params.put("appId", this.appId);
        }
        LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "SysAppOpenTokenRequest end");
        HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.account.example/login/user/getOpenToken", params, true, this);
        LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "getOpenToken end");
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        notifyNetworkError();
    }

    @Override
    public void onResponse(int responseCode, String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // optInt gives 0 when stat is missing, which falls to the default branch and is
            // reported through notifyFailure with stat 0.
            int stat = jsonObject.optInt("stat");
            final String msg = jsonObject.optString("msg");
            switch (stat) {
                case 200:
                    // A missing data object leaves dataJson null, so the reads below throw and the
                    // catch reports the network error, stat 13.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "callBackSuccess");
                    HashMap map = new HashMap();
                    String partnerOpenid = dataJson.optString("partnerOpenid");
                    String openToken = dataJson.optString("openToken");
                    if (AccountUtils.isNotEmpty(partnerOpenid)) {
                        map.put("partnerOpenid", partnerOpenid);
                    }
                    if (AccountUtils.isNotEmpty(openToken)) {
                        map.put("openToken", openToken);
                    }
                    // Only non-empty partnerOpenid and openToken are copied; a null result from
                    // mapToJson is also reported as the network error.
                    final Object retJson = AccountUtils.mapToJson(map);
                    if (retJson != null) {
                        callbackResult(retJson.toString());
                    } else {
                        notifyNetworkError();
                    }
                    break;
                case 20002:
                    LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "callbackForVivoTokenInvalid");

                        if (verifyRequired && activity != null && !activity.isFinishing()) {
                            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(1,
                                    AccountBaseLib.getContext().getPackageName(), activity, null);
                        }
                    // The raw server body is passed through unchanged, so the caller sees stat
                    // 20002 itself, whether or not verification was started.
                    callbackResult(responseStr);

                    break;
                default:
                    notifyFailure(stat, msg);
                    break;
            }
        } catch (Exception e) {
            notifyNetworkError();
        }
    }

    /**
     * Transport failures, parse errors and a failed map conversion all end here with stat 13.
     */
    public final void notifyNetworkError() {
        String netErr = "网络连接错误";
        notifyFailure(13, netErr);
    }

    /**
     * Wraps the code and message into one JSON object: notifyFailure(1, m) delivers an object with
     * stat 1 and msg m. If building it throws, the error is only logged and no callback is made.
     */
    public final void notifyFailure(int errCode, String errMsg) {
        LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "getOpentokenFailed failed: " + errMsg);
        try {
            // The failure is passed on as a {"stat","msg"} JSON string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stat", errCode);
            jsonObject.put("msg", errMsg);
            errMsg = jsonObject.toString();
            callbackResult(errMsg);
        } catch (Exception e) {
            LogUtils2.logException("OverseaSysAppOpenTokenPresenter", "", e);
        }
    }

    /**
     * The listener is always invoked through the main-thread handler. resultListener is read when
     * the posted task runs, so a result posted before unregisterListener but run after it is
     * dropped.
     */
    public final void callbackResult(final String result) {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    LogUtils2.debug("OverseaSysAppOpenTokenPresenter", "callBackResult callback");
                    resultListener.onOpentokenResult(result);
                }
            }
        });
    }
}
