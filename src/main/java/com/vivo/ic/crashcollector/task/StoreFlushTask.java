/*
 * Calls flush on the CrashDataProcessor held by TaskFactory when one is set, and returns true from
 * isCacheable.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.utils.CrashDataProcessor;

public class StoreFlushTask implements Task {
    @Override
    public void execute() {
        CrashDataProcessor helper = TaskFactory.InstanceHolder.getInstance().getCacheHelper();
        if (helper != null) {
            helper.flush();
        }
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
