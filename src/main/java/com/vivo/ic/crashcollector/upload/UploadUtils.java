/*
 * Static helpers for a crash collector: reflective numeric field setters, per-crash-type folders
 * under the app's files directory, file and folder deletion, device property lookups, serialized
 * CollectorInfo loading, HTTP POST and response reading, and scanning DropBox entries for a log
 * that belongs to this app. The path helpers all build on getUploadDir, so they depend on
 * CrashCollector already holding a Context. In loadDropBoxEntry, a short prefix of each entry goes
 * to isMatchingLog, which runs an ExtractorChain and compares package and process names. A match
 * is compressed through UploadManager and reopened as a gzip stream. openPostConnection sends the
 * body before returning, and readResponseBody then reads the reply from the same connection.
 */
package com.vivo.ic.crashcollector.upload;

import android.content.Context;
import android.os.Build;
import android.os.DropBoxManager;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.report.UploadManager;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.upload.extractor.CrashPkgNameExtractor;
import com.vivo.ic.crashcollector.romversion.CrashProcessExtractor;
import com.vivo.ic.crashcollector.romversion.Extractor;
import com.vivo.ic.crashcollector.utils.ApkFileHelper;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.DropBoxHelper;
import com.vivo.ic.crashcollector.utils.IoUtils;
import com.vivo.ic.crashcollector.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * 加载类相关帮助类
 */
public class UploadUtils {

    /**
     * 数字强转整型， 反射设置
     *
     * @param cle
     * @param field
     * @param object
     */
    public static void setIntField(Object cle, Field field, Object object) {
        // String.valueOf lets any object be parsed, e.g. Long 7 gives "7" and then 7. Non-integer
        // text such as "3.0", or a null object rendered as "null", makes parseInt throw
        // NumberFormatException, which reaches the caller because only IllegalAccessException is
        // caught here.
        try {
            // setAccessible lets private and protected fields be written as well.
            field.setAccessible(true);
            field.set(cle, Integer.parseInt(String.valueOf(object)));
        } catch (IllegalAccessException e) {
            LogUtil.error("StringHelper", e.getMessage());
        }
    }

    /**
     * 数字强转长整型，反射设置
     *
     * @param cle
     * @param field
     * @param object
     */
    public static void setLongField(Object cle, Field field, Object object) {
        try {
            field.setAccessible(true);
            // Same parsing rule as setIntField: Integer 5 becomes "5" and then 5L, and non-numeric
            // input throws to the caller.
            field.set(cle, Long.parseLong(String.valueOf(object)));
        } catch (IllegalAccessException e) {
            LogUtil.error("StringHelper", e.getMessage());
        }
    }

    /**
     * 通过报错类型获取对应的目录
     *
     * @param header 报错类型(ANR,JE,NE)
     * @param logName 日志名称
     */
    public static String getCrashDir(String header, String logName) {
        String dirName;
        // The equals calls are made on the literal, so a null header is safe and, like any header
        // other than ANR or JE, maps to the native folder dir_ne.
        if ("ANR".equals(header)) {
            dirName = "dir_anr";
        } else if ("JE".equals(header)) {
            dirName = "dir_je";
        } else {
            dirName = "dir_ne";
        }
        // When there is no Context, the prefix is empty and the result is a relative path such as
        // dir_je/.
        String dataDir = getUploadDir() + dirName + File.separator;
        File f = new File(dataDir);
        // The folder is created on every lookup so callers can write into it right away; the
        // result of mkdirs is not checked.
        if (!f.exists()) {
            f.mkdirs();
        }
        // Example: header "JE" with logName "a.log" gives <filesDir>/crash_upload/dir_je/a.log,
        // while an empty logName returns the folder path only.
        if (!TextUtils.isEmpty(logName)) {
            return dataDir + logName;
        }
        return dataDir;
    }

