/*
 * Checks whether the account has a bound email and reports the result as a {"stat":..,"msg":..}
 * JSON string, posted to the main thread inside a StatCallbackTask. onResponse parses the reply
 * and hands it to handleRetrievedInfo. That method maps the server stat, updates the account info
 * through the proxy delegate on success, and calls callBackStat. Parse and transport failures go
 * through callBackFailure with stat 13.
 */
package com.evmerel.account.base.presenter;

import android.text.TextUtils;

import com.evmerel.account.base.OnRetrievedInfoListener;
import com.evmerel.account.base.abspresenter.AbsRetrievedInfoPresenter;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.LogUtils;
import com.evmerel.account.base.utils.MainThreadHandler;

import org.json.JSONObject;

public class RetrievedInfoPresenter extends AbsRetrievedInfoPresenter implements HttpCallback {
    public OnRetrievedInfoListener listener;

    /**
     * If building the JSON throws, the error is only logged and nothing is posted.
     */
    public final void callBackStat(int state, String msg) {
        LogUtils.i("RetrievedInfoPresenter", "callBackStat , state:" + state + ", msg:" + msg);
        try {
            JSONObject statObject = new JSONObject();
            statObject.put("stat", state);
            statObject.put("msg", msg);
            String result = statObject.toString();
            MainThreadHandler.getInstance().post(new StatCallbackTask(this, result));
        } catch (Exception e) {
            LogUtils.i("RetrievedInfoPresenter", "", e);
        }
    }

    /**
     * Maps server stats as follows. 200 becomes 34 with msg "true" or "false". 400, 441 and 20002
     * become 23 with the whole reply as msg. Anything else becomes 35 with the server msg.
     */
    public final void handleRetrievedInfo(JSONObject contentJson) {
        int state = contentJson.optInt("stat");
        LogUtils.i("RetrievedInfoPresenter", "retrieved account request success, state:" + state);
        String msg;
        if (state == 200) {
            state = 34;
            String email = contentJson.optString("email");
            // The email counts as bound only when upemail is not "0" and email is non-empty.
            // Example: upemail "1" with a non-empty email stores email and retrievedinfo "true",
            // then reports {"stat":34,"msg":"true"}.
            if ("0".equals(contentJson.optString("upemail")) || TextUtils.isEmpty(email)) {
                msg = "false";
                LogUtils.i("RetrievedInfoPresenter", "email was not bound");
                AccountManagerProxy.getInstance().delegate.updateAccountInfo("retrievedinfo", "false");
            } else {
                msg = "true";
                LogUtils.i("RetrievedInfoPresenter", "email is already bound");
                AccountManagerProxy.getInstance().delegate.updateAccountInfo("email", email);
                AccountManagerProxy.getInstance().delegate.updateAccountInfo("retrievedinfo", "true");
            }
            callBackStat(state, msg);
            return;
        }
        if (!(state == 400 || state == 441)) {
            if (state != 20002) {
                msg = contentJson.optString("msg");
                state = 35;
                callBackStat(state, msg);
                return;
            }
        }
        msg = contentJson.toString();
        state = 23;
        callBackStat(state, msg);
    }

    /**
     * Only adds a log line before calling callBackStat; the given state is passed through
     * unchanged.
     */
    public final void callBackFailure(int state, String msg) {
        LogUtils.i("RetrievedInfoPresenter", "retrieved account request failed, state:" + state + ", msg:" + msg);
        callBackStat(state, msg);
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        callBackFailure(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
    }

    @Override
    public void onResponse(int responseCode, String response) {
        try {
            handleRetrievedInfo(new JSONObject(response));
        } catch (Exception e) {
            LogUtils.i("RetrievedInfoPresenter", "", e);
            callBackFailure(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
        }
    }

    @Override
    public void unregisterListener() {
        LogUtils.i("RetrievedInfoPresenter", "unregister retrieved account info listener");
        this.listener = null;
    }
}
