/*
 * Reads this app's ANR entries from the system DropBox, starting after lastReadTime. It keeps only
 * those whose first 400 bytes match the extractor chain and compresses each one to a file. It then
 * builds one CollectorInfo per file from the values the extractors pulled out. The same chain,
 * filled once in the constructor, serves both the match test and the field extraction, and
 * loadAnrList looks extractors up by the names registered there. lastReadTime and
 * lastLauncherInfo, set by loadAnr, give the time window and the template record.
 */
package com.vivo.ic.crashcollector.crash.monitor;

import android.content.Context;
import android.os.DropBoxManager;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.upload.CrashLogEntry;
import com.vivo.ic.crashcollector.upload.ExtractorChain;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.romversion.AnrMainStackExtractor;
import com.vivo.ic.crashcollector.romversion.AnrMainThreadStatusExtractor;
import com.vivo.ic.crashcollector.romversion.AnrSubjectStackExtractor;
import com.vivo.ic.crashcollector.romversion.CrashDeviceExtractor;
import com.vivo.ic.crashcollector.romversion.CrashFBGroundExtractor;
import com.vivo.ic.crashcollector.romversion.CrashPkgVerExtractor;
import com.vivo.ic.crashcollector.romversion.CrashProcessExtractor;
import com.vivo.ic.crashcollector.romversion.RomVersionExtractor;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.UploadManager;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.DropBoxHelper;
import com.vivo.ic.crashcollector.utils.IoUtils;
import com.vivo.ic.crashcollector.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DropBoxLoader extends BaseLoader {
    /**
     * The loop runs while i is at most 50, so up to 51 DropBox entries are examined per load.
     */
    private static final int MAX_READ_LOG_COUNT = 50;
    private static final String TAG = "DropBoxLoader";
    private ExtractorChain extractors = new ExtractorChain();
    public DropBoxLoader() {
        registerExtractors();
    }
    @Override
    public List<CollectorInfo> loadAnrList() {
        ArrayList arrayList = new ArrayList();
        // A stored time in the future, for example after the clock was moved back, is pulled back
        // to now.
        if (this.lastReadTime > System.currentTimeMillis()) {
            this.lastReadTime = System.currentTimeMillis();
        }
        // Look back at most 30 days
        if (System.currentTimeMillis() - this.lastReadTime >= 2592000000L) {
            this.lastReadTime = System.currentTimeMillis() - 2592000000L;
        }
        ExtractorChain extractorChain = this.extractors;
        long j3 = this.lastReadTime;
        String anrType = getAnrType();
        String sourceDir = UploadUtils.getSourceDir("ANR");
        ArrayList arrayList2 = new ArrayList();
        Context context = CrashCollector.getInstance().getContext();
        // The first lookup uses the possibly clamped lower bound for the tag chosen by getAnrType.
        DropBoxManager.Entry entry = DropBoxHelper.getInstance(context).getEntry(anrType, j3);
        LogUtil.info("LoadHelper", anrType + (entry == null ? " entry is null" : " entry is not null "));
        for (int i = 0; entry != null && i <= MAX_READ_LOG_COUNT; i++) {
            long timeMillis = entry.getTimeMillis();
            BufferedInputStream bufferedInputStream = null;
            try {
                InputStream inputStream = entry.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream);
                // Peek at the head of the entry to decide whether it belongs to this app
                bufferedInputStream.mark(400);
                byte[] bArr = new byte[400];
                bufferedInputStream.read(bArr);
                // Rewinding hands the full entry, including the peeked bytes, to compressStream; a
                // short read leaves the rest of the 400-byte buffer as zeros for the match test.
                bufferedInputStream.reset();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
                if (UploadUtils.isMatchingLog(extractorChain, byteArrayInputStream)) {
                    // An empty path means nothing was written, and the entry is skipped.
                    String compressStream = UploadManager.getInstance().compressStream(bufferedInputStream, timeMillis, anrType, sourceDir);
                    if (!TextUtils.isEmpty(compressStream)) {
                        File file = new File(compressStream);
                        GZIPInputStream gZIPInputStream = new GZIPInputStream(new FileInputStream(file));
                        arrayList2.add(new CrashLogEntry(anrType, timeMillis, gZIPInputStream, file.getName()));
                    }
                }
            } catch (Exception e) {
                LogUtil.info("LoadHelper", e.getMessage(), e);
            } finally {
                // Closed on every iteration, even after an exception, before the next entry is
                // fetched.
                entry.close();
                IoUtils.closeQuietly(bufferedInputStream);
            }
            // This entry's time becomes the lower bound for the next lookup, which moves the scan
            // forward.
            entry = DropBoxHelper.getInstance(context).getEntry(anrType, timeMillis);
        }
        // An entry is still open only when the count limit ended the loop.
        if (entry != null) {
            entry.close();
        }
        if (arrayList2.isEmpty()) {
            return arrayList;
        }
        LogUtil.info(TAG, "find anr list:" + arrayList2.size());
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            CrashLogEntry crashLogEntry = (CrashLogEntry) it.next();
            long j4 = this.lastReadTime;
            CollectorInfo collectorInfo = TaskFactory.getInstance().getCollectorInfo();
            if (collectorInfo == null) {
                collectorInfo = null;
            } else {
                try {
                    // The saved launcher info is the template when present; otherwise the current
                    // info is cloned, with launchTime set to the lower bound and both types set to
                    // 2. A clone is made so no two records share one object.
                    if (this.lastLauncherInfo != null) {
                        collectorInfo = (CollectorInfo) this.lastLauncherInfo.clone();
                    } else {
                        collectorInfo = (CollectorInfo) collectorInfo.clone();
                        collectorInfo.launchTime = j4;
                        collectorInfo.launchType = 2;
                        collectorInfo.crashType = 2;
                    }
                    collectorInfo.isCrash = 1;
                    collectorInfo.crashInfo = "ANR";
                } catch (CloneNotSupportedException e3) {
                    LogUtil.error("BaseLoader", e3.getMessage());
                }
            }
            // An entry is dropped when no current collector info is available.
            if (collectorInfo != null && crashLogEntry != null) {
                GZIPInputStream stream = crashLogEntry.getStream();
                // Runs the decompressed log through the same chain before the extractors are read
                // below; the match result is not used here.
                UploadUtils.isMatchingLog(this.extractors, stream);
                CrashFBGroundExtractor crashFBGroundExtractor = (CrashFBGroundExtractor) this.extractors.get("CrashFBGroundExtractor");
                CrashPkgVerExtractor crashPkgVerExtractor = (CrashPkgVerExtractor) this.extractors.get("CrashPkgVerExtractor");
                CrashProcessExtractor crashProcessExtractor = (CrashProcessExtractor) this.extractors.get("CrashProcessExtractor");
                RomVersionExtractor crashRomVerExtractor = (RomVersionExtractor) this.extractors.get("CrashRomVerExtractor");
                AnrMainThreadStatusExtractor anrMainThreadStatusExtractor = (AnrMainThreadStatusExtractor) this.extractors.get("AnrMainThreadStatusExtractor");
                AnrMainStackExtractor anrMainStackExtractor = (AnrMainStackExtractor) this.extractors.get("AnrMainStackExtractor");
                AnrSubjectStackExtractor anrSubjectStackExtractor = (AnrSubjectStackExtractor) this.extractors.get("AnrSubjectStackExtractor");
                collectorInfo.crashTime = crashLogEntry.getTime();
                // Defaults to 2 when the foreground or background value cannot be extracted.
                collectorInfo.crashType = ((Integer) UploadUtils.extractValue(crashFBGroundExtractor, Integer.valueOf(2))).intValue();
                // Defaults fall back to the template's values, so fields missing from the log keep
                // the launcher info.
                collectorInfo.versionName = (String) UploadUtils.extractKeyedValue(crashPkgVerExtractor, "verName", collectorInfo.versionName);
                try {
                    // A non-numeric version code is logged, and the template value stays.
                    String str = (String) UploadUtils.extractKeyedValue(crashPkgVerExtractor, "verCode", "");
                    if (!TextUtils.isEmpty(str)) {
                        collectorInfo.versionCode = Integer.parseInt(str);
                    }
                } catch (NumberFormatException e4) {
                    LogUtil.error(TAG, "versioncode parse error", e4);
                }
                collectorInfo.processName = (String) UploadUtils.extractValue(crashProcessExtractor, collectorInfo.processName);
                collectorInfo.rv = (String) UploadUtils.extractValue(crashRomVerExtractor, collectorInfo.rv);
                collectorInfo.anrThreadStatus = (String) UploadUtils.extractValue(anrMainThreadStatusExtractor, "");
                String str2 = (String) UploadUtils.extractKeyedValue(anrMainStackExtractor, "stack_id", "");
                String str3 = (String) UploadUtils.extractKeyedValue(anrMainStackExtractor, "stack_content", "");
                // If the main-thread stack lacks either an id or content, both are taken from the
                // subject stack instead, so the id and content come from the same source.
                if (TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) {
                    str2 = (String) UploadUtils.extractKeyedValue(anrSubjectStackExtractor, "stack_id", "");
                    str3 = (String) UploadUtils.extractKeyedValue(anrSubjectStackExtractor, "stack_content", "");
                }
                // When neither stack gives an id, a fixed fallback is used, with its first three
                // word characters replaced by "anr".
                if (TextUtils.isEmpty(str2)) {
                    str2 = "f2ea3bc8d38f672e57be5affe1d984ed35702379bc9fb12925c519f243607ee9".replaceFirst("\\w{3}", "anr");
                }
                collectorInfo.stackId = str2;
                if (CrashCollector.getInstance().isSendLog() && !TextUtils.isEmpty(str3)) {
                    // Only when log sending is on; content is capped at 3000 characters, so a
                    // 5000-character stack keeps its first 3000.
                    collectorInfo.error_log = str3.substring(0, Math.min(3000, str3.length()));
                }
                collectorInfo.logFileName = crashLogEntry.getFileName();
                // Computed last, after every other field is set.
                collectorInfo.exceptionId = CrashUtils.generateExceptionId(collectorInfo);
                arrayList.add(collectorInfo);
            }
        }
        return arrayList;
    }

    /**
     * Called from the constructor; the names later passed to extractors.get must belong to
     * instances added here.
     */
    public void registerExtractors() {
        this.extractors.add(new CrashDeviceExtractor());
        this.extractors.add(new CrashFBGroundExtractor());
        this.extractors.add(new CrashPkgVerExtractor());
        this.extractors.add(new CrashProcessExtractor());
        this.extractors.add(new RomVersionExtractor());
        this.extractors.add(new AnrMainThreadStatusExtractor());
        this.extractors.add(new AnrMainStackExtractor());
        this.extractors.add(new AnrSubjectStackExtractor());
    }
}
