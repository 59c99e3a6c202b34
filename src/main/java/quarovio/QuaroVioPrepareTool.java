/*
 * Keeps a local resource archive in the pack directory in step with a server and unpacks it for
 * use by the page rules and FastIndexManager. updateQuaroVio is the main path: it hashes the local
 * archive, unpacks and indexes it, posts the hash to the patch URL, and then acts on the returned
 * status. Depending on that status it deletes the archive, downloads a full replacement, or
 * downloads a binary diff and bspatches it onto the old archive. A new archive is renamed into
 * place only after its SHA-256 matches the server's value, and is then unzipped and reindexed. The
 * static updating flag is shared by scheduleUpdate and deleteAllCachesAsync, so only one of their
 * background tasks is started while the flag is set. Every failure goes through
 * handleUpdateFailure, which wipes state and stops polling only for an emergency push.
 */
package quarovio;

import android.text.TextUtils;

import app.RenreNiaConfig;
import app.parser3.UpdateParser;
import app.safety.FusingDetector;

import calrevia.TaskRunner;

import calrevia.NetworkUtil;
import calrevia.EventReporter;
import calrevia.HashUtil;
import calrevia.FileIoUtil;
import calrevia.H5TurboLog;
import calrevia.SecureUnzip;

import com.vivo.patch.PatchUtils;
import com.vivo.patch.ReLinker;
import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import model.UpdateInfo;

import net.ellazo.ApiUrls;
import net.ellazo.CommonParams;
import net.ellazo.HttpUtils;

/**
 * Has only static members; being abstract, it cannot itself be instantiated.
 */
public abstract class QuaroVioPrepareTool {
    /**
     * Set before a task is posted to TaskRunner and cleared at the end of that task; while it is
     * true, scheduleUpdate and deleteAllCachesAsync return at once and drop the request rather
     * than queue it.
     */
    public static final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Returns the same shared instance, so callers can read or change the flag seen by the
     * background tasks.
     */
    public static AtomicBoolean getUpdating() {
        return updating;
    }

    /**
     * Runs the whole update synchronously on the calling thread; scheduleUpdate is the entry point
     * that moves it onto TaskRunner and manages the updating flag.
     */
    public static void runUpdate(RemoteConfigManager.RequestFrom from) {
        updateQuaroVio(from);
    }

