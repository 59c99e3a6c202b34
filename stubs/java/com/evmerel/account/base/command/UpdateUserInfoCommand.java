package com.evmerel.account.base.command;

import android.os.Bundle;
import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserInfoUpdateListener;
import java.util.HashMap;

/**
 * Stand-in for the account SDK's UpdateUserInfoCommand (part of the bundled account SDK that is not in the sources).
 */
public class UpdateUserInfoCommand extends Command {
    public OnUserInfoUpdateListener listener;
    public String openId;
    public HashMap<String, String> userMap;

    public UpdateUserInfoCommand(String openId, HashMap<String, String> userMap, OnUserInfoUpdateListener listener) {
        this.openId = openId;
        this.userMap = userMap;
        this.listener = listener;
    }

    @Override
    public void fillBundle(Bundle params) {
        params.putString("openid", openId);
        if (userMap != null) {
            for (String key : userMap.keySet()) {
                params.putString(key, userMap.get(key));
            }
        }
    }

    @Override
    public String getCommandType() {
        return "updateUserInfo";
    }

    /** Hands the account app's answer (stat, msg) to the listener. */
    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int stat = resultBundle.getInt("stat", 0);
        String msg = resultBundle.getString("msg");
        if (listener != null) {
            listener.userInfoUpdate(new AccountSDKRspCode(stat, msg), stat == 200 ? resultBundle : null);
        }
    }
}
