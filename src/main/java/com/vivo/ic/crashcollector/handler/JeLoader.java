/*
 * Attaches a crash log file name to pending Java-crash records and then hands the whole list to
 * UploadManager. For each record whose crashInfo is JE, it loads a log entry for the record's
 * crash time through an ExtractorChain that holds a device extractor and a process extractor. It
 * stops at the first record that gets an entry.
 */
package com.vivo.ic.crashcollector.handler;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.upload.CrashLogEntry;
import com.vivo.ic.crashcollector.upload.ExtractorChain;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.romversion.CrashDeviceExtractor;
import com.vivo.ic.crashcollector.romversion.CrashProcessExtractor;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.UploadManager;
import com.vivo.ic.crashcollector.utils.AppUtils2;
import com.vivo.ic.crashcollector.utils.LogUtil;

import java.util.List;

public class JeLoader {

    /**
     * Static, so the system or data app type is decided once per process and reused by every
     * instance.
     */
    private static String crashType;
    private ExtractorChain logWriter = new ExtractorChain();

    public JeLoader() {
        initStrategies();
    }

    public void saveJeFile(List<CollectorInfo> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        LogUtil.i("JeLoader", "saveJeFile");
        for (CollectorInfo collectorInfo : files) {
            // Only the first JE record that finds a log entry gets logFileName, because the break
            // leaves later records untouched. All records, JE or not, are still saved below.
            if (!"JE".equals(collectorInfo.crashInfo)) {
                continue;
            }
            long crashDate = collectorInfo.crashTime;
            // The crash type is worked out only on first use and needs the collector's context at
            // that point.
            if (TextUtils.isEmpty(crashType)) {
                if (AppUtils2.isSystemApp(CrashCollector.getInstance().getContext())) {
                    crashType = "system_app_crash";
                } else {
                    crashType = "data_app_crash";
                }
            }
            CrashLogEntry crashLogEntry = UploadUtils.loadDropBoxEntry(logWriter, crashDate,
                    crashType, UploadUtils.getSourceDir("JE"));
            if (crashLogEntry != null) {
                collectorInfo.logFileName = crashLogEntry.getFileName();
                LogUtil.i("JeLoader", "je log filename is " + collectorInfo.logFileName);
                break;
            }
        }
        UploadManager.getInstance().saveCollectorInfos("JE", files);
    }

    public void initStrategies() {
        logWriter.addExtractor(new CrashDeviceExtractor());
        logWriter.addExtractor(new CrashProcessExtractor());
    }
}
