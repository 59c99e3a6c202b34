/*
 * Logs whether SaveResult reports a successful save, but only while CrashCollector reports recrash
 * handling as enabled (isRecrashEnbaled).
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.strategy.SaveResult;
import com.vivo.ic.crashcollector.utils.LogUtil;

public class RecrashCheckTask implements Task {
    @Override
    public void execute() {
        if (CrashCollector.getInstance().isRecrashEnbaled()) {
            LogUtil.d(TAG, "isSaveSucceed: " + SaveResult.isSaveSucceed());
        }
    }

    private static final String TAG = "RecrashCheckTask";

    @Override
    public boolean isCacheable() {
        return false;
    }
}
