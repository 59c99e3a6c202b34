package com.evmerel.account.base.command;

import android.os.Bundle;
import com.evmerel.account.base.OnGetChildAccountInfoListener;

/**
 * Stand-in for the account SDK's ChildAccountInfoCommand (part of the bundled account SDK that is not in the sources).
 */
public class ChildAccountInfoCommand extends Command {
    public OnGetChildAccountInfoListener listener;

    public ChildAccountInfoCommand(OnGetChildAccountInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "getChildAccountInfo";
    }

    /** Hands the account app's answer (stat, msg) to the listener. */
    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int stat = resultBundle.getInt("stat", 0);
        String msg = resultBundle.getString("msg");
        if (listener != null) {
            listener.onGetChildAccountInfo(stat, msg);
        }
    }
}
