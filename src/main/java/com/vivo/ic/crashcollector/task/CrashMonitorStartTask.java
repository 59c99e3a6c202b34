/*
 * Starts ANR monitoring by passing the CrashCollector context to the loader held by TaskFactory;
 * if no loader is set, nothing happens.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.crash.monitor.BaseLoader;

public class CrashMonitorStartTask implements Task {
    @Override
    public void execute() {
        BaseLoader baseLoader = TaskFactory.InstanceHolder.getInstance().getCollector();
        if (baseLoader != null) {
            baseLoader.loadAnr(CrashCollector.getInstance().getContext());
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
