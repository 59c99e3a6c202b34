/*
 * Fills the current CollectorInfo with the process name and an empty apkMd5, then loads the crash
 * config and initialises UploadManager. The config and upload steps run even when there is no
 * CollectorInfo.
 */
package com.vivo.ic.crashcollector.task;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.UploadManager;
import com.vivo.ic.crashcollector.utils.ApkFileHelper;

public class ProcessInfoTask implements Task {
    @Override
    public void execute() {
        CollectorInfo info = TaskFactory.InstanceHolder.getInstance().getCollectorInfo();
        if (info != null) {
            info.processName = ApkFileHelper.getInstance().getProcessName();
            info.apkMd5 = "";
        }
        CrashConfigManager.getInstance().loadConfig();
        UploadManager.getInstance().init();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