    /**
     * Returns null when there is no network, when the patch URL is empty, or when the response
     * body is empty. Otherwise it returns whatever UpdateParser makes of the body. updateQuaroVio
     * treats null as a non-local failure.
     */
    public static UpdateInfo fetchUpdateInfo(String localSha256) {
        if (!NetworkUtil.isNetworkAvailable(RenreNiaConfig.getInstance().application)) {
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "checkUpdate no network");
            } else {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "检查资源包更新 无网络连接");
            }
            return null;
        }
        // The local hash is the only request-specific parameter; the server decides the update
        // status from it.
        HashMap<String, String> params = new HashMap<>();
        params.put("sha256", localSha256);
        // addCommonParams returns the map to use, so its result replaces params instead of relying
        // on in-place changes.
        params = CommonParams.addCommonParams(params);
        String normalUrl = ApiUrls.getPatchUrl();
        // A failure while reading the channel is only printed; the request then goes out to the
        // bare URL without the query.
        try {
            if (!TextUtils.isEmpty(normalUrl)) {
                String idfi = RenreNiaConfig.getInstance().channelProvider.getChannel();
                if (!TextUtils.isEmpty(idfi)) {
                    // Appended only when both the URL and the channel are non-empty; for example,
                    // URL "<patch-url>" and channel "c1" give "<patch-url>?idfi=c1".
                    normalUrl += "?idfi=" + idfi;
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "请求接口 = " + normalUrl);
        }

        // Logs every request parameter as key=value pairs separated by spaces, and only in the
        // shouldEnable() branch.
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            StringBuilder str = new StringBuilder();
            str.append("请求参数：");
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> stringEntry : entrySet) {
                str.append(stringEntry.getKey());
                str.append("=");
                str.append(stringEntry.getValue());
                str.append(" ");
            }
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", str.toString());
        }

        // Checked after the logging, so an empty URL is still logged before the method gives up.
        if (TextUtils.isEmpty(normalUrl)) {
            return null;
        }
        // Only the response body is read; an empty body falls through to the error report and null
        // below.
        String result = HttpUtils.postSync(normalUrl, params, null, null, null).body;
        if (!TextUtils.isEmpty(result)) {
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "检查资源包更新 : result = " + result);
            }
            return UpdateParser.parseUpdate(result);
        }
        // Reached only when a request was actually sent and came back with an empty body.
        EventReporter.report("1");
        if (!RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "check update error");
        } else {
            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "检查资源包更新 error");
        }
        return null;
    }

    /**
     * Deletes each direct child of the pack directory, which covers the live archive, the "*temp"
     * archive and any ".patch" files. File.delete removes a directory only if it is empty, so
     * subdirectories with content stay.
     */
    public static void clearCacheDir() {
        if (!RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "clearFullResZipCache");
        } else {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "删除本地全量资源包(包含未正式命名的临时全量资源包) ");
        }
        try {
            File renrenia = RenreNiaConfig.getInstance().getPackDir();
            if (renrenia.exists()) {
                File[] files = renrenia.listFiles();
                // listFiles returns null when the directory cannot be read, and the loop is
                // skipped in that case.
                if (files != null) {
                    for (File towDeleteFile : files) {
                        if (towDeleteFile != null) {
                            if (RenreNiaConfig.getInstance().shouldEnable()) {
                                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", towDeleteFile.getAbsolutePath() + "   全量资源包文件删除");
                            }
                            towDeleteFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, so files after the failing one are left in place.
            H5TurboLog.error("RenreNiaQuaroVioPrapreTool", e);
        }
    }

    /**
     * Runs on the calling thread; its only effect beyond logging is pageRules.clear().
     */
    public static void clearAllCachesAsync() {
        if (!RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "clearResDiscCache");
        } else {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "清除缓存目录下的所有缓存");
        }
        RenreNiaConfig.getInstance().pageRules.clear();
    }

    /**
     * Uses the same updating flag as scheduleUpdate, so a wipe is not started while an update task
     * holds the flag, and an update is not started while a wipe runs.
     */
    public static void deleteAllCachesAsync() {
        if (updating.get()) {
            return;
        }
        updating.set(true);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Clears the index first, then the page rules, then the files in the pack
                // directory.
                FastIndexManager.getInstance().clearIndex();
                QuaroVioPrepareTool.clearAllCachesAsync();
                QuaroVioPrepareTool.clearCacheDir();
                updating.set(false);
            }
        });
    }

    /**
     * Removes only the live archive; the "*temp" file and patch files are left alone.
     */
    public static void deleteOldFullZip() {
        if (!RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "deleteOldFullResZipFile ");
        } else {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "删除本地全量资源包 ");
        }

        // getFullZipFile builds the path without touching the disk, so the exists check decides
        // whether anything is deleted.
        File resZipFile = getFullZipFile();
        if (resZipFile.exists()) {
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", resZipFile.getAbsolutePath() + "  全量资源包文件删除");
            }
            resZipFile.delete();
        }
    }

    /**
     * Downloads into a temporary name so the live archive is untouched until updateQuaroVio has
     * checked the hash and renamed the file. It returns null on invalid info or on an exception;
     * otherwise it returns the file after downloadFile returns, and the caller checks existence
     * and the hash.
     */
    public static File downloadFullZip(UpdateInfo info) {
        if (info == null || !info.isValid()) {
            return null;
        }
        try {
            File renrenia = RenreNiaConfig.getInstance().getPackDir();
            // composeFullZip writes to this same temporary name, and both update paths later
            // rename it onto the live archive.
            File destFile = new File(RenreNiaConfig.getInstance().getPackDir(), "webturbores.zip*temp");
            renrenia.mkdirs();
            // A leftover temp file from an earlier run is removed before the new download.
            if (destFile.exists()) {
                destFile.delete();
            }
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "download full start");
            } else {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "全量资源包下载开始");
            }
            HttpUtils.downloadFile(info.fullDownloadUrl, destFile);
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "download full finish");
            } else {
                // Size is shown in whole kilobytes by integer division; for example, 1,536,000
                // bytes logs as 1500KB.
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "全量资源包下载完成 -- success size = " + (destFile.length() / 1024) + "KB");
            }
            return destFile;
        } catch (Exception e) {
            H5TurboLog.error("RenreNiaQuaroVioPrapreTool", e);
        }
        return null;
    }

    /**
     * The patch file is named after the expected diff hash, so hash "ab12" gives "ab12.patch". An
     * existing file with that name is deleted first. After a successful update, updateQuaroVio
     * deletes the patch; on earlier failures it stays until clearCacheDir runs or the same hash is
     * downloaded again.
     */
    public static File downloadPatch(UpdateInfo info) {
        if (info == null || !info.isValid()) {
            return null;
        }
        try {
            File renrenia = RenreNiaConfig.getInstance().getPackDir();
            File destFile = new File(renrenia, info.diffSha256 + ".patch");
            renrenia.mkdirs();
            if (destFile.exists()) {
                destFile.delete();
            }
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "download patch start");
            } else {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "增量文件下载开始");
            }
            HttpUtils.downloadFile(info.diffDownloadUrl, destFile);
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "download patch finish");
            } else {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "增量文件下载完成 -- success size = " + (destFile.length() / 1024) + "KB");
            }
            return destFile;
        } catch (Exception e) {
            H5TurboLog.error("RenreNiaQuaroVioPrapreTool", e);
        }
        return null;
    }

    /**
     * Only builds the path; callers must check exists() themselves.
     */
    public static File getFullZipFile() {
        return new File(RenreNiaConfig.getInstance().getPackDir(), "webturbores.zip");
    }

    /**
     * Returns true only for an emergency push. In that case it also turns off the static-resource
     * setting, wipes the index, page rules and pack files, and cancels the timed config request.
     * No caller in this file reads the return value.
     */
    public static boolean handleUpdateFailure(RemoteConfigManager.RequestFrom requestFrom, boolean isLocal) {
        if (requestFrom == RemoteConfigManager.RequestFrom.FROM_PUSH_UPDATE_EMERGENCY) {
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "push过来的异常，在出现异常的时候就要关闭加速功能");
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "清理所有缓存和配置");
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "关闭轮询");
            } else {
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "error form push close turbo");
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "clean cache");
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "close timing");
            }
            // Stored through RenreNiaConfigStore, so the setting outlives this update run.
            RenreNiaConfigStore.getInstance().setUseStaticQuaroVio(false);
            FastIndexManager.getInstance().clearIndex();
            QuaroVioPrepareTool.clearAllCachesAsync();
            QuaroVioPrepareTool.clearCacheDir();
            // Cancels the timed requests so no more update checks are made after an emergency
            // push.
            RemoteConfigManager.getInstance().cancelRequestTimingTask();
            return true;
        } else {
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "非push过来的异常");
            } else {
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "error form other");
            }

            // Only the local-hash failure in updateQuaroVio passes true. Server, download, hash
            // and rename failures pass false, which keeps the existing cache.
            if (isLocal) {
                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "本地的资源包异常，清理所有缓存");
                } else {
                    H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "local quarovio error clean cache");
                }
                FastIndexManager.getInstance().clearIndex();
                QuaroVioPrepareTool.clearAllCachesAsync();
                QuaroVioPrepareTool.clearCacheDir();

            } else {
                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "非本地的资源包异常，继续使用以前的缓存");
                } else {
                    H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "error form other use old config");
                }
            }
            return false;
        }
    }

    /**
     * The flag is checked and set on the calling thread before posting, so a second call made
     * while a task is pending or running is dropped.
     */
    public static void scheduleUpdate(RemoteConfigManager.RequestFrom from) {
        if (updating.get()) {
            return;
        }
        updating.set(true);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // On the init request, errors recorded in FusingDetector are cleared before the
                // update runs.
                if (from == RemoteConfigManager.RequestFrom.FROM_INIT) {
                    // 初始化，错误清空
                    FusingDetector.clearErrors();
                }
                runUpdate(from);
                // The flag is reset only when runUpdate returns normally. updateQuaroVio catches
                // Exception itself, so only an Error escaping it would leave the flag set.
                updating.set(false);
            }
        });
    }

    /**
     * Applies the diff in patchFile to oldFullResZipFile and writes the result to the temporary
     * archive name. Returns that file, or null if an exception was caught. The caller still checks
     * existence and the SHA-256 before using it.
     */
    public static File composeFullZip(File oldFullResZipFile, File patchFile) {
        try {
            File newFullResZipFile = new File(RenreNiaConfig.getInstance().getPackDir(), "webturbores.zip*temp");
            long start = System.currentTimeMillis();

            ReLinker.g(RenreNiaConfig.getInstance().application, "patchutils");
            // Arguments are the old archive, the output path and the patch, in that order.
            PatchUtils.bspatch(oldFullResZipFile.getAbsolutePath(), newFullResZipFile.getAbsolutePath(), patchFile.getAbsolutePath());
            long end = System.currentTimeMillis();
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", " patch finish time= " + (end - start) + " size = " + (newFullResZipFile.length() / 1024) + "KB");
            } else {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", " 资源包合成 time= " + (end - start) + " size = " + (newFullResZipFile.length() / 1024) + "KB");
            }
            EventReporter.report("18", "compound time = " + end + " and oldFullResZipFile.getPath = " + oldFullResZipFile.getPath() + " and patchFile.getPath = " + patchFile.getPath());
            return newFullResZipFile;
        } catch (Exception e) {
            H5TurboLog.error("RenreNiaQuaroVioPrapreTool", e);
        }
        return null;
    }

    /**
     * Steps run in order: migrate the old external cache, hash the local archive, unpack and index
     * it, ask the server, then act on the status. Any Exception is caught at the end and treated
     * as a non-local failure.
     */
    public static void updateQuaroVio(RemoteConfigManager.RequestFrom from) {
        if (!RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "webPakPrapre start");
        } else {
            H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "更新资源包 start");
        }
        try {
            File fullResZipFile = getFullZipFile();
            // Migration is attempted only when no archive is in the pack directory. The old
            // external folder is copied into the base directory and then removed.
            if (!fullResZipFile.exists()) {
                // 迁移旧的外部缓存目录
                File oldCache = new File(RenreNiaConfig.getInstance().application.getExternalCacheDir(), "webturbores");
                if (oldCache.exists()) {
                    H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "need move turbo dir");
                    FileIoUtil.copyDirectory(oldCache, RenreNiaConfig.getInstance().getBaseDir());
                    FileIoUtil.deleteRecursively(oldCache);
                }
            }
            // Stays empty when there is no local archive, and that empty value is what
            // fetchUpdateInfo sends.
            String localSha256 = "";
            // exists() is asked again here rather than reused, so an archive placed at this path
            // by the migration copy is picked up.
            if (!fullResZipFile.exists()) {
                // With no archive, the page rules and index are cleared so nothing left over from
                // an earlier archive is served.
                QuaroVioPrepareTool.clearAllCachesAsync();
                FastIndexManager.getInstance().clearIndex();
            } else {
                localSha256 = HashUtil.sha256OfFile(fullResZipFile.getAbsolutePath());
                if (TextUtils.isEmpty(localSha256)) {
                    if (!RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "webPakPrapre local quarovio sha265 ");
                    } else {
                        H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --本地资源包Sha256 生成失败");
                    }
                    // The only call that passes isLocal = true; outside an emergency push it wipes
                    // the index, page rules and pack files before returning.
                    QuaroVioPrepareTool.handleUpdateFailure(from, true);
                    EventReporter.report("3", localSha256);
                    return;
                }
                // The current archive is unpacked (skipped if its marker exists) and indexed
                // before the server is contacted, so the existing content is ready even if the
                // check below fails.
                QuaroVioPrepareTool.unzipQuaroVio(fullResZipFile, localSha256);
                FastIndexManager.getInstance().buildIndex();
            }
            UpdateInfo updateInfo = QuaroVioPrepareTool.fetchUpdateInfo(localSha256);
            if (updateInfo == null) {
                if (!RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre get service update fail");
                } else {
                    H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --获取服务端更新数据失败");
                }
                QuaroVioPrepareTool.handleUpdateFailure(from, false);
                return;
            }
            // The logged labels are 5 EMPTY_UPDATE, 4 FULL_UPDATE, 2 NEED_UPDATE and 1 NO_UPDATE;
            // any other value matches no case and does nothing.
            switch (updateInfo.updateStatus) {
                case 5: {
                    if (!RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "webPakPrapre EMPTY_UPDATE");
                    } else {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "更新资源包 --EMPTY_UPDATE");
                    }

                    // Removes the live archive and clears the page rules and index, leaving no
                    // archive for the next run.
                    QuaroVioPrepareTool.deleteOldFullZip();
                    QuaroVioPrepareTool.clearAllCachesAsync();
                    FastIndexManager.getInstance().clearIndex();
                }
                break;
                case 4: {
                    if (!RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --FULL_UPDATE");
                    } else {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "更新资源包 --FULL_UPDATE");
                    }
                    // Checked here as well as in downloadFullZip, so invalid data is logged and
                    // routed to handleUpdateFailure before any download starts.
                    if (!updateInfo.isValid()) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --FULL_UPDATE service data check fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --FULL_UPDATE 服务端更新数据 校验失败");
                        }
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }
                    File newFullQuaroVio = QuaroVioPrepareTool.downloadFullZip(updateInfo);
                    if (newFullQuaroVio == null || !newFullQuaroVio.exists()) {
                        EventReporter.report("21");
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --FULL_UPDATE new quarovio download fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --FULL_UPDATE 新全量资源包 下载失败");
                        }
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }

                    //post-treatment
                    String newFullQuaroVioSha256 = HashUtil.sha256OfFile(newFullQuaroVio.getAbsolutePath());
                    // An empty hash means hashing failed and counts as a mismatch. The temp file
                    // is left in place, and the next download deletes it.
                    if (TextUtils.isEmpty(newFullQuaroVioSha256) || !updateInfo.newPackSha256.equals(newFullQuaroVioSha256)) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --FULL_UPDATE new quarovio sha256 check fail, localSha256：" + newFullQuaroVioSha256);
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --FULL_UPDATE 新全量资源包 Sha256 校验失败 localSha256：" + newFullQuaroVioSha256);
                        }

                        FusingDetector.recordError("7");
                        EventReporter.report("9", newFullQuaroVioSha256);
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }
                    // The old archive is deleted before the rename, so the target name is free. If
                    // the rename then fails, no archive is left at that path; the next run takes
                    // the no-archive branch and sends an empty hash.
                    QuaroVioPrepareTool.deleteOldFullZip();
                    if (newFullQuaroVio.renameTo(fullResZipFile)) {
                        // Order matters: the rules are cleared, the new archive is unzipped with a
                        // marker for its new hash, and the index is cleared and rebuilt from the
                        // new content.
                        QuaroVioPrepareTool.clearAllCachesAsync();
                        QuaroVioPrepareTool.unzipQuaroVio(fullResZipFile, newFullQuaroVioSha256);
                        FastIndexManager.getInstance().clearIndex();
                        FastIndexManager.getInstance().buildIndex();
                    } else {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --FULL_UPDATE new quarovio rename fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --FULL_UPDATE 新全量资源包 重命名 失败");
                        }
                        FusingDetector.recordError("8");
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                    }
                }
                break;
                case 2: {
                    if (!RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "webPakPrapre NEED_UPDATE");
                    } else {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE");
                    }

                    if (!updateInfo.isValid()) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre NEED_UPDATE service data check fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 服务端数据 校验失败");
                        }
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }
                    // The patch can only be applied to the exact archive the server expects, so
                    // the local hash must equal oldPackSha256 before anything is downloaded.
                    if (!localSha256.equals(updateInfo.oldPackSha256)) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre NEED_UPDATE local sha256 check fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 本地旧的资源包Sha256 校验失败");
                        }
                        EventReporter.report("4", "mServerReturnSha256 = " + updateInfo.oldPackSha256 + " localSha256 = " + localSha256);
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }

                    File patchFile = QuaroVioPrepareTool.downloadPatch(updateInfo);
                    if (patchFile == null || !patchFile.exists()) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre NEED_UPDATE patch download fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 增量文件 下载失败");
                        }
                        EventReporter.report("6");
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }

                    // The downloaded patch must hash to diffSha256, the same value used for its
                    // file name.
                    String patchSha256 = HashUtil.sha256OfFile(patchFile.getAbsolutePath());
                    if (TextUtils.isEmpty(patchSha256) || !updateInfo.diffSha256.equals(patchSha256)) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --NEED_UPDATE patchdata Sha256 check fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 增量文件 Sha256 校验失败");
                        }
                        FusingDetector.recordError("2");
                        EventReporter.report("7", "mServerReturnSha256 = " + updateInfo.diffSha256 + " localSha256 = " + patchSha256);
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }

                    //post-treatment
                    File newFullQuaroVio = QuaroVioPrepareTool.composeFullZip(fullResZipFile, patchFile);
                    if (newFullQuaroVio == null || !newFullQuaroVio.exists()) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --NEED_UPDATE new quarovio make fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 新全量资源包 合成失败");
                        }
                        FusingDetector.recordError("3");
                        EventReporter.report("8");
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }
                    // Reported only after the patched archive exists on disk, before its hash is
                    // checked.
                    EventReporter.report("20");
                    String newFullQuaroVioSha256 = HashUtil.sha256OfFile(newFullQuaroVio.getAbsolutePath());
                    // The patched result must match newPackSha256, the same check the
                    // full-download path uses.
                    if (TextUtils.isEmpty(newFullQuaroVioSha256) || !updateInfo.newPackSha256.equals(newFullQuaroVioSha256)) {
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --NEED_UPDATE new quarovio sha256 check fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 新全量资源包 Sha256 校验失败");
                        }
                        FusingDetector.recordError("4");
                        EventReporter.report("9", "mServerReturnSha256 = " + updateInfo.newPackSha256 + " localSha256 = " + newFullQuaroVioSha256);
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                        return;
                    }

                    // The patch and the old archive are deleted only after the new archive has
                    // passed verification, so every earlier failure leaves the current archive
                    // intact.
                    patchFile.delete();
                    QuaroVioPrepareTool.deleteOldFullZip();

                    // Same rename-then-reload sequence as the full-download case; a failed rename
                    // leaves neither the old archive nor the patch at their paths.
                    if (newFullQuaroVio.renameTo(fullResZipFile)) {
                        QuaroVioPrepareTool.clearAllCachesAsync();
                        QuaroVioPrepareTool.unzipQuaroVio(fullResZipFile, newFullQuaroVioSha256);
                        FastIndexManager.getInstance().clearIndex();
                        FastIndexManager.getInstance().buildIndex();
                    } else {
                        FusingDetector.recordError("5");
                        if (!RenreNiaConfig.getInstance().shouldEnable()) {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre --NEED_UPDATE new quarovio rename fail");
                        } else {
                            H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --NEED_UPDATE 新全量资源包 重命名 失败");
                        }
                        QuaroVioPrepareTool.handleUpdateFailure(from, false);
                    }
                }
                break;
                // Nothing more to do: the local archive was already unpacked and indexed before
                // the server call.
                case 1: {
                    if (!RenreNiaConfig.getInstance().shouldEnable()) {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "webPakPrapre NO_UPDATE");
                    } else {
                        H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "更新资源包 --NO_UPDATE");
                    }
                }
                break;
            }
        } catch (Exception e) {
            QuaroVioPrepareTool.handleUpdateFailure(from, false);
            FusingDetector.recordError("9");
            if (!RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "webPakPrapre unknown fail");
            } else {
                H5TurboLog.warn("RenreNiaQuaroVioPrapreTool", "更新资源包 --未知异常");
            }

            H5TurboLog.error("RenreNiaQuaroVioPrapreTool", e);
        }
    }

    /**
     * Unpacks the archive into the page-rules cache directory unless a marker named after its hash
     * exists; hash "ab12" uses the marker "ab12_exitcheck". Returns without doing anything for a
     * null, missing or directory argument.
     */
    public static void unzipQuaroVio(File fullZipFile, String localSha256) {
        if (fullZipFile == null) {
            return;
        }
        if (!fullZipFile.exists() || fullZipFile.isDirectory()) {
            return;
        }

        try {
            long start = System.currentTimeMillis();
            File outputDir = RenreNiaConfig.getInstance().pageRules.getCacheDir();
            long end;
            // The marker depends only on the hash passed in, so the same archive content is
            // unpacked once, while a new hash always triggers a fresh unzip.
            File exitCheck = new File(outputDir, localSha256 + "_exitcheck");
            if (exitCheck.exists()) {
                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "当前资源包已经解压了 不需要重复解压");
                }
                return;
            }
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "资源包解压 开始");
            }
            // The directory is created only here, after the marker check, because that check only
            // needs File.exists().
            outputDir.mkdirs();
            // The result is ignored except for creating the marker. On failure, the files it wrote
            // are removed again, and the caller goes on to build the index as usual.
            boolean ret = SecureUnzip.unzipWithDefaults(fullZipFile.getAbsolutePath(), outputDir.getAbsolutePath(), true);
            if (ret) {
                // The marker is written only after a successful unzip, so a failed attempt is
                // retried on the next call with the same hash.
                exitCheck.createNewFile();
                if (RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "保存资源包解压记录文件 " + exitCheck.getName());
                }
                end = System.currentTimeMillis();
                if (!RenreNiaConfig.getInstance().shouldEnable()) {
                    H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "reszip unzip finish " + (end - start));
                } else {
                    H5TurboLog.debug("RenreNiaQuaroVioPrapreTool", "资源包解压 结束 " + (end - start));
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; callers go on to build the index either way.
            H5TurboLog.error("RenreNiaQuaroVioPrapreTool", e);
        }
    }
}
