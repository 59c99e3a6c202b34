/*
 * Non-cacheable task whose execute only submits CrashConfigManager.refreshConfig to the shared
 * TaskExecutor instead of running it inline; TaskFactory creates a new instance for every request.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.upload3.TaskExecutor;

public class BackgroundCollectTask implements Task {

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void execute() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CrashConfigManager.getInstance().refreshConfig();
            }
        });
    }
}
