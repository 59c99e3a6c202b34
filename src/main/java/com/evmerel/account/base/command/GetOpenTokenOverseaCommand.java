/*
 * Command of type getOpenTokenOversea that sends appId to the service and passes the reply to the
 * listener as JSON. Stat 200 yields partnerOpenid and openToken; every other stat yields stat and
 * msg. Stats 20002 and 441 may also start password verification. The conditions match the plain
 * token command: an activity was given, shouldVerify is set, and the activity is alive and not
 * finishing.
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

public class GetOpenTokenOverseaCommand extends Command {

    public OnAccountInfoRemouteResultListener listener;
    public WeakReference<Activity> activityRef;
    public String appId;
    public boolean shouldVerify;

    /**
     * As in the plain token command, shouldVerify stays false when no activity is passed; appId
     * and listener are stored either way.
     */
    public GetOpenTokenOverseaCommand(boolean shouldVerify, String appId, Activity activity, OnAccountInfoRemouteResultListener listener) {
        if (activity != null) {
            this.shouldVerify = shouldVerify;
            activityRef = new WeakReference<>(activity);
        }
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "getOpenTokenOversea";
    }

    @Override
    public void fillBundle(Bundle intent) {
        // appId is the only parameter this command adds to the request bundle; a null appId is put
        // as it is.
        intent.putString("appId", appId);
    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int state = resultBundle.getInt("stat", 0);
        LogUtils2.info(tag, "callBack commandID:" + commandId + ", stat : " + state);
        HashMap<String, String> response = new HashMap<>();
        // On 200 only the two result fields are copied, so that JSON has no stat key, just
        // partnerOpenid and openToken.
        if (state == 200) {
            response.put("partnerOpenid", resultBundle.getString("partnerOpenid"));
            String openToken = resultBundle.getString("openToken");
            response.put("openToken", openToken);
        } else if (state == 20002 || state == 441) {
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

        // Same fallback as the plain token command: a null conversion still gives the listener a
        // fixed stat -8 JSON string.
        Object jsonResult = AccountUtils.mapToJson(response);
        if (jsonResult != null) {
            listener.onAccountInfoResult(jsonResult.toString());
        } else {
            listener.onAccountInfoResult("{\"stat\": \"-8\",\"msg\": \"数据格式错误\",}");
        }
    }
}
