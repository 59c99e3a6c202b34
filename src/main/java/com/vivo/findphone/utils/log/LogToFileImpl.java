/*
 * Appends timestamped lines to a file named findphonelog, doing all file work on one
 * HandlerThread. init picks the context, starts the thread and queues a file check. log() stamps
 * each line on the caller's thread and posts it, so lines are written in posting order. While the
 * user key is locked on an FBE project the file sits in a cache folder; once unlocked, the next
 * write switches to the normal Log folder and copies the cached lines in. A file over 1 MiB is
 * rotated at check time.
 */
package com.vivo.findphone.utils.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.FbeUtils;
import com.vivo.findphone.baselibrary.utils.ContextHelper;
import com.vivo.findphone.baselibrary.utils.LockUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import vivo.util.VLog;

/**
 * 日志记录到文件实现类
 *
 */
public class LogToFileImpl implements com.vivo.findphone.baselibrary.utils.log.LogPrinter {

    private final static String TAG = "LogToFile";

    private Context context;
    private LogFile logFile;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Handler handler;
    private HandlerThread handlerThread;

    @Override
    public void init(Context ctx) {
        VLog.i(TAG, "init ...");
        initContext(ctx);
        initHandler();
        // This only queues the check: logFile stays null until the handler thread runs it, and
        // log() drops every message sent before then.
        handler.sendEmptyMessage(MSG_CHECK_LOG_FILE);
    }

    /**检查日志文件*/
    private void checkLogFile() {
        // The directory is resolved again on each check, so after unlock this call moves logFile
        // from the FBE cache folder to the normal Log folder.
        this.logFile = createLogFile();
        if (this.logFile == null || !this.logFile.exists()) {
            VLog.e(TAG, "LogFile not exists!");
            return;
        }

        if (!this.logFile.isFile()) {
            VLog.e(TAG, "LogFile is not file!");
            return;
        }

        if (!this.logFile.canWrite()) {
            VLog.e(TAG, "LogFile can not write!");
            return;
        }
        VLog.i(TAG, "LogFilePath is: " + this.logFile.getPath());
        long fileSize = getFileSize(this.logFile);
        VLog.i(TAG, "Log now size is: " + fileSize);
        // Rotates once the file exceeds 1048576 bytes (1 MiB). Size is checked only here, at init
        // and at the FBE switch, so the file can grow past the limit between checks.
        if (1048576L < fileSize) {
            resetLogFile();
        }
    }

    private void resetLogFile() {
        VLog.i(TAG, "Reset Log File ... ");
        try {
            // At most one backup is kept: any old lastfindphonelog is deleted, the current file is
            // renamed onto it, and an empty file is recreated at the original path, which logFile
            // still names.
            File file = new File(this.logFile.getParent() + "/lastfindphonelog");
            if (file.exists()) {
                file.delete();
            }
            this.logFile.renameTo(file);
            this.logFile.createNewFile();
        } catch (Exception e) {
            VLog.e(TAG, "Create log file failure !!! ", e);
        }
    }

    private int MSG_CHECK_LOG_FILE = 1;
    private int MSG_WRITE = 2;

    private static class LogFile extends File {
        /**
         * Set in createLogFile when the file was placed in the FBE cache folder; the flag lives
         * only on this object.
         */
        private boolean mIsFbeLog = false;

        public LogFile(String pathname) {
            super(pathname);
        }

        public boolean isFbeLog() {
            return this.mIsFbeLog;
        }

        public void setFbeLog(boolean isFbeLog) {
            this.mIsFbeLog = isFbeLog;
        }

        public LogFile(String parent, String child) {
            super(parent, child);
        }

        public LogFile(File parent, String child) {
            super(parent, child);
        }

        public LogFile(URI uri) {
            super(uri);
        }
    }

