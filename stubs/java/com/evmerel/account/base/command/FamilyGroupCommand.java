package com.evmerel.account.base.command;

import android.os.Bundle;
import android.content.Context;
import com.evmerel.account.base.OnFamilyGroupRealTimeListener;

/**
 * Stand-in for the account SDK's FamilyGroupCommand (part of the bundled account SDK that is not in the sources).
 */
public class FamilyGroupCommand extends Command {
    public OnFamilyGroupRealTimeListener listener;

    public FamilyGroupCommand(OnFamilyGroupRealTimeListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    public String getCommandType() {
        return "getFamilyGroupRealTime";
    }

    /** Hands the account app's answer (stat, msg) to the listener. */
    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int stat = resultBundle.getInt("stat", 0);
        String msg = resultBundle.getString("msg");
        if (listener != null) {
            listener.onFamilyGroupRealTime(stat, msg);
        }
    }
}
