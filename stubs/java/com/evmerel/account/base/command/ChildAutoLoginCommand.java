package com.evmerel.account.base.command;

import android.os.Bundle;
import com.evmerel.account.base.OnChildAutoLoginListener;

/**
 * Stand-in for the account SDK's ChildAutoLoginCommand (part of the bundled account SDK that is not in the sources).
 */
public class ChildAutoLoginCommand extends Command {
    public OnChildAutoLoginListener listener;

    public ChildAutoLoginCommand(OnChildAutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "childAutoLogin";
    }

    /** Hands the account app's answer (stat, msg) to the listener. */
    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int stat = resultBundle.getInt("stat", 0);
        String msg = resultBundle.getString("msg");
        if (listener != null) {
            listener.onChildAutoLogin(stat, msg);
        }
    }
}
