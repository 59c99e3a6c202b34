/*
 * Non-cacheable task that stores 1 under the last-launch-type preference key each time it runs.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.utils.PreferenceHelper;

public class LastLaunchTypeTask implements Task {

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void execute() {
        PreferenceHelper.getInstance().putInt("vivo_crashsdk_last_launch_type", 1);
    }
}
