/*
 * Loads ANR reports at most a configured number of times per day and turns them into CollectorInfo
 * records through the subclass's loadAnrList. loadAnr first updates a per-day read counter in
 * preferences. It then restores the last handled ANR time from a serialized file and the last
 * saved launcher info from preferences, and loadAnrList reads them through lastReadTime and
 * lastLauncherInfo. After the records go to the cache and upload layers, it writes the newest
 * crash time back, saves launcher info again and, outside debug mode, clears the anr and debug
 * directories. reportAnr and unregister do nothing until loadAnr has set isLoading.
 */
package com.vivo.ic.crashcollector.crash.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.report.UploadManager;
import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.utils.ApkFileHelper;
import com.vivo.ic.crashcollector.utils.AppUtils2;
import com.vivo.ic.crashcollector.utils.CrashDataProcessor;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.IoUtils;
import com.vivo.ic.crashcollector.utils.LogCleaner;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.security.SecurityCipher;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply only loadAnrList; loadAnr sets the time window and template launcher info
 * before calling it.
 */
public abstract class BaseLoader {
    private static final String CURRENT_TIME = "last_read_anr_time";
    private static final String HAS_READ_TIMES = "has_read_anr_times";
    protected static final String LAST_LOAD_LAUNCHER_INFO = "last_load_launcher_info";
    protected static final String LAUNCHER_INFO_IS_ENCRYPT = "launcher_info_is_encrypt";
    /**
     * Appended to the package name to name the preferences file, so saveLauncherInfo and loadAnr
     * read and write the same store.
     */
    private static final String RECORD_TEST = ".timestampmillis";
    protected static final String TAG = "BaseLoader";
    /**
     * Relative to the crash directory; the file holds one serialized Long, the crash time of the
     * newest ANR already handled.
     */
    private static final String TIME_STAMP_FILE = "/timestamp";
    protected String anrPath;
    protected String debugPath;
    /**
     * Set to true once loadAnr gets past its daily limit and never cleared in this class, so later
     * loadAnr calls on the same instance return at the guard.
     */
    protected boolean isLoading;
    protected Context mContext;
    protected SharedPreferences mPrefs;
    protected CollectorInfo lastLauncherInfo;
    /**
     * Lower bound in milliseconds for the entries loadAnrList considers; loadAnrList may clamp it,
     * and the clamped value is what gets written back when no ANR is found.
     */
    protected long lastReadTime;
    private static String sAnrType = "";

    public BaseLoader() {
        this.mContext = null;
        this.lastReadTime = 0L;
        this.isLoading = false;
        new ArrayList();
        this.mPrefs = null;
        this.mContext = CrashCollector.getInstance().getContext();
    }

    /**
     * Computed once and cached in a static field shared by all loaders; the result is
     * system_app_anr for a system uid and data_app_anr otherwise.
     */
    public static String getAnrType() {
        if (TextUtils.isEmpty(sAnrType)) {
            sAnrType = AppUtils2.isSystemUid(CrashCollector.getInstance().getContext()) ? "system_app_anr" : "data_app_anr";
            return sAnrType;
        }
        return sAnrType;
    }

    /**
     * Stores the current report JSON, built with empty arguments, together with the encryption
     * flag in effect, so the next loadAnr can rebuild the launcher state that was in place before
     * an ANR.
     */
    public static void saveLauncherInfo() {
        Context context = CrashCollector.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(ApkFileHelper.getInstance().getPackageName() + RECORD_TEST, 0).edit();
        String buildReportJson = TaskFactory.getInstance().buildReportJson("", "");
        boolean isEncrypt = CrashCollector.getInstance().isEncrypt();
        edit.putBoolean(LAUNCHER_INFO_IS_ENCRYPT, isEncrypt);
        edit.putString(LAST_LOAD_LAUNCHER_INFO, buildReportJson);
        edit.commit();
    }

