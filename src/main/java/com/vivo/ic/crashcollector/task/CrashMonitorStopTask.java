/*
 * Stops monitoring by unregistering the loader held by TaskFactory and then clearing it, so later
 * start tasks find no loader until one is set again.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.crash.monitor.BaseLoader;

public class CrashMonitorStopTask implements Task {
    @Override
    public void execute() {
        BaseLoader baseLoader = TaskFactory.InstanceHolder.getInstance().getCollector();
        if (baseLoader != null) {
            baseLoader.unregister();
            TaskFactory.InstanceHolder.getInstance().clearCollector();
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
