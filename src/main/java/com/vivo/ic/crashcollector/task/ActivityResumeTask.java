/*
 * Cacheable task that logs and asks BaseLoader to save the current launcher information each time
 * it runs; TaskFactory reuses one instance.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.crash.monitor.BaseLoader;
import com.vivo.ic.crashcollector.utils.LogUtil;

public class ActivityResumeTask implements Task {

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void execute() {
        LogUtil.d("ActivityResumeTask", "updateCurrentLauncherInfo when resume");
        BaseLoader.saveLauncherInfo();
    }
}