    /**
     * Returns at once when collection is disabled, the context is null or a load already ran;
     * otherwise runs the whole read, store and clean-up cycle on the calling thread.
     */
    public void loadAnr(Context context) {
        if (!CollectorRuntime.getInstance().isEnabled() || context == null || this.isLoading) {
            return;
        }
        this.mPrefs = context.getApplicationContext().getSharedPreferences(ApkFileHelper.getInstance().getPackageName() + RECORD_TEST, 0);
        // A missing key defaults to now, so the first run counts as today and the counter goes
        // from 0 to 1.
        long currentTime = this.mPrefs.getLong(CURRENT_TIME, System.currentTimeMillis());
        int i = this.mPrefs.getInt(HAS_READ_TIMES, 0);
        SharedPreferences.Editor edit = this.mPrefs.edit();
        // Example with a limit of 3: stored time today and count 2 gives count 3 and proceeds;
        // count 3 logs and returns; a stored time from yesterday resets the count to 1.
        if (DateUtils.isToday(currentTime)) {
            if (i < CrashConfigManager.getInstance().getBackMaxTimes()) {
                edit.putInt(HAS_READ_TIMES, i + 1);
                edit.putLong(CURRENT_TIME, System.currentTimeMillis());
            } else {
                LogUtil.info(TAG, "read time over limit");
                return;
            }
        } else {
            edit.putInt(HAS_READ_TIMES, 1);
            edit.putLong(CURRENT_TIME, System.currentTimeMillis());
        }
        // Committed before any reading, so this attempt counts toward the daily limit even if the
        // load fails later.
        edit.commit();
        this.mContext = context;
        this.anrPath = CrashUtils.getCrashDirectory() + "/anr/";
        this.debugPath = CrashUtils.getCrashDirectory() + "/debug/";
        this.isLoading = true;
        LogUtil.info(TAG, "readAndStorageAnr");
        if (!this.isLoading) {
            LogUtil.info(TAG, "mIsLoading is false");
        } else {
            // Read the time of the last handled ANR; defaults to now when the file is missing or unreadable
            long readTimeStamp = System.currentTimeMillis();
            File readFile = new File(CrashUtils.getCrashDirectory() + TIME_STAMP_FILE);
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                if (readFile.exists()) {
                    fileInputStream = new FileInputStream(readFile);
                    objectInputStream = new ObjectInputStream(fileInputStream);
                    readTimeStamp = (Long) objectInputStream.readObject();
                    objectInputStream.close();
                    fileInputStream.close();
                }
            } catch (EOFException e) {
                LogUtil.debug("ObjectReadAndWriteUtil", "readTimeStampFromFile " + e);
                try {
                    if (readFile.exists()) {
                        readFile.delete();
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                LogUtil.debug("ObjectReadAndWriteUtil", "readTimeStampFromFile " + e);
            } finally {
                IoUtils.closeQuietly(objectInputStream);
                IoUtils.closeQuietly(fileInputStream);
            }
            this.lastReadTime = readTimeStamp;
            CollectorInfo collectorInfo = null;
            if (this.mContext != null) {
                String trim = this.mPrefs.getString(LAST_LOAD_LAUNCHER_INFO, "").trim();
                boolean z = this.mPrefs.getBoolean(LAUNCHER_INFO_IS_ENCRYPT, false);
                if (!TextUtils.isEmpty(trim)) {
                    try {
                        // Decodes only when encryption is on now and was on when the info was
                        // saved; if decoding throws, the raw text goes on to the JSON parser and
                        // any parse error leaves lastLauncherInfo null.
                        if (CrashCollector.getInstance().isEncrypt() && z) {
                            try {
                                trim = new SecurityCipher(CrashCollector.getInstance().getContext()).decodeString(trim);
                            } catch (Exception e) {
                                LogUtil.info("SecurityCipherUtil", "got JVQException ", e);
                            }
                        }
                        if (!TextUtils.isEmpty(trim)) {
                            CollectorInfo collectorInfo2 = new CollectorInfo();
                            collectorInfo2.jsonToInfo(new JSONObject(trim), collectorInfo2);
                            // Fills unset fields with 2 so a restored record always has a launch
                            // type and a crash type.
                            if (collectorInfo2.launchType == -1) {
                                collectorInfo2.launchType = 2;
                            }
                            if (collectorInfo2.crashType == 0) {
                                collectorInfo2.crashType = 2;
                            }
                            collectorInfo = collectorInfo2;
                        }
                    } catch (Exception e2) {
                        LogUtil.debug(TAG, "getLastLauncherInfoFromFile ");
                    }
                }
            }
            this.lastLauncherInfo = collectorInfo;
            LogUtil.info(TAG, "last read anr timestamp:" + this.lastReadTime);
            List<CollectorInfo> loadAnrList = loadAnrList();
            CrashDataProcessor cacheHelper = TaskFactory.getInstance().getCacheHelper();
            // Read after loadAnrList so it reflects any clamping done there; with no ANRs found,
            // this clamped time is what gets persisted.
            long j = this.lastReadTime;
            if (cacheHelper != null) {
                cacheHelper.writeLastCrashInfoToFile(loadAnrList);
            }
            UploadManager.getInstance().saveCollectorInfos("ANR", loadAnrList);
            if (!loadAnrList.isEmpty()) {
                LogUtil.info("DropBoxLoader", "anr info list size:" + loadAnrList.size());
                // The last element's crash time becomes the next lower bound.
                j = loadAnrList.get(loadAnrList.size() - 1).crashTime;
            }
            // Persist the crash time of the newest ANR so the next load starts after it
            LogUtil.info("ObjectReadAndWriteUtil", "writeTimeStampToFile start");
            File writeFile = new File(CrashUtils.getCrashDirectory() + TIME_STAMP_FILE);
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                if (!writeFile.exists()) {
                    writeFile.createNewFile();
                }
                fileOutputStream = new FileOutputStream(writeFile);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(j);
                objectOutputStream.flush();
            } catch (Exception e) {
                LogUtil.debug("ObjectReadAndWriteUtil", "writeTimeStampToFile " + e.getMessage());
            } finally {
                IoUtils.closeQuietly(objectOutputStream);
                IoUtils.closeQuietly(fileOutputStream);
            }
            // Saved again after loading so the next run restores the launcher state as it is now.
            saveLauncherInfo();
            try {
                // In debug mode the anr and debug directories are kept, and so are their files.
                if (!CrashCollector.getInstance().isDebugMode()) {
                    UploadUtils.deleteDirectory(this.anrPath);
                    UploadUtils.deleteDirectory(this.debugPath);
                }
            } catch (Exception e3) {
                LogUtil.debug(TAG, "deleteDirectory ");
            }
        }
    }

    /**
     * Must return the records for ANRs after lastReadTime, in the order whose last element has the
     * time to persist; an empty list is allowed.
     */
    public abstract List<CollectorInfo> loadAnrList();

    /**
     * Only after a load, reads cached ANR infos back from the crash directory and passes them to
     * the info helper; does nothing if either helper is null.
     */
    public void reportAnr() {
        if (!this.isLoading) {
            return;
        }
        LogCleaner infoHelper = TaskFactory.getInstance().getInfoHelper();
        CrashDataProcessor cacheHelper = TaskFactory.getInstance().getCacheHelper();
        if (infoHelper != null && cacheHelper != null) {
            infoHelper.processInfos(cacheHelper.readInfosFromCrashDir("vivo.anrcrash"));
        }
    }

    /**
     * Only after a load, triggers upload of everything saved under the ANR category.
     */
    public void unregister() {
        if (!this.isLoading) {
            return;
        }
        UploadManager.getInstance().upload("ANR");
    }
}
