/*
 * Trims stored records through the LogCleaner held by TaskFactory, passing only the background
 * maximum count from CrashConfigManager; without a cleaner it does nothing.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.utils.LogCleaner;

public class LogTrimTask implements Task {
    @Override
    public void execute() {
        LogCleaner cleaner = TaskFactory.InstanceHolder.getInstance().getInfoHelper();
        if (cleaner != null) {
            cleaner.trim(CrashConfigManager.getInstance().getBackMaxTimes());
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
