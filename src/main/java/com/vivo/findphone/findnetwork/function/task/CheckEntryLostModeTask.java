/*
 * Fails the check when the stored lost-mode flag is set, appending status 22 to the role. An
 * absent flag counts as false. A null role fails before the flag is read, and in every other case
 * the check passes.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.findnetwork.role.BaseFindNetWorkRole;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class CheckEntryLostModeTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        if (role == null) {
            return false;
        }

        if(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false)){
            int status = 22;
            role.appendDeviceType(status);
            return false;
        }

        return true;
    }
}
