/*
 * Enforces two daily limits read from stored settings. It appends status 24 when the scanned count
 * for today reaches its cap, and status 25 when the started-scan count does. Both checks run, so
 * both statuses can be appended in one call. A null role fails before anything is read.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.format.DateUtils;

import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

public class CheckScanLimitedTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        if (role == null) {
            return false;
        }

        long startScanDay = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_DAY", 0L);
        int scanTimes = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_TIMES", 0);
        int hasScannedTimes = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.FIND_NETWORK_HAS_SCANED_TIMES", 0);
        // When no last scan time is stored, the default is the current time, so the second check
        // treats its counter as belonging to today.
        long lastScanTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_LAST_SCAN_TIME", System.currentTimeMillis());

        boolean isCheckDevice = true;
        // Each counter is compared only if its own day is today; an older day skips that limit.
        // Example: with a limit of 5, a start day of today and 5 scans counted, status 24 is
        // appended.
        if (DateUtils.isToday(startScanDay) && hasScannedTimes >= DefaultSetHelper.getInstance().getHasScannedTimesPerDay()) {
            FindPhoneLog.logDebug("FindNetWork|CheckScanLimitedTask", "today has scanned times over limit");
            isCheckDevice = false;
            role.appendDeviceType(24);
        }

        if (DateUtils.isToday(lastScanTime) && scanTimes >= DefaultSetHelper.getInstance().getStartScanTimesPerDay()) {
            FindPhoneLog.logDebug("FindNetWork|CheckScanLimitedTask", "today start scan times per day over limit");
            isCheckDevice = false;
            role.appendDeviceType(25);
        }

        return isCheckDevice;
    }
}
