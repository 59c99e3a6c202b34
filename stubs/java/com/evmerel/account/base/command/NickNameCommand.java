package com.evmerel.account.base.command;

import android.os.Bundle;
import android.content.Context;
import com.evmerel.account.base.OnNickNameRealTimeListener;

/**
 * Stand-in for the account SDK's NickNameCommand (part of the bundled account SDK that is not in the sources).
 */
public class NickNameCommand extends Command {
    public OnNickNameRealTimeListener listener;

    public NickNameCommand(OnNickNameRealTimeListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "getNickNameRealTime";
    }

    /** Hands the account app's answer (stat, msg) to the listener. */
    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int stat = resultBundle.getInt("stat", 0);
        String msg = resultBundle.getString("msg");
        if (listener != null) {
            listener.onNickNameRealTime(stat, msg);
        }
    }
}
