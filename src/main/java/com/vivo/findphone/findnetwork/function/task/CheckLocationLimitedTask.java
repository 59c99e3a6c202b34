/*
 * Limits locating for a scanned eid by how recently a location was last taken. It fails when the
 * info is null or has no scanned eid. Otherwise it compares the absolute gap between the
 * elapsed-realtime clock and the stored last location time with the per-day interval from the
 * default settings.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.os.SystemClock;
import android.text.TextUtils;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class CheckLocationLimitedTask implements FindNetWorkTask  {

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|CheckLocationLimitedTask", "execute CheckLocationLimitedTask");
        if (findNetWorkInfo == null || TextUtils.isEmpty(findNetWorkInfo.getScannedEid())) {
            return false;
        }

        long lastLocationTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_LAST_LOCATION_TIME", 0L);
        long interval = Math.abs(SystemClock.elapsedRealtime() - lastLocationTime);
        long setInterval = DefaultSetHelper.getInstance().getLocationTimeIntervalPerDay();
        FindPhoneLog.logDebug("FindNetWork|CheckLocationLimitedTask", "lastLocationTime："
                + lastLocationTime + " interval：" + interval + "setInterval" + setInterval);
        // A gap equal to the interval still counts as limited. Example: interval 60000, stored
        // 100000, now 130000 gives a gap of 30000, so failure code 34 is reported under step "3"
        // and the step fails. With no stored time, the default 0 makes the gap the whole elapsed
        // time since boot.
        if (interval <= setInterval) {
            Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()),
                    "3", String.valueOf(34), "");
            FindPhoneLog.logDebug("FindNetWork|CheckLocationLimitedTask", "location limit per eid");
            return false;
        }
        return true;
    }
}