    private void transferFbeLog() {
        if (this.logFile == null || !this.logFile.exists()) {
            VLog.e(TAG, "logFile is null!!! no transfer!!!");
            return;
        }
        // The transfer target must be the normal-folder file, so nothing is copied while logFile
        // is still the cache file.
        if (this.logFile.isFbeLog()) {
            VLog.w(TAG, "is fbeLog file! no need transfer!!!");
            return;
        }
        // Runs only once the user key is unlocked on an FBE project, and only if the cache file
        // exists, is readable and is non-empty.
        if (FbeUtils.isFbeProject() && LockUtil.isUserKeyUnlocked(context)) {
            File fbeCacheDir = getFbeCacheDir();
            if (!fbeCacheDir.exists()) {
                return;
            }
            File fbeLogFile = new LogFile(fbeCacheDir.getPath() + "/" + "findphonelog");
            VLog.e(TAG, "fbeLogFile path: " + fbeLogFile.getPath());
            if (!fbeLogFile.exists() || !fbeLogFile.isFile()) {
                VLog.e(TAG, "fbeLogFile is null!");
                return;
            } else if (!fbeLogFile.canRead()) {
                VLog.e(TAG, "fbeLogFile cannot read!");
                return;
            } else if (fbeLogFile.length() <= 0) {
                VLog.e(TAG, "fbeLogFile no content!");
                return;
            }

            File file = fbeLogFile;

            FileReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);
                String line;
                // Blank lines are skipped, and each kept line goes through writeLine. If reading
                // fails, the lines already copied stay; the cache file is deleted only after the
                // loop finishes without an exception.
                while ((line = bufferedReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        writeLine(line);
                    }
                }
                // 删除文件
                fbeLogFile.delete();
                VLog.i(TAG, "transfer fbe log success! delete fbe logfile!");
            } catch (Exception e) {
                VLog.e(TAG, "transfer fbe log file exception ", e);
            } finally {
                closeQuietly(reader);
                closeQuietly(bufferedReader);
            }
        }
    }

    private void writeLine(Object str) {
        // The line is dropped, with an error log, unless context is set and logFile is an
        // existing, writable regular file.
        if (context == null || logFile == null || !logFile.exists() || !logFile.isFile() || !logFile.canWrite()) {
            VLog.e(TAG, "Initialization failure !!!");
            return;
        }
        if (str == null || TextUtils.isEmpty(str.toString())) {
            VLog.e(TAG, "str is null !!!");
            return;
        }
        String content = str.toString();
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Opens in append mode, ends the line with CRLF, and flushes per call, so each line is
            // in the file before this method returns.
            fileWriter = new FileWriter(logFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.write("\r\n");
            bufferedWriter.flush();
        } catch (Exception e) {
            VLog.e(TAG, "Write failure !!! ", e);
        } finally {
            closeQuietly(bufferedWriter);
            closeQuietly(fileWriter);
        }
    }

    /**创建日志文件*/
    private LogFile createLogFile() {
        File dirFile = null;
        boolean fbeLog = false;

        try {
            // A locked FBE device gets the flagged cache folder. Otherwise external storage is
            // used when its state is "mounted", with internal files/Log as the fallback.
            if (FbeUtils.isFbeProject() && !LockUtil.isUserKeyUnlocked(context)) {
                fbeLog = true;
                dirFile = getFbeCacheDir();
            } else if (Environment.getExternalStorageState().equals("mounted")) {
                dirFile = new File(context.getExternalFilesDir("Log").getPath() + "/");
            } else {
                dirFile = new File(this.context.getFilesDir().getPath() + "/Log/");
            }
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }

            File file = new LogFile(dirFile.getPath() + "/" + "findphonelog");
            // If anything above this line throws, this assignment is skipped and the method
            // returns whatever logFile held before, possibly null.
            this.logFile = (LogFile) file;
            logFile.setFbeLog(fbeLog);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            VLog.e(TAG, "Create log file failure !!! ", e);
        }
        return this.logFile;
    }

    /**初始化handler*/
    private void initHandler() {
        handlerThread = new HandlerThread("logTofile_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CHECK_LOG_FILE) {
                    checkLogFile();
                } else if (msg.what == MSG_WRITE) {

                    // On the first write after unlock, checkLogFile picks the normal file and
                    // transferFbeLog copies the cached lines in ahead of the current line, keeping
                    // them in order.
                    if (logFile != null && logFile.isFbeLog() && FbeUtils.isFbeProject() && LockUtil.isUserKeyUnlocked(context)) {
                        VLog.w(TAG, "transfer fbeLog to normal log!!!");
                        checkLogFile();
                        transferFbeLog();
                    }

                    //开始写
                    Object data = msg.obj;
                    writeLine(data);
                }

            }
        };
    }

    private void initContext(Context ctx) {
        if (FbeUtils.isFbeProject()) {
            // On FBE projects the context comes from ContextHelper, so getFilesDir and
            // getExternalFilesDir later resolve against it rather than the plain application
            // context.
            context = ContextHelper.getDeviceProtectedContext(ctx.getApplicationContext());
        } else {
            context = ctx.getApplicationContext();
        }
    }

    @Override
    public void log(Object object) {
        // Both guards run on the caller's thread; the actual write happens later on
        // logTofile_thread.
        if (logFile == null) {
            VLog.e(TAG, "logFile is null !!!");
            return;
        }
        if (object == null || TextUtils.isEmpty(object.toString())) {
            VLog.e(TAG, "str is null !!!");
            return;
        }
        // Timestamp taken at call time on the caller's thread, not at write time; the format is
        // not thread-safe, so formatting is serialized on the shared formatter.
        String str = formatTimestamp() + " - " + object.toString();
        Message message = Message.obtain();
        message.what = MSG_WRITE;
        message.obj = str;
        handler.sendMessage(message);
    }

    private long getFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // On a freshly opened stream available() reports the file's length in bytes. The
                // result is 0 when the file is missing or cannot be opened.
                size = fis.available();
            } catch (Exception e) {
                VLog.e(TAG, "getFileSize exception ", e);
            } finally {
                closeQuietly(fis);
            }
        }
        return size;
    }

    private String formatTimestamp() {
        synchronized (this.dateFormat) {
            return "[" + this.dateFormat.format(new Date()) + "]";
        }
    }

    private File getFbeCacheDir() {
        return new File(context.getFilesDir().getPath() + "/cacheLog/");
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
