/*
 * Asks the LogCleaner held by TaskFactory to clean stored records, using the foreground and
 * background maximum counts read from CrashConfigManager on each run; without a cleaner it does
 * nothing.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.utils.LogCleaner;

public class LogCleanTask implements Task {
    @Override
    public void execute() {
        LogCleaner cleaner = TaskFactory.InstanceHolder.getInstance().getInfoHelper();
        if (cleaner != null) {
            cleaner.clean(CrashConfigManager.getInstance().getForegroundMaxTimes(),
                    CrashConfigManager.getInstance().getBackMaxTimes());
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
