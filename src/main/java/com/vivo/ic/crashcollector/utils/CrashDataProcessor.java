/*
 * Builds crash records from a crash message and its log, and keeps lists of them across app runs
 * in serialized files split by foreground or background and by start or crash, plus native-error
 * JSON files. Reading goes through readObjectFromFile, which deserializes a List while loading
 * only core java.lang, java.util and collector classes, and usually deletes the file so each saved
 * list is consumed once. Each save method reads the current list, which removes the file, merges
 * in new entries, keeps only the newest entries up to a configured cap, and writes the file again.
 * buildCollectorInfo needs TaskFactory's base CollectorInfo to exist, and
 * getNativeErrorInfoFromFile reads, reports and deletes files in the crash directory's ne folder.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.crash.ne.NativeErrorReporter;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.task.AppStateMonitor;
import com.vivo.ic.crashcollector.utils.PreferenceHelper;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.simplify.MessageSimplifier;
import com.vivo.ic.crashcollector.upload3.HashUtils;
import com.vivo.security.SecurityCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrashDataProcessor {

    /**
     * The context is ignored; instances hold no state, and all shared data comes from singletons
     * and files.
     */
    public CrashDataProcessor(Context context) { }

    /**
     * Returns null when TaskFactory has no base record or crashInfo is empty; otherwise copies the
     * app and device fields from the base record and fills in the crash-specific ones.
     */
    public CollectorInfo buildCollectorInfo(String crashInfo, String processName, String commitId, String componentName,
                                       String componentType, String error_log) {
        CollectorInfo collectorInfo = TaskFactory.getInstance().getCollectorInfo();
        if (collectorInfo == null || TextUtils.isEmpty(crashInfo)) {
            return null;
        }
        CollectorInfo info = new CollectorInfo();
        // An empty name falls back to the base process name; otherwise the package is prefixed,
        // e.g. package "com.a" and name "remote" give "com.a:remote".
        info.processName = TextUtils.isEmpty(processName) ? collectorInfo.processName : collectorInfo.pkgName + ":" + processName;
        info.crashInfo = crashInfo;

        if (!TextUtils.isEmpty(error_log)) {
            // Only the first 3000 characters are simplified and hashed, and because error_log is
            // reassigned, the cut text is also what gets stored below and passed to the callback.
            error_log = error_log.substring(0, Math.min(3000, error_log.length()));
            String stack = MessageSimplifier.simplify(error_log);
            info.stackId = HashUtils.sha256OfString(stack);
        }

        // With no log, or an empty hash, stackId takes a fixed constant whose first two word
        // characters are replaced with "je", so every such record shares one stackId.
        if (TextUtils.isEmpty(info.stackId)) {
            String stack = "f2ea3bc8d38f672e57be5affe1d984ed35702379bc9fb12925c519f243607ee9";
            String findChars = "\\w{2}";
            String replacement = "je";
            stack = stack.replaceFirst(findChars, replacement);
            info.stackId = stack;
        }

        if (CrashCollector.getInstance().isSendLog()) { // 上报日志信息
            info.error_log = error_log;
        }

        if (!TextUtils.isEmpty(commitId)) {
            info.commitId = commitId;
        }

        if (!TextUtils.isEmpty(componentName)) {
            info.componentName = componentName;
        }

        if (!TextUtils.isEmpty(componentType)) {
            info.componentType = componentType;
        }

        // The user callback runs through TaskExecutor with a timeout, and only a non-empty result
        // is kept.
        String extraParams = CrashUtils.invokeCrashCallBack(crashInfo, error_log); // 触发用户获取当前异常额外数据回调，使该数据能和崩溃日志一并上报
        if (!TextUtils.isEmpty(extraParams)) {
            info.extraParams = extraParams;
        }

        final String scene = AppStateMonitor.getInstance().getCurrentScene(); // 获取当前崩溃时场景信息
        if (!TextUtils.isEmpty(scene)) {
            info.currentScene = scene;
        }

        // Foreground gives 1 and background gives 2; saveCrashInfosByType sends records with 2 to
        // the background crash file.
        if (AppStateMonitor.getInstance().isForeground()) { // 根据前后台更新崩溃类型
            info.crashType = 1;
        } else {
            info.crashType = 2;
        }

        info.pkgName = collectorInfo.pkgName;
        info.model = collectorInfo.model;
        info.rv = collectorInfo.rv;
        info.av = collectorInfo.av;
        info.an = collectorInfo.an;
        info.sdkVersion = collectorInfo.sdkVersion;
        info.versionCode = collectorInfo.versionCode;
        info.versionName = collectorInfo.versionName;
        info.launchType = collectorInfo.launchType;
        info.launchTime = collectorInfo.launchTime;
        info.isCrash = 1;
        info.crashTime = System.currentTimeMillis();
        info.rpkPkgName = CrashUtils.getRpkPkgName2();
        info.tagId = CrashUtils.getTopStack();
        info.deviceType = collectorInfo.deviceType;
        info.apkMd5 = collectorInfo.apkMd5;
        // A launchType of -1 in the base record means it is unset, so it is replaced with the
        // foreground state at crash time, using the same 1/2 codes.
        if (info.launchType == -1 ) {
            if (AppStateMonitor.getInstance().isForeground()) {
                info.launchType = 1;
            } else {
                info.launchType = 2;
            }
        }

        // Done last, after isCrash is set to 1, so generateExceptionId returns a fresh dash-free
        // UUID instead of "".
        info.exceptionId = CrashUtils.generateExceptionId(info);
        return info;
    }

    /**
     * 将异常信息与已保存的ANR异常信息合并后写入文件
     */
    public void writeLastCrashInfoToFile(List collectorInfoList) {
        // The caller's list is changed in place: saved ANR entries are appended to it.
        if (collectorInfoList == null || collectorInfoList.isEmpty()) { // 无异常信息写文件
            LogUtil.debug("CollectorInfoHelper", "writeLastCrashInfoToFile but infos is null");
            return;
        }
        final int MAX_CRASH_INFO_SIZE = CrashConfigManager.getInstance().getForegroundMaxTimes();

        String fileName = "vivo.anrcrash";
        // Reading deletes the ANR file, so it must be written again below; new entries come first
        // and saved ones follow.
        List listCrashInfo = readInfosFromCrashDir(fileName);
        if (listCrashInfo != null && !listCrashInfo.isEmpty()) {
            collectorInfoList.addAll(listCrashInfo);
        }
        // Keeps the last cap entries. With a cap of 5, 3 new and 4 saved entries give 7, and
        // subList(2, 7) drops the first two new ones. At exactly the cap the list is only copied.
        if (collectorInfoList.size() >= MAX_CRASH_INFO_SIZE) {
            LogUtil.debug("CollectorInfoHelper", "saveStartInfoToFile MAX_CRASH_INFO_SIZE");
            collectorInfoList = new ArrayList(collectorInfoList.subList(collectorInfoList.size() - MAX_CRASH_INFO_SIZE, collectorInfoList.size()));
        }
        final String fileDirectory = CrashUtils.getCrashDirectory();
        // Unlike the other save methods, this writes into the crash directory through
        // writeListToDirectory rather than a FileUtil path.
        FileUtil.writeListToDirectory(collectorInfoList, fileDirectory, fileName);

    }

    /**
     * Reads the named list from the crash directory and deletes the file; returns null when it is
     * missing or cannot be read.
     */
    public List readInfosFromCrashDir(String fileName) {
        File infoFile = new File(CrashUtils.getCrashDirectory() + File.separator + fileName);
        List collectorInfos = readObjectFromFile(infoFile, true);
        return collectorInfos;
    }

    /**
     * Chooses the foreground or background start file and its cap. Saved entries come first and
     * new ones are appended, so trimming drops the oldest.
     */
    public void saveStartInfos(List list, boolean isFront) {
        int MAX_CRASH_INFO_SIZE = isFront ? CrashConfigManager.getInstance().getForegroundMaxTimes() : CrashConfigManager.getInstance().getBackMaxTimes();

        List listCrashInfo = readInfosFromFile(isFront ? "vivo.foreground" : "vivo.backstart");
        List collectorInfoList = listCrashInfo == null ? new ArrayList<>() : listCrashInfo;

        if (list != null && !list.isEmpty()) {
            collectorInfoList.addAll(list);
        }

        if (collectorInfoList.size() >= MAX_CRASH_INFO_SIZE) {
            LogUtil.debug("CollectorInfoHelper", "saveCrashList MAX_CRASH_INFO_SIZE");
            collectorInfoList = new ArrayList(collectorInfoList.subList(collectorInfoList.size() - MAX_CRASH_INFO_SIZE, collectorInfoList.size()));
        }
        FileUtil.writeListToFile(collectorInfoList, isFront ? "vivo.foreground" : "vivo.backstart");
    }

    /**
     * Resolves the path through FileUtil, then reads the list and deletes the file.
     */
    public List readInfosFromFile(String fileName) {
        File infoFile = new File(FileUtil.getFilePath(fileName));
        List list = readObjectFromFile(infoFile, true);
        return list;
    }

    /**
     * Updates only the newest entry of the background start list in place. The file is read
     * without deletion and written back only when a field actually changed.
     */
    public void refreshBackStartInfo() {
        final String fileName = "vivo.backstart";
        File backgrounInfoFile = new File(FileUtil.getFilePath(fileName));
        List backgrounList = readObjectFromFile(backgrounInfoFile, false);
        if (backgrounList == null || backgrounList.isEmpty()) {
            return;
        }
        CollectorInfo info = (CollectorInfo)backgrounList.get(backgrounList.size() - 1);
        boolean modified = false;
        String rpkPkg = CrashUtils.getRpkPkgName2();
        String top = CrashUtils.getTopStack();
        if (CrashCollector.getInstance().getInitParam() != null
                && CrashCollector.getInstance().getInitParam().getInitExtraParams() != null) {
            final String extraParams = CrashCollector.getInstance().getInitParam().getInitExtraParams().getExtraParams();
            if (!extraParams.equals(info.extraParams)) {
                info.extraParams = extraParams;
                modified = true;
            }
        } else {
            // Without init extra params, the entry's extra params are cleared to "".
            if (!"".equals(info.extraParams)) {
                info.extraParams = "";
                modified = true;
            }
        }
        if (!top.equals(info.tagId)) {
            info.tagId = top;
            modified = true;
        }
        if (!rpkPkg.equals(info.rpkPkgName)) {
            info.rpkPkgName = rpkPkg;
            modified = true;
        }
        if (!modified) {
            return;
        }
        FileUtil.writeListToFile(backgrounList, fileName);
    }

    /**
     * The file and cap follow the foreground state at save time, not info.crashType. An entry
     * equal to one already saved is not added again.
     */
    public void saveCrashInfo(CollectorInfo info) {
        int MAX_CRASH_INFO_SIZE;
        String fileName;
        if (AppStateMonitor.getInstance().isForeground()) {
            MAX_CRASH_INFO_SIZE = CrashConfigManager.getInstance().getForegroundMaxTimes();
            fileName = "vivo.foreground.crash";
        } else {
            MAX_CRASH_INFO_SIZE = CrashConfigManager.getInstance().getBackMaxTimes();
            fileName = "vivo.backcrash";
        }

        final List listCrashInfo = readInfosFromFile(fileName);
        List collectorInfoList = listCrashInfo == null ? new ArrayList<>() : listCrashInfo;
        if (!collectorInfoList.contains(info)) {
            collectorInfoList.add(info);
        }
        if (collectorInfoList.size() >= MAX_CRASH_INFO_SIZE) {
            LogUtil.debug("CollectorInfoHelper", "saveStartInfoToFile MAX_CRASH_INFO_SIZE");
            collectorInfoList = new ArrayList(collectorInfoList.subList(collectorInfoList.size() - MAX_CRASH_INFO_SIZE, collectorInfoList.size()));
        }
        FileUtil.writeListToFile(collectorInfoList, fileName);
    }

    /**
     * Any crashType other than 2 counts as foreground, including 0 and 1.
     */
    public void saveCrashInfosByType(List list) {
        List backList = new ArrayList();
        List frontList = new ArrayList();
        for (CollectorInfo info : (List<CollectorInfo>) list) {
            if (info.crashType == 2) {
                backList.add(info);
            } else {
                frontList.add(info);
            }
        }


        saveCrashInfos(backList, false);
        saveCrashInfos(frontList, true);
    }

    /**
     * A null or empty list leaves the files untouched. Unlike saveCrashInfo, entries are appended
     * without a duplicate check.
     */
    public void saveCrashInfos(List list, boolean isFront) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int MAX_CRASH_INFO_SIZE;
        String fileName;
        if (isFront) {
            MAX_CRASH_INFO_SIZE = CrashConfigManager.getInstance().getForegroundMaxTimes();
            fileName = "vivo.foreground.crash";
        } else {
            MAX_CRASH_INFO_SIZE = CrashConfigManager.getInstance().getBackMaxTimes();
            fileName = "vivo.backcrash";
        }

        final List listCrashInfo = readInfosFromFile(fileName);
        List collectorInfoList = listCrashInfo == null ? new ArrayList<>() : listCrashInfo;
        collectorInfoList.addAll(list);
        if (collectorInfoList.size() >= MAX_CRASH_INFO_SIZE) {
            LogUtil.debug("CollectorInfoHelper", "saveCrashList MAX_CRASH_INFO_SIZE");
            collectorInfoList = new ArrayList(collectorInfoList.subList(collectorInfoList.size() - MAX_CRASH_INFO_SIZE, collectorInfoList.size()));
        }
        FileUtil.writeListToFile(collectorInfoList, fileName);
    }

    /**
     * Reading deletes the file. Returns an empty list when nothing was saved; otherwise duplicates
     * are removed, keeping the first occurrence and its order.
     */
    public List loadStartInfos(String fileName) {
        List list = new ArrayList();
        List listCrashInfo = readInfosFromFile(fileName);
        if (listCrashInfo != null) {
            list.addAll(listCrashInfo);
        }

        return CrashUtils.removeDuplicates(list);
    }

    /**
     * Joins lines without separators, then trims. When encryption is on, the content is decoded,
     * and a failed decode keeps the raw text. The content is parsed as JSON into a new record; any
     * exception, including bad JSON, gives null.
     */
    private CollectorInfo readNativeErrorFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                buf.append(str);
            }
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileReader);
            String content = buf.toString().trim();
            if (CrashCollector.getInstance().isEncrypt()) {
                try {
                    SecurityCipher securityCipher = new SecurityCipher(CrashCollector.getInstance().getContext());
                    content = securityCipher.decodeString(content);
                } catch (Exception e) {
                    // 解密失败时继续使用原内容
                    LogUtil.debug("SecurityCipherUtil", "got JVQException ", e);
                }
            }
            if (content == null) {
                return null;
            }
            CollectorInfo info = new CollectorInfo();
            JSONObject jsonObject = new JSONObject(content);
            info.jsonToInfo(jsonObject, info);

            // Native errors default to background: launchType -1 becomes 2 and crashType 0 becomes
            // 2.
            if (info.launchType == -1 ) {
                info.launchType = 2;
            }
            info.isCrash = 1;
            if (info.crashType == 0) {
                info.crashType = 2;
            }
            info.crashInfo = "NE";
            info.exceptionId = CrashUtils.generateExceptionId(info);
            return info;
        } catch (Exception e) {
            LogUtil.error("CollectorInfoHelper", "readNativeErrorFromFile ", e);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileReader);
        }

        return null;
    }

    /**
     * Returns null without a base record, without the ne folder, or when the folder has more than
     * 10 files, in which case the whole folder is deleted. Each file is deleted after reading
     * whether or not it parsed. At most one record is kept per launchTime. The kept records are
     * passed to NativeErrorReporter and then returned.
     */
    public List getNativeErrorInfoFromFile() {
        CollectorInfo collectorInfo = TaskFactory.getInstance().getCollectorInfo();
        if (collectorInfo == null) {
            return null;
        }
        File neDir = new File(CrashUtils.getCrashDirectory() + "/ne/");
        if (!neDir.exists()) {
            return null;
        }
        LogUtil.debug("CollectorInfoHelper", "getNativeErrorInfoFromFile");
        try {
                File[] fileList = neDir.listFiles();
            if (fileList != null) {
                // ne文件过多时直接清空目录
                if (fileList.length > 10) {
                    UploadUtils.deleteDirectory(CrashUtils.getCrashDirectory() + "/ne/");
                    return null;
                }

                List lastNeTimes = new ArrayList();
                List list = new ArrayList();

                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];
                    if (file != null && file.exists()) {
                        CollectorInfo info = readNativeErrorFromFile(fileList[i]);
                        if (info != null && !lastNeTimes.contains(info.launchTime)) {
                            list.add(info);
                            lastNeTimes.add(info.launchTime);
                        }
                        file.delete();
                    }
                }
                NativeErrorReporter reporter = new NativeErrorReporter();
                reporter.report(list);
                return list;
            }
        } catch (Exception ignored) {
            return null;
        }

        return null;
    }

    /**
     * A missing file gives null. Read failures are only logged: the result stays null, and the
     * file is still deleted when needDelete is set.
     */
    private List readObjectFromFile(File file, boolean needDelete) {

        if (!file.exists()) {
            return null;
        }

        List result = null;
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = new FileInputStream(file);
            is = new ObjectInputStream(fis) { //获取ObjectInputStream
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Each class descriptor is checked against isExpectedClass before it is
                    // loaded; a rejected class ends the read with InvalidClassException.
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in crash info file");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    // Dynamic proxies are held to the same rule for every interface they name.
                    for (String name : interfaces) {
                        if (!isExpectedClass(name)) {
                            throw new InvalidClassException(name, "unexpected class in crash info file");
                        }
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            result = (List) is.readObject();
            is.close();
            fis.close();
        } catch (Exception e) {
            LogUtil.warn("CollectorInfoHelper", "readObjectFromFile Exception");
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fis);
        }
        // A list longer than 50 is cut to a view of its first 49 entries, e.g. 60 entries give
        // indexes 0 to 48. This returns before the delete step, so the file stays even when
        // needDelete is true.
        if (result != null && result.size() > 50) {
            return result.subList(0, 49);
        }
        if (needDelete) {
            file.delete();
        }
        return result;
    }

    /**
     * Array prefixes are stripped first. A single character left is a primitive code, e.g. "[I"
     * becomes "I" and passes. "[Ljava.lang.String;" becomes "java.lang.String". Only top-level
     * java.lang classes pass ("java.lang.Integer" yes, "java.lang.reflect.Proxy" no), along with
     * anything under java.util or the collector package.
     */
    private static boolean isExpectedClass(String name) {
        if (name == null) {
            return false;
        }
        while (name.startsWith("[")) {
            name = name.substring(1);
        }
        if (name.length() == 1) {
            return true;
        }
        if (name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        return (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0)
                || name.startsWith("java.util.")
                || name.startsWith("com.vivo.ic.crashcollector.");
    }

    /**
     * Writes the collector's pending settings.
     */
    public void flush() {
        // Delegates to PreferenceHelper.apply.
        PreferenceHelper.getInstance().apply();
    }
}
