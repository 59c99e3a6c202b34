/*
 * Command of type getOpenToken that sends no extra parameters and turns the service's reply into a
 * JSON string for the caller's listener. On stat 200 the map carries opentoken, username and
 * openid; on any other stat it carries stat and msg. For 20002 it can also open password
 * verification through the account manager. That happens only when an activity was given,
 * verification was requested, and that activity is still alive and not finishing.
 */
package com.evmerel.account.base.command;

import android.app.Activity;
import android.os.Bundle;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GetOpenTokenCommand extends Command {

    public OnAccountInfoRemouteResultListener listener;
    /**
     * Held weakly so a pending command does not keep the calling activity alive.
     */
    public WeakReference<Activity> activityRef;
    public boolean shouldVerify;

    /**
     * shouldVerify is stored only together with a non-null activity; without one it stays false,
     * and the 20002 branch never starts verification.
     */
    public GetOpenTokenCommand(boolean shouldVerify, Activity activity, OnAccountInfoRemouteResultListener listener) {
        if (activity != null) {
            this.shouldVerify = shouldVerify;
            activityRef = new WeakReference<>(activity);
        }
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "getOpenToken";
    }

    @Override
    public void fillBundle(Bundle intent) {

    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int state = resultBundle.getInt("stat", 0);
        LogUtils2.info(tag, "callBack commandID:" + commandId + ", stat : " + state);
        HashMap<String, String> response = new HashMap<>();
        if (state == 200) {
            String opentoken = resultBundle.getString("opentoken");
            String openid = resultBundle.getString("openid");
            String nickName = resultBundle.getString("username");
            response.put("opentoken", opentoken);
            response.put("username", nickName);
            response.put("openid", openid);
        } else if (state == 20002) {
            if (shouldVerify) {
                Activity activity = activityRef == null ? null : activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    BBKAccountManager.getInstance(AccountBaseLib.getContext())
                            .verifyPasswordInfo(1, AccountBaseLib.getContext().getPackageName(), activityRef.get(), null);
                }
            }

            response.put("stat", String.valueOf(state));
            response.put("msg", resultBundle.getString("msg"));
        } else {
            response.put("stat", String.valueOf(state));
            response.put("msg", resultBundle.getString("msg"));
        }

        // mapToJson may return null; the listener then still receives a fixed fallback JSON with
        // stat -8, so it is called on every path.
        Object jsonResult = AccountUtils.mapToJson(response);
        if (jsonResult != null) {
            listener.onAccountInfoResult(jsonResult.toString());
        } else {
            listener.onAccountInfoResult("{\"stat\": \"-8\",\"msg\": \"数据格式错误\",}");
        }
    }
}
