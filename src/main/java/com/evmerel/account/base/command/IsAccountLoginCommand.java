/*
 * Command of type isAccountLogin that reports to an optional listener whether an account is logged
 * in.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;

import com.evmerel.account.base.OnAccountsLoginListener;
import com.evmerel.account.base.utils.LogUtils2;

public class IsAccountLoginCommand extends Command {

    public OnAccountsLoginListener listener;

    public IsAccountLoginCommand(OnAccountsLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "isAccountLogin";
    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        // A missing stat reads as 0 and falls to the else branch. Only stat 200 reads isLogin and
        // reports the message success; every other stat reports false with the service's msg.
        int stat = resultBundle.getInt("stat", 0);
        LogUtils2.debug(tag, "callBack commandID:" + commandId + ", stat : " + stat);
        if (stat == 200) {
            boolean isLogin = resultBundle.getBoolean("isLogin");
            if (listener != null) listener.onAccountLogin(stat, isLogin, "success");
        } else {
            String msg = resultBundle.getString("msg");
            if (listener != null) listener.onAccountLogin(stat, false, msg);
        }
    }
}
