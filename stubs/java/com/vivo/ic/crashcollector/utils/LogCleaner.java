// Stands in for the crash collector's launch-record helper: adds this launch to the kept launch
// records, keeps the foreground and background lists within their limits, and hands collected
// crash records on to the UploadManager (which keeps them; the stand-in uploader sends nothing).
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.UploadManager;
import com.vivo.ic.crashcollector.task.TaskFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogCleaner {
    public void updateInfo(CollectorInfo info) {
        CrashDataProcessor helper = TaskFactory.getInstance().getCacheHelper();
        if (helper != null && info != null) {
            helper.saveStartInfos(Collections.singletonList(info), false);
        }
    }

    public void clean(int foregroundMax, int backgroundMax) {
        trimList("vivo.foreground", foregroundMax);
        trimList("vivo.backstart", backgroundMax);
    }

    public void trim(int backgroundMax) {
        trimList("vivo.backstart", backgroundMax);
    }

    public void processInfos(List infos) {
        if (infos != null && !infos.isEmpty()) {
            UploadManager.getInstance().saveCollectorInfos("ANR", new ArrayList<CollectorInfo>(infos));
        }
    }

    private void trimList(String fileName, int max) {
        CrashDataProcessor helper = TaskFactory.getInstance().getCacheHelper();
        if (helper == null || max <= 0) {
            return;
        }
        List list = helper.loadStartInfos(fileName);
        if (list != null && list.size() > max) {
            FileUtil.saveList(new ArrayList(list.subList(list.size() - max, list.size())), fileName);
        }
    }
}
