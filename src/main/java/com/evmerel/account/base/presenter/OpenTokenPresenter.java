/*
 * Obtains an open token for the logged-in account and reports it to listener as a JSON string on
 * the main thread. getOpenToken stores needsVerify, activity, listener and openid in fields. It
 * then sends one of two validation requests with this object as the callback, and onResponse reads
 * those fields to build the result. Each answered request ends in callBackResult, so the listener
 * gets one string whose shape depends on the case.
 */
package com.evmerel.account.base.presenter;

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
import com.evmerel.account.base.utils.LogUtils;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class OpenTokenPresenter extends AbsOpenTokenPresenter implements HttpCallback {
    public boolean needsVerify;
    public Activity activity;
    public OnOpentokenResultListener listener;
    /**
     * Starts as the proxy's openid and is replaced by the reply's openid only when that value is
     * non-empty.
     */
    public String openid;

    /**
     * The failure is passed on wrapped as {"stat":..,"msg":..}.
     */
    public final void handleFailure(int state, String msg) {
        LogUtils.i("OpenTokenPresenter", "getOpentokenFailed failed: " + msg);
        String resultMsg = msg;
        // If building the wrapper throws, the error is only logged and the listener receives
        // nothing.
        try {
            JSONObject statObject = new JSONObject();
            statObject.put("stat", state);
            statObject.put("msg", msg);
            resultMsg = statObject.toString();
            callBackResult(resultMsg);
        } catch (Exception e) {
            LogUtils.i("OpenTokenPresenter", "", e);
        }
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        // Transport failures use stat 13 and a fixed message, the same as an unreadable reply in
        // onResponse.
        handleFailure(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
    }

    @Override
    public void onResponse(int responseCode, String response) {
        try {
            JSONObject contentJson = new JSONObject(response);
            int resultCode = contentJson.optInt("stat");
            String msg;
            // On success, a reply with stat 200, name, openid and opentoken becomes
            // {"username":..,"openid":..,"opentoken":..}. An empty openid in the reply keeps the
            // one stored by getOpenToken.
            if (resultCode == 200) {
                msg = contentJson.optString("openid");
                if (!TextUtils.isEmpty(msg)) {
                    this.openid = msg;
                }
                LogUtils.i("OpenTokenPresenter", "callbackForSuccess ");
                HashMap<String, String> map = new HashMap<>();
                map.put("username", contentJson.optString("name"));
                map.put("openid", this.openid);
                map.put("opentoken", contentJson.optString("opentoken"));
                callBackResult(AccountUtils.mapToJson(map).toString());
            } else if (resultCode == 441 || resultCode == 20002) {
                LogUtils.i("OpenTokenPresenter", "callbackForVivoTokenInvalid");
                if (needsVerify && activity != null && !activity.isFinishing()) {
                    BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(1, AccountBaseLib.getContext().getPackageName(), activity, null);
                }
                callBackResult(response);
            } else {
                // Any other stat is wrapped by handleFailure together with the server msg.
                msg = contentJson.optString("msg");
                handleFailure(resultCode, msg);
            }
        } catch (Exception e) {
            handleFailure(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
        }
    }

    /**
     * The listener is read when the posted task runs, so calling unregisterListener before then
     * drops the result.
     */
    public final void callBackResult(final String requestData) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (OpenTokenPresenter.this.listener != null) {
                    LogUtils.i("OpenTokenPresenter", "callBackResult callback");
                    OpenTokenPresenter.this.listener.onOpentokenResult(requestData);
                }
            }
        });
    }

    @Override
    public void getOpenToken(boolean needsVerify, Activity activity, String packageName, OnOpentokenResultListener listener) {
        // Without a login, this only logs and returns: no request is made and the listener is
        // neither stored nor called.
        if (AccountManagerProxy.getInstance().isLogin()) {
            String openid;
            LogUtils.i("OpenTokenPresenter", "SysAppOpenTokenPresenter, account is login");
            this.needsVerify = needsVerify;
            this.activity = activity;
            this.listener = listener;
            this.openid = AccountManagerProxy.getInstance().getOpenid();
            String vivoToken = AccountManagerProxy.getInstance().getAccountInfo("vivotoken");
            // The first URL is used only when isNewTokenEnabled passes and both openid and the
            // vivotoken account info are non-empty. Otherwise control falls through to the second
            // URL.
            if (AccountUtils.isNewTokenEnabled()) {
                openid = this.openid;
                if (!(TextUtils.isEmpty(openid) || TextUtils.isEmpty(vivoToken))) {
                    LogUtils.i("OpenTokenPresenter", "SysAppOpenTokenRequestNew run");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("externalapp", "1");
                    param.put("openid", openid);
                    param.put("vivotoken", vivoToken);
                    HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/login/validateToken", param, true, this);
                    return;
                }
            }
            // The second request sends the value of getvivoToken as access_token, not the
            // account-info value read above.
            vivoToken = AccountManagerProxy.getInstance().getvivoToken();
            LogUtils.i("OpenTokenPresenter", "SysAppOpenTokenRequestOld run");
            openid = vivoToken;
            HashMap<String, String> param2 = new HashMap<>();
            param2.put("externalapp", "1");
            param2.put("access_token", openid);
            HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/login/user/validateSDKToken", param2, true, this);
            return;
        }
        LogUtils.e("OpenTokenPresenter", "SysAppOpenTokenPresenter, account not login return");
    }

    @Override
    public void unregisterListener() {
        LogUtils.i("OpenTokenPresenter", "unregisterListener");
        this.listener = null;
    }
}
