/*
 * On a new launch, or when the shared info's launchType is 1, sets startWay to 2 on the factory's
 * shared CollectorInfo. It also refreshes the time, rpk package name and top stack tag, then
 * passes the info to the factory's LogCleaner if present.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.LogCleaner;

public class LaunchInfoTask implements Task {

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void execute() {
        CollectorInfo collectorInfo = TaskFactory.InstanceHolder.getInstance().getCollectorInfo();
        LogCleaner infoHelper = TaskFactory.InstanceHolder.getInstance().getInfoHelper();
        // Until TaskFactory.init builds the info there is nothing to update.
        if (collectorInfo == null) {
            return;
        }
        if (AppStateMonitor.getInstance().isNewLaunch() || collectorInfo.launchType == 1) {
            collectorInfo.startWay = 2;
            collectorInfo.launchTime = System.currentTimeMillis();
            collectorInfo.rpkPkgName = CrashUtils.getRpkPkgName2();
            collectorInfo.tagId = CrashUtils.getTopStack();
            if (infoHelper != null) {
                infoHelper.updateInfo(collectorInfo);
            }
        }
    }
}