    /**
     * 获取对应报错类型的源日志目录
     *
     * @param header
     */
    public static String getSourceDir(String header) {
        String dirName;
        if ("ANR".equals(header)) {
            dirName = "source";
        } else if ("JE".equals(header)) {
            dirName = "source_je";
        } else {
            dirName = "source_ne";
        }
        // Unlike getCrashDir, this returns before any folder is built or created when there is no
        // Context.
        if (CrashCollector.getInstance().getContext() == null) {
            return "";
        }
        String dataDir = getUploadDir() + dirName + File.separator;
        File f = new File(dataDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dataDir;
    }

    /**
     * 删除文件夹及文件
     *
     * @param dirpath
     */
    public static boolean deleteDirectory(String dirpath) {
        if (!dirpath.endsWith(File.separator)) {
            dirpath = dirpath + File.separator;
        }
        File dir = new File(dirpath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dir.listFiles();
        // A null listing (an I/O error) counts as success, and the folder itself is then left in
        // place.
        if (files == null) {
            return true;
        }
        // Deletion is depth-first. It stops at the first child that fails, leaving the remaining
        // children and this folder on disk.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dir.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static boolean deleteFile(String file) {
        boolean ret = false;
        File f = new File(file);
        // A true result means an existing regular file was found and delete was called.
        // Directories and missing paths give false.
        if (f.isFile() && f.exists()) {
            f.delete();
            ret = true;
        }

        return ret;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is not public SDK API, so it is reached by reflection.
            // Any failure, such as the class being absent, leaves value at defaultValue.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty result is treated as unset, so the default is returned instead.
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }

    public static String getDeviceName() {
        // The lookup order is internet name, then market name, then Build.MODEL. Vendor names that
        // lack "vivo" in any case get it prefixed, e.g. "X9" becomes "vivo X9" while "Vivo X9" is
        // kept. Build.MODEL is returned unprefixed.
        String name = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(name) || "unknown".equals(name)) {
            name = getSystemProperty("ro.vivo.market.name", "unknown");
            if ("unknown".equals(name) || TextUtils.isEmpty(name)) {
                name = Build.MODEL;
            } else if (!name.toLowerCase().contains("vivo")) {
                name = "vivo " + name;
            }
        } else if (!name.toLowerCase().contains("vivo")) {
            name = "vivo " + name;
        }
        return name;
    }

    /**
     * 压缩目录
     *
     * @return
     */
    public static String getUploadDir() {
        Context context = CrashCollector.getInstance().getContext();
        if (context == null) {
            return "";
        }
        // The folder lives in app-private internal storage and ends with a separator, so callers
        // append names directly.
        String dataDir = context.getFilesDir() + File.separator + "crash_upload" + File.separator;
        return dataDir;
    }

    /**
     * 计算文本中有多少行
     *
     * @param s
     * @return
     */
    public static int countLines(String s) {
        if (TextUtils.isEmpty(s))
            return 0;
        // The count is the number of newlines plus one: "a\nb" gives 2, and "a\n" also gives 2, so
        // a trailing newline counts as an extra line.
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(s);
        int lines = 1;
        while (m.find()) {
            lines++;
        }
        return lines;
    }

    /**
     * 根据文件名获取对应的对象
     *
     * @param name
     * @return
     */
    public static CollectorInfo readCollectorInfo(String header, String name) {
        // The name is resolved inside the header's crash folder, and getCrashDir creates that
        // folder if it is missing.
        File entryFile = new File(getCrashDir(header, name));
        if (!entryFile.exists()) {
            return null;
        }
        FileInputStream in = null;
        ObjectInputStream ois = null;
        CollectorInfo en = null;
        try {
            in = new FileInputStream(entryFile);
            ois = new ObjectInputStream(in);
            // Any failure, such as a corrupt file, an incompatible serialized class or a
            // ClassCastException, is logged and null is returned.
            en = (CollectorInfo) ois.readObject();
            ois.close();
            in.close();
        } catch (Exception e) {
            LogUtil.error("UploadUtils", "readObjectFromFile Exception", e);
        } finally {
            IoUtils.closeQuietly(ois);
            IoUtils.closeQuietly(in);
        }
        return en;
    }

    /**
     * 获取当天的0点时间戳
     *
     * @param timestamp
     * @return
     */
    public static long getDayStartMillis(long timestamp) {
        // The default time zone is used, so a timestamp at local 15:30 maps to that day's local
        // 00:00.000.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);// 设置为0时
        cal.set(Calendar.MINUTE, 0);// 设置为0分
        cal.set(Calendar.SECOND, 0);// 设置为0秒
        cal.set(Calendar.MILLISECOND, 0);// 设置为0毫秒
        Date todayStart = cal.getTime();
        return todayStart.getTime();
    }

    /**
     * 打开post连接
     *
     * @param urlPath
     * @param data
     * @return
     */
    public static HttpURLConnection openPostConnection(String urlPath, String data) {
        // Errors are only printed. A malformed URL returns null, and a failed connect or write
        // returns the configured connection anyway, so callers must expect either.
        HttpURLConnection urlConnection = null;
        try {
            URL urlObj = new URL(urlPath);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("accept-charset", "UTF-8");
            urlConnection.setRequestProperty("connection", "Keep-Alive");
            // gzip is requested here, and readResponseBody decodes it when the server's
            // Content-Encoding says so.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            String ua = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; mRv:1.9.2) Gecko/20100115 Firefox/3.6";
            urlConnection.setRequestProperty("User-Agent", ua);
            // Writing the body sends the request. The stream is closed before returning so that
            // the caller only reads the response. A null data string throws here and is swallowed.
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(data.getBytes(Charset.forName("UTF-8")));
            dos.flush();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlConnection;
    }

    /**
     * 读取响应结果
     *
     * @param connection
     * @return
     */
    public static String readResponseBody(HttpURLConnection connection) {
        String responseBody = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        InputStream inputStream = null;

        try {
            // This holds the Content-Length, not a status code. An unknown length (-1) passes, so
            // only declared lengths of 1 MiB (1048576 bytes) or more are refused with null.
            int responseCode = connection.getContentLength();
            if (1 * 1024 * 1024 <= responseCode) {
                LogUtil.info("DefaultUrlConnectionHelper", "getResponseData, content length =" + responseCode +
                        ", beyond max size" + (1 * 1024 * 1024) + ", illegal size, abort.");
                return null;
            }
            inputStream = connection.getInputStream();
            String encode = connection.getContentEncoding();
            // The reader uses the platform default charset, not the UTF-8 asked for in the request
            // headers.
            if (encode != null && encode.toLowerCase().equals("gzip")) {
                streamReader = new InputStreamReader(new GZIPInputStream(inputStream));
            } else {
                streamReader = new InputStreamReader(inputStream);
            }

            reader = new BufferedReader(streamReader);
            StringBuilder builder = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so a multi-line body comes back joined into a
            // single line.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            responseBody = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("DefaultUrlConnectionHelper", "readResponseData error.", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (streamReader != null) {
                    streamReader.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (Exception e) {
            }

        }

        return responseBody;
    }

    /**
     * 是否匹配report
     *
     * @param chain
     * @param in
     * @return
     */
    public static boolean isMatchingLog(ExtractorChain chain, InputStream in) {
        if (chain == null || in == null) {
            return false;
        }

        InputStreamReader sr = null;
        BufferedReader br = null;
        try {
            sr = new InputStreamReader(in);
            br = new BufferedReader(sr);
            // extract consumes the reader first, and only then are the named extractors looked up.
            // A lookup that returns another type throws ClassCastException, which is caught and
            // gives false.
            chain.extract(br);
            CrashPkgNameExtractor pkg = (CrashPkgNameExtractor) chain.getExtractor("CrashPkgNameExtractor");
            CrashProcessExtractor proc = (CrashProcessExtractor) chain.getExtractor("CrashProcessExtractor");
            // A missing extractor yields the "" default, so its value is treated as absent.
            String logPkg = (String) extractValue(pkg, "");
            String logProc = (String) extractValue(proc, "");
            if (TextUtils.isEmpty(logPkg)) {
                return false;
            }
            // With no process name, a package match is enough. Otherwise both must match, e.g.
            // package com.a with process com.a:remote is rejected inside com.a's main process.
            if (TextUtils.isEmpty(logProc)) {
                if (logPkg.equals(CrashUtils.getPackageName2(CrashCollector.getInstance().getContext()))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (logPkg.equals(CrashUtils.getPackageName2(CrashCollector.getInstance().getContext())) &&
                        logProc.equals(ApkFileHelper.getInstance().getProcessName())) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.warn("LoadHelper", e.getMessage());
        } finally {
            // The caller's stream is closed here as well.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(sr);
        }
        return false;
    }

    /**
     * 加载匹配的dropbox
     *
     * @param chain
     * @param unloadTimeStamp
     * @param file
     * @param logPath
     * @return
     */
    public static CrashLogEntry loadDropBoxEntry(ExtractorChain chain, long unloadTimeStamp, String file, String logPath) {
        Context context = CrashCollector.getInstance().getContext();
        DropBoxManager.Entry entry = DropBoxHelper.getInstance(context).getNextEntry(file, unloadTimeStamp);
        LogUtil.info("LoadHelper", file + (entry == null ? " entry is null" : " entry is not null "));
        int count = 0;
        // count is checked before it is incremented, so at most 51 entries are examined per call.
        for (; entry != null && count <= 50; ) {
            count++;
            long loadTimeStamp = entry.getTimeMillis();
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(entry.getInputStream());
                // Only the first 400 bytes are tested. mark and reset rewind the stream so
                // compressStream receives the whole entry from its start.
                int preReadSize = 400;
                bis.mark(preReadSize);
                byte[] buf = new byte[preReadSize];
                bis.read(buf);
                bis.reset();
                if (isMatchingLog(chain, new ByteArrayInputStream(buf))) {
                    // The compressed file is reopened as a gzip stream, which the returned
                    // CrashLogEntry owns and its user must close.
                    String logPathZip = UploadManager.getInstance().compressStream(bis, loadTimeStamp, file, logPath);
                    if (!TextUtils.isEmpty(logPathZip)) {
                        File f = new File(logPathZip);
                        GZIPInputStream is = new GZIPInputStream(new FileInputStream(f));
                        return new CrashLogEntry(file, loadTimeStamp, is, f.getName());
                    }
                }
            } catch (Exception e) {
                LogUtil.info("LoadHelper", e.getMessage(), e);
            } finally {
                // This also runs on return, after compressStream has finished reading, so the
                // DropBox entry is always released.
                entry.close();
                IoUtils.closeQuietly(bis);
            }
            // The next lookup is keyed on this entry's time, so each pass moves forward through
            // the log.
            entry = DropBoxHelper.getInstance(context).getNextEntry(file, loadTimeStamp);
        }

        // An entry can still be open here only when the 51-entry cap ended the loop.
        if (entry != null) {
            entry.close();
        }
        return null;
    }

    /**
     * 执行提取方法
     *
     * @param lookup
     * @param key
     * @param defaultVal
     * @return
     */
    public static Object extractKeyedValue(ExtractorLookup lookup, String key, Object defaultVal) {
        // A null lookup or an empty key returns defaultVal without calling the lookup.
        if (lookup == null || TextUtils.isEmpty(key)) {
            return defaultVal;
        }

        return lookup.getValue(key, defaultVal);
    }

    /**
     * 执行提取方法
     */
    public static Object extractValue(Extractor ext, Object defaultVal) {
        // A null extractor returns defaultVal, which lets isMatchingLog work with chains that lack
        // an extractor.
        if (ext == null) {
            return defaultVal;
        }

        return ext.extract(defaultVal);
    }
}
