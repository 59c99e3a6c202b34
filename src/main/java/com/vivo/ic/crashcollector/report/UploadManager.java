/*
 * Stores crash records as serialized files in a per-tag directory, then uploads each one with its
 * matching log file from a source directory through one shared singleton. saveCollectorInfos
 * writes each CollectorInfo with Java serialization. upload, once init has run, hands uploadFiles
 * to TaskExecutor. uploadFiles prunes old files, pairs each record with a log whose name contains
 * the record's logFileName, checks the size, posts the log, and deletes both on success. The
 * success, failure and total counters feed canUpload, which is checked again before every file.
 * compressStream separately gzips a stream into a directory, stopping at the configured size
 * limit.
 */
package com.vivo.ic.crashcollector.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.upload2.CrashReportClient;
import com.vivo.ic.crashcollector.task.AppStateMonitor;
import com.vivo.ic.crashcollector.upload3.HashUtils;
import com.vivo.ic.crashcollector.upload3.TaskExecutor;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.ConfigInfo;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.ic.crashcollector.utils.IoUtils;
import com.vivo.ic.crashcollector.utils.AppUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class UploadManager {
    /**
     * Double-checked locking; volatile ensures that a thread reading a non-null instance outside
     * the lock sees a fully constructed object.
     */
    private static volatile UploadManager instance;
    /**
     * These counters last as long as the singleton and nothing here resets them, so once a cap in
     * canUpload is reached, uploads stay blocked for the rest of the process.
     */
    private volatile int successCount;
    private volatile int failedCount;
    /**
     * Set to the entry count of the crash directory on each uploadFiles pass and sent as
     * num_current in cap reports.
     */
    private volatile int totalFileCount;
    /**
     * Set only by init, and only when not oversea; upload does nothing while it is false.
     */
    private boolean initialized;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Three gates in order: oversea runtime, a missing config model, then needUpload, which must
     * equal exactly 1 (0 or 2 both disable upload).
     */
    private boolean isUploadEnabled() {
        if (CollectorRuntime.getInstance().isOversea()) {
            LogUtil.debug("UploadManager", "checkEnv\uff01 OverSea");
            return false;
        } else {
            ConfigInfo configInfo = CrashConfigManager.getInstance().getConfigModel();
            if (configInfo == null) {
                LogUtil.info("UploadManager", "\uff01mConfigInfo");
                return false;
            } else if (configInfo.getNeedUpload() != 1) {
                LogUtil.info("UploadManager", "config not need upload");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Only increments; canUpload compares this count with getMaxUploadFailedCount to stop the
     * upload loop.
     */
    private void recordUploadFailure() {
        ++this.failedCount;
        LogUtil.debug("UploadManager", "uploadFailed " + this.failedCount);
    }

    /**
     * Persists each record under the tag's crash directory, using logFileName as the file name, so
     * that uploadFiles can later pair it with a log file.
     */
    public void saveCollectorInfos(String tag, List<CollectorInfo> callStackInfos) {
        if (!callStackInfos.isEmpty() && this.isUploadEnabled()) {
            String dirPath = UploadUtils.getSourceDir(tag);
            File dirFile = new File(dirPath);
            File[] fileArr;
            // The limit counts entries in the source directory, not the crash directory. With a
            // max upload count of 10, 11 entries reject the whole batch and exactly 10 pass. The
            // config model is non-null here because isUploadEnabled just checked it.
            if (dirFile.exists() && (fileArr = dirFile.listFiles()) != null && fileArr.length > CrashConfigManager.getInstance().getConfigModel().getMaxUploadCount()) {
                LogUtil.info("UploadManager", tag + " save crash file over limit");
                return;
            }

            for (CollectorInfo collectorInfo : callStackInfos) {
                // Null entries and entries without a logFileName are skipped. An existing file
                // with the same name is never overwritten, so the first record saved under a name
                // wins.
                if (collectorInfo != null && !TextUtils.isEmpty(collectorInfo.logFileName)) {
                    LogUtil.debug("UploadManager", tag + " save crash logFileName " + collectorInfo.logFileName);
                    File logFile = new File(UploadUtils.getCrashDir(tag, collectorInfo.logFileName));
                    if (!logFile.exists()) {
                        String crashInfo = collectorInfo.logFileName;
                        // Without a context the entry is skipped and nothing is written for it.
                        if (CrashCollector.getInstance().getContext() == null) {
                            LogUtil.error("UploadUtils", "context is null!!!");
                            continue;
                        }
                        File infoFile = new File(UploadUtils.getCrashDir(tag, crashInfo));
                        if (!infoFile.exists()) {
                            // A failed createNewFile is only logged; FileOutputStream below then
                            // either creates the file itself or throws into the catch.
                            try {
                                infoFile.createNewFile();
                            } catch (Exception e) {
                                LogUtil.error("UploadUtils", e.getMessage());
                            }
                        }
                        // Both streams are closed in finally. The object stream goes first so its
                        // buffered bytes reach the file stream; the second close is then harmless.
                        ObjectOutputStream objectOut = null;
                        FileOutputStream fileOut = null;
                        try {
                            fileOut = new FileOutputStream(infoFile);
                            objectOut = new ObjectOutputStream(fileOut);
                            // Any write failure, such as a non-serializable field, is only logged,
                            // and the loop goes on to the next entry.
                            objectOut.writeObject(collectorInfo);
                            objectOut.flush();
                        } catch (Exception e) {
                            LogUtil.error("UploadUtils", "writeObjectToFile Exception ", e);
                        } finally {
                            try {
                                if (objectOut != null) {
                                    objectOut.close();
                                }
                                if (fileOut != null) {
                                    fileOut.close();
                                }
                            } catch (Exception e) {
                                LogUtil.error("UploadUtils", "writeObjectToFile finally ", e);
                            }
                        }
                    }
                }
            }
        } else {
            return;
        }

    }

    /**
     * Repeated calls are no-ops after success. In the oversea case, initialized stays false, so
     * later calls check again and upload keeps refusing.
     */
    public void init() {
        if (!this.initialized) {
            if (CollectorRuntime.getInstance().isOversea()) {
                LogUtil.error("UploadManager", "OverSea cannot use anr file upload\uff01\uff01\uff01");
                return;
            }
            this.initialized = true;
        }
    }

    /**
     * canUpload runs on the calling thread as a quick filter; uploadFiles checks it again before
     * each file.
     */
    public void upload(final String tag) {
        if (!this.initialized) {
            LogUtil.info("UploadManager", tag + " try upload not init ");

        } else if (!this.canUpload()) {
            LogUtil.info("UploadManager", tag + " try upload !checkEnv ");

        } else {
            // File scanning and network work are handed to TaskExecutor instead of running inside
            // upload.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    UploadManager.uploadFiles(UploadManager.this, tag);
                }
            });
        }
    }

    public static void uploadFiles(UploadManager manager, String tag) {
        // Without an upload directory, nothing is pruned or uploaded.
        if (!TextUtils.isEmpty(UploadUtils.getUploadDir())) {
            try {
                // Pruning comes first so that files older than the expiry window are never sent.
                manager.deleteExpiredFiles(UploadUtils.getCrashDir(tag, ""));
                manager.deleteExpiredFiles(UploadUtils.getSourceDir(tag));
                File logfileDir = new File(UploadUtils.getCrashDir(tag, ""));
                if (logfileDir.exists()) {
                    File[] fileList = logfileDir.listFiles();
                    if (fileList != null) {
                        // Counts every entry, directories included, before any are skipped.
                        manager.totalFileCount = fileList.length;
                        int i = 0;
                        // canUpload is checked before each file, so counters changed in one pass
                        // stop the loop. With a max upload count of 5, the loop ends right after
                        // the fifth success.
                        for (int length = fileList.length; i < length && manager.canUpload(); ++i) {
                            File fileIndex = fileList[i];
                            if (fileIndex != null && fileIndex.exists() && !fileIndex.isDirectory()) {
                                try {
                                    // The record is read back by its file name from the tag's
                                    // crash directory.
                                    CollectorInfo getCollectorInfo = UploadUtils.readCollectorInfo(tag, fileIndex.getName());
                                    if (getCollectorInfo != null && !TextUtils.isEmpty(getCollectorInfo.logFileName)) {
                                        String getLogFileName = getCollectorInfo.logFileName;
                                        String exceptionLogFileDir = UploadUtils.getSourceDir(tag);
                                        String logFilePath = "";
                                        if (!TextUtils.isEmpty(getLogFileName)) {
                                            File exceptionLogFileDirFile = new File(exceptionLogFileDir);
                                            if (exceptionLogFileDirFile.exists()) {
                                                File[] exceptionLogFileDirFileList = exceptionLogFileDirFile.listFiles();
                                                if (exceptionLogFileDirFileList != null) {
                                                    for (int j = 0; j < exceptionLogFileDirFileList.length; ++j) {
                                                        File indexFile = exceptionLogFileDirFileList[j];
                                                        // Takes the first entry in listing order whose name
                                                        // contains logFileName; for example, a logFileName
                                                        // of anr_42 matches anr_42.txt.gz.
                                                        if (indexFile != null && indexFile.exists() && !TextUtils.isEmpty(indexFile.getName()) && indexFile.getName().contains(getLogFileName)) {
                                                            logFilePath = indexFile.getAbsolutePath();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // With no matching log, the record is counted as a failure
                                        // and deleted, so it is not retried.
                                        if (TextUtils.isEmpty(logFilePath)) {
                                            LogUtil.info("UploadManager", "file path is empty!");
                                            manager.recordUploadFailure();
                                            fileIndex.delete();

                                        } else {
                                            File logFile = new File(logFilePath);
                                            LogUtil.debug("UploadManager", tag + " logfile name is: " + logFile.getName() + " and size is:" + logFile.length());
                                            // An oversize log and its record are both deleted.
                                            // checkFileSize has already counted the failure and
                                            // sent its report.
                                            if (!manager.checkFileSize(logFile)) {
                                                fileIndex.delete();
                                                manager.deleteLocalFile(logFile);
                                            } else if (manager.uploadFile(getCollectorInfo, logFile)) {
                                                LogUtil.info("UploadManager", tag + " uploadFile , uploadSuccess");
                                                fileIndex.delete();
                                                manager.deleteLocalFile(logFile);
                                                ++manager.successCount;
                                                LogUtil.debug("UploadManager", "uploadSuccess " + manager.successCount);
                                            } else {
                                                LogUtil.info("UploadManager", tag + " uploadFile , failed");
                                                manager.recordUploadFailure();
                                            }
                                        }
                                    } else {
                                        // An unreadable record, or one without a logFileName, is
                                        // counted as a failure and deleted.
                                        manager.recordUploadFailure();
                                        fileIndex.delete();
                                    }
                                } catch (Exception e) {
                                    // An exception for one file is logged and the loop moves on to
                                    // the next file.
                                    LogUtil.error("UploadManager", tag + " uploadFiles", e);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.error("UploadManager", tag + " uploadFiles", e);
            }

        }
    }

    /**
     * Files whose path contains the dropbox system directory are never deleted here; only copies
     * in this collector's own directories are removed.
     */
    private void deleteLocalFile(File file) {
        try {
            if (!file.getAbsolutePath().contains("/data/system/dropbox/")) {
                file.delete();
            }

        } catch (Exception e) {
            LogUtil.error("UploadManager", e.getMessage());
        }
    }

    /**
     * Checks gates in order: upload enabled, user network consent, SDK limit, positive caps, an
     * active non-mobile connection, foreground state, then the success and failure caps. Any
     * failing gate returns false.
     */
    private boolean canUpload() {
        if (!this.isUploadEnabled()) {
            return false;
        } else {
            ConfigInfo configInfo = CrashConfigManager.getInstance().getConfigModel();
            if (configInfo == null) {
                return false;
            } else {
                IUserConfig userConfig = CrashCollector.getInstance().getIUserConfig();
                // A null user config places no restriction on network access.
                if (userConfig != null) {
                    if (!userConfig.isUserAllowAccessNet()) {
                        LogUtil.info("UploadManager", "user not allow acccess net,stop work!!!!");
                        return false;
                    }
                }

                int limitSdkVersion = configInfo.getCrashLogUploadLimitAn();
                // A limit of -1 turns this gate off. With a limit of 30, SDK 30 and above are
                // refused.
                if (limitSdkVersion != -1 && Build.VERSION.SDK_INT >= limitSdkVersion) {
                    LogUtil.info("UploadManager", "limit an Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
                    return false;
                } else if (configInfo.getMaxUploadCount() <= 0) {
                    LogUtil.info("UploadManager", "max upload count <=0");
                    return false;
                } else if (configInfo.getMaxUploadFailedCount() <= 0) {
                    LogUtil.info("UploadManager", "max upload failed count <=0");
                    return false;
                } else {
                    // A null context throws inside the try. That is caught, networkInfo stays
                    // null, and the method returns false.
                    Context context = CrashCollector.getInstance().getContext();
                    NetworkInfo networkInfo = null;
                    try {
                        // The string "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (Exception e) {
                        LogUtil.error("UploadUtils", e.getMessage());
                    }

                    if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        int networkType = networkInfo.getType();
                        // mobile data connections are not used for uploading
                        if (networkType == 0) {
                            LogUtil.info("UploadManager", "\uff01isWiFiConnected");
                            return false;
                        } else if (AppStateMonitor.getInstance().isBackground()) {
                            LogUtil.info("UploadManager", "isBackground");
                            return false;
                        } else if (configInfo.getMaxUploadCount() <= 0 || this.successCount < configInfo.getMaxUploadCount()) {
                            // With a max failed count of 3, a failedCount of 3 sends report 38
                            // carrying totalFileCount and stops further uploads.
                            if (configInfo.getMaxUploadFailedCount() > 0 && this.failedCount >= configInfo.getMaxUploadFailedCount()) {
                                LogUtil.info("UploadManager", "mCurrentFailedCount " + this.failedCount);
                                Map failedParams = new HashMap<>();
                                failedParams.put("num_current", String.valueOf(this.totalFileCount));
                                // The report is sent each time canUpload hits a cap, so every
                                // later upload call sends another one.
                                this.reportEvent(38, configInfo, failedParams);
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            LogUtil.info("UploadManager", "mCurrentSuccessCount " + this.successCount);
                            Map successParams = new HashMap<>();
                            successParams.put("num_current", String.valueOf(this.totalFileCount));
                            this.reportEvent(35, configInfo, successParams);
                            return false;
                        }

                    } else {
                        LogUtil.info("UploadManager", "\uff01isWiFiConnected");
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Ignores a non-positive origin and turns null params into an empty map. For origins 35, 36,
     * 37 and 38, it adds num_config holding the max upload count, time, size and failed count
     * respectively. Any other origin is sent without num_config.
     */
    private void reportEvent(int origin, ConfigInfo configInfo, Map<String, String> params) {
        LogUtil.debug("UploadManager", "report task and origin is :" + origin);
        if (origin > 0) {
            if (params == null) {
                params = new HashMap<>();
            }

            CrashReportClient reportClient = new CrashReportClient();
            Map reportParams = params;
            switch (origin) {
                case 35:
                    reportParams = params;
                    if (params != null) {
                        params.put("num_config", String.valueOf(configInfo.getMaxUploadCount()));
                        reportParams = params;
                    }
                    break;
                case 36:
                    reportParams = params;
                    if (params != null) {
                        params.put("num_config", String.valueOf(configInfo.getMaxUploadTime()));
                        reportParams = params;
                    }
                    break;
                case 37:
                    reportParams = params;
                    if (params != null) {
                        params.put("num_config", String.valueOf(configInfo.getMaxUploadSize()));
                        reportParams = params;
                    }
                    break;
                case 38:
                    reportParams = params;
                    if (params != null) {
                        params.put("num_config", String.valueOf(configInfo.getMaxUploadFailedCount()));
                        reportParams = params;
                    }
            }

            // The report goes out through a fresh CrashReportClient with a null second argument.
            reportClient.sendOriginReport(origin, null, reportParams);
        }

    }

    /**
     * Deletes only top-level regular files, judged by lastModified; subdirectories and their
     * contents are left alone.
     */
    private void deleteExpiredFiles(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) return;

        File[] files = dir.listFiles();
        if (files == null) return;

        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            // older than seven days
            if (file != null && file.exists() && !file.isDirectory() && System.currentTimeMillis() - file.lastModified() > 604800000L) {
                file.delete();
            }
        }

    }

    /**
     * The configured size is in kilobytes. A setting of 512 allows up to 524288 bytes, so a
     * 524289-byte file is rejected and an exactly 524288-byte file passes. A missing config also
     * returns false, and uploadFiles then deletes the files without counting a failure.
     */
    private boolean checkFileSize(File file) {
        ConfigInfo configInfo = CrashConfigManager.getInstance().getConfigModel();
        if (configInfo == null) {
            return false;
        } else if (file.length() > (long) (configInfo.getMaxUploadSize() * 1024)) {
            LogUtil.info("UploadManager", "MaxUploadSize , CurrentSize : " + file.length() + " config size:" + configInfo.getMaxUploadSize());
            this.recordUploadFailure();
            HashMap<String, String> params = new HashMap<>();
            params.put("num_current", String.valueOf(file.length()));
            this.reportEvent(37, configInfo, params);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the multipart form fields from the stored CollectorInfo plus device identifiers, and
     * posts the file. Only HTTP 200 counts as success, so any other status, including other 2xx
     * codes, is treated as a failure.
     */
    private boolean uploadFile(CollectorInfo info, File file) {
        ConfigInfo configInfo = CrashConfigManager.getInstance().getConfigModel();
        if (configInfo != null) {
            if (file.exists()) {
                if (file.isFile()) {
                    LogUtil.debug("UploadManager", "uploadFile " + file.getAbsolutePath());
                    HashMap<String, String> params = new HashMap<>();
                    // The checksum comes from HashUtils.sha256OfFile over the whole log file.
                    String checkSum = HashUtils.sha256OfFile(file);
                    params.put("checksum", checkSum);
                    CrashUtils.fillIdentifiers(params, true);
                    params.put("pkgName", info.pkgName);
                    params.put("processName", info.processName);
                    params.put("model", info.model);
                    params.put("innerModel", AppUtils2.getInnerModel());
                    params.put("romVer", info.rv);
                    params.put("andVer", String.valueOf(info.av));
                    params.put("sdkVer", info.sdkVersion);
                    params.put("pkgVer", String.valueOf(info.versionCode));
                    params.put("pkgVerName", info.versionName);
                    params.put("crashType", String.valueOf(info.crashType));
                    params.put("type", info.crashInfo);
                    params.put("deviceType", info.deviceType);
                    // anrThreadStatus is sent only when crashInfo is exactly "ANR".
                    if ("ANR".equals(info.crashInfo)) {
                        params.put("anrThreadStatus", info.anrThreadStatus);
                    }

                    params.put("apkMd5", info.apkMd5);
                    if (!TextUtils.isEmpty(info.currentScene)) {
                        params.put("currentScene", info.currentScene);
                    }

                    if (!TextUtils.isEmpty(info.rpkPkgName)) {
                        params.put("rpkPkgName", info.rpkPkgName);
                    }

                    params.put("crashTime", String.valueOf(info.crashTime));
                    if (!TextUtils.isEmpty(info.componentName)) {
                        params.put("componentName", String.valueOf(info.componentName));
                    }
                    params.put("fid", info.exceptionId);
                    params.put("stackId", info.stackId);

                    // The timeout is the configured max upload time multiplied by 1000; a setting
                    // of 30 passes 30000. The form field name is "file".
                    int responseCode = HashUtils.uploadCrashFile(UploadConfig.uploadUrl, file, "file", "file", params, null, configInfo.getMaxUploadTime() * 1000);
                    LogUtil.debug("UploadManager", "response.code " + responseCode);
                    // The HTTP timeout statuses 408 and 504 trigger report 36, but the upload
                    // still counts as a failure.
                    if (responseCode == 408 || responseCode == 504) {
                        this.reportEvent(36, configInfo, null);
                    }

                    return responseCode == 200;
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Writes the file type_sequenceId.txt.gz. saveDir is joined to it without a separator, so it
     * must end with one: "/x/" gives "/x/anr_7.txt.gz". Returns that path on success, otherwise
     * null.
     */
    public String compressStream(InputStream inputStream, long sequenceId, String type, String saveDir) {
        String gzipName = type + "_" + sequenceId + ".txt.gz";
        boolean saveStatus = false;
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(gzipName)) return null;
        File dirFile = new File(saveDir);
        // Creates the directory when it is missing; if that fails, null is returned.
        if (dirFile.isDirectory() || dirFile.mkdirs()) {
            int bufferSize;
            try {
                // The buffer size follows the filesystem block size, clamped to between 512 and
                // 4096 bytes. An invalid path gives 0, which becomes 512.
                bufferSize = new StatFs(saveDir).getBlockSize();
            } catch (IllegalArgumentException e) {
                bufferSize = 0;
            }
            if (bufferSize > 4096) {
                bufferSize = 4096;
            }

            if (bufferSize < 512) {
                bufferSize = 512;
            }
            byte[] buffer = new byte[bufferSize];
            GZIPOutputStream gzipOut = null;
            long current_size = 0L;
            int len = 0;
            try {
                gzipOut = new GZIPOutputStream(new FileOutputStream(saveDir + gzipName));
                while (true) {
                    len = inputStream.read(buffer);
                    if (len <= 0) {
                        break;
                    }
                    // The counter adds a full bufferSize for every read, whatever len is, and
                    // compares it with the limit on uncompressed input. With a 4096-byte buffer
                    // and an 8 KB limit, two buffers are written and the third read stops the
                    // loop.
                    current_size += bufferSize;
                    // stop once the configured upload size is exceeded
                    if (current_size > CrashConfigManager.getInstance().getConfigModel().getMaxUploadSize() * 1024) {
                        break;
                    }

                    gzipOut.write(buffer, 0, len);
                }

                // Closing happens here for the success path and again quietly in finally, which
                // covers exceptions.
                inputStream.close();
                gzipOut.finish();
                gzipOut.close();

                // Set only when no exception occurred; after a failure, a partly written gzip file
                // may remain in saveDir.
                saveStatus = true;
                LogUtil.info("UploadUtils", "gzipFile save success");
            } catch (Exception e) {
                LogUtil.error("UploadUtils", "gzipFile", e);
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(gzipOut);
            }
        }
        return saveStatus ? saveDir + gzipName : null;
    }
}
