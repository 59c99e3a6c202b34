/*
 * Schedules the real lose advertising to start later. It sets an alarm for the
 * execute-lose-advertise action at the current time plus the phone-lose interval from the default
 * settings, and always passes. The interval is read once for the log and again for the alarm.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class PrepareSendLoseAdTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|PrepareSendLoseAdTask",
                "prepare advertise after " + DefaultSetHelper.getInstance().getPhoneLoseInterval());
        AlarmScheduler.setAlarm("com.vivo.findphone.action.ACTION_FIND_NETWORK_REAL_EXECUTE_LOSE_ADVERTISE",
                System.currentTimeMillis() + DefaultSetHelper.getInstance().getPhoneLoseInterval(), 1);
        return true;
    }
}
