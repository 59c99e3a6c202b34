/*
 * Writes timestamped log lines to a file, doing all file work on one background HandlerThread so
 * that entries are appended in the order they were sent. init stores an application context, which
 * is device-protected on FBE builds, then starts the thread and queues message 1. That message
 * picks the log folder, creates the file and rolls it over once it passes 1 MiB. log adds a
 * timestamp on the caller's thread and queues message 2, and the handler thread appends that text.
 * While the user key is locked on FBE builds, the file sits in an internal cacheLog folder. The
 * first write after unlock moves the file to the normal folder and copies the cached lines into
 * it.
 */
package com.vivo.findphone.baselibrary.utils.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.findphone.baselibrary.utils.ContextHelper;
import com.vivo.findphone.baselibrary.utils.FbeUtils;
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

public class LogToFileImpl implements LogPrinter {
    private static final String TAG = "LogToFile";
    /**
     * This value is 1 MiB. Rollover happens only when checkLogFile runs, which is at init and when
     * cached FBE lines are moved. The file can therefore grow past this size between those checks.
     */
    private static final int MAX_LOG_FILE_SIZE = 1048576;
    public LogFile logFile;
    public Context context;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Produces 24-hour timestamps with second precision; getTimestamp wraps the result in square
     * brackets.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A File that also records whether it lives in the cacheLog folder used while the user key is
     * locked. The handler reads this flag to decide when the cached lines must be moved.
     */
    public static class LogFile extends File {
        private boolean mIsFbeLog = false;


        public LogFile(@NonNull String pathname) {
            super(pathname);
        }

        public LogFile(@Nullable String parent, @NonNull String child) {
            super(parent, child);
        }

        public LogFile(@Nullable File parent, @NonNull String child) {
            super(parent, child);
        }

        public LogFile(@NonNull URI uri) {
            super(uri);
        }

        public boolean isFbeLog() {
            return mIsFbeLog;
        }

        public void setFbeLog(boolean fbeLog) {
            mIsFbeLog = fbeLog;
        }
    }

    /**
     * Takes available() from a freshly opened stream as the file size. It returns 0 for a null or
     * missing file, and also when opening the stream fails.
     */
    public final long getFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (Exception e) {
                VLog.e(TAG, "getFileSize exception ", e);
            } finally {
                closeQuietly(fis);
            }
        }
        return size;
    }

    public final String getTimestamp() {
        return "[" + dateFormat.format(new Date()) + "]";
    }

    @Override
    public void init(Context context) {
        VLog.i(TAG, "init ...");
        initContext(context);
        initHandler();
        // logFile is assigned only when the handler thread processes this message, so log calls
        // made before then are dropped.
        handler.sendEmptyMessage(1);
    }

    public final LogFile createLogFile() {
        try {
            File folder = null;
            boolean isFbeLog = false;
            // When the key is locked, the file goes under cacheLog in the files dir of the stored
            // context, and isFbeLog is set to mark it for a later transfer.
            if (FbeUtils.isFbeProject() && !LockUtil.isUserKeyUnlocked(context)) {
                //用户数据未解锁时，日志先写入 cacheLog 目录
                folder = getCacheLogDir();
                isFbeLog = true;
            } else {
                // When the key is unlocked, or on non-FBE builds, the file goes in the app's
                // external "Log" folder if external storage is mounted, otherwise in an internal
                // "Log" folder.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    folder = new File(context.getExternalFilesDir("Log").getPath() + '/');
                } else {
                    folder = new File(context.getFilesDir().getPath() + '/' + "Log" + '/');
                }
            }
            if (!folder.exists()) {
                // mkdir creates only the last path element, and its result is not checked. A
                // folder that is still missing shows up later as an exception from createNewFile
                // or as a failed exists check in checkLogFile.
                folder.mkdir();
            }
            // Both folders use the same file name, "findphonelog". transferFbeLog rebuilds the
            // cached path from this same name.
            logFile = new LogFile(folder.getPath() + '/' + "findphonelog");
            logFile.setFbeLog(isFbeLog);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (Exception e) {
            VLog.e(TAG, "Create log file failure !!! ", e);
        }

        return logFile;
    }

    public final void initContext(Context context) {
        if (FbeUtils.isFbeProject()) {
            // On FBE builds the stored context comes from ContextHelper.getDeviceProtectedContext.
            // Every later path, both cacheLog and the internal Log folder, is resolved from this
            // stored context.
            this.context = ContextHelper.getDeviceProtectedContext(context.getApplicationContext());
        } else {
            this.context = context.getApplicationContext();
        }
    }

    public final void initHandler() {
        // Only this one thread touches the file, so checks, rollovers, transfers and appends never
        // overlap.
        handlerThread = new HandlerThread("logTofile_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: //检测文件
                        checkLogFile();
                        break;
                    case 2: {
                        // This branch runs when the current file is still the cached one and the
                        // key is now unlocked. checkLogFile switches logFile to the normal folder,
                        // then transferFbeLog copies the cached lines there before the new entry
                        // is written. This keeps older lines ahead of the new one.
                        if (logFile != null && logFile.isFbeLog() && FbeUtils.isFbeProject() && LockUtil.isUserKeyUnlocked(context)) {
                            VLog.w(TAG, "transfer fbeLog to normal log!!!");
                            checkLogFile();
                            transferFbeLog();
                        }
                        Object obj = msg.obj;
                        writeLog(obj);
                        break;
                    }
                }

            }
        };
    }

    //检测日志文件。判断文件是否存在、文件大小是否达到最大限制
    public final void checkLogFile() {
        // The file is located or created again on every check, so a folder change after unlock
        // takes effect here.
        logFile = createLogFile();
        if (logFile == null || !logFile.exists()) {
            VLog.e(TAG, "LogFile not exists!");
            return;
        }
        if (!logFile.isFile()) {
            VLog.e(TAG, "LogFile is not file!");
            return;
        }

        if (!logFile.canWrite()) {
            VLog.e(TAG, "LogFile can not write!");
            return;
        }
        VLog.i(TAG, "LogFilePath is: " + logFile.getPath());

        long size = getFileSize(logFile);
        VLog.i(TAG, "Log now size is: " + size);

        // The comparison is strict: a file of exactly 1048576 bytes is kept, and one byte more
        // triggers a reset.
        if (MAX_LOG_FILE_SIZE < size) {
            resetLogFile();
        }
    }

    public final void resetLogFile() {
        VLog.i(TAG, "Reset Log File ... ");
        try {
            // Any earlier backup is deleted, so at most two files exist: the current log and
            // "lastfindphonelog". If renameTo fails, logFile still exists, createNewFile does
            // nothing, and writes keep appending to the same file.
            File to = new File(logFile.getParent() + '/' + "lastfindphonelog");
            if (to.exists()) {
                to.delete();
            }
            logFile.renameTo(to);
            logFile.createNewFile();
        } catch (Exception e) {
            VLog.e(TAG, "Create log file failure !!! ", e);
        }
    }

    public final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
        }
    }

    public final File getCacheLogDir() {
        return new File(context.getFilesDir().getPath() + '/' + "cacheLog" + '/');
    }


    public final void transferFbeLog() {
        if (logFile == null || !logFile.exists()) {
            VLog.e(TAG, "logFile is null!!! no transfer!!!");
            return;
        }

        // The handler calls this method only after checkLogFile has moved logFile to the normal
        // folder. If logFile were still the cached file, source and target would be the same path,
        // so the method returns.
        if (logFile.isFbeLog()) {
            VLog.w(TAG, "is fbeLog file! no need transfer!!!");
            return;
        }

        if (FbeUtils.isFbeProject() && LockUtil.isUserKeyUnlocked(context)) {
            File fbeLogDir = getCacheLogDir();
            if (!fbeLogDir.exists()) {
                return;
            }
            File fbeLogFile = new LogFile(fbeLogDir.getPath() + '/' + "findphonelog");
            VLog.e(TAG, "fbeLogFile path: " + fbeLogFile.getPath());
            if (fbeLogFile.exists() && fbeLogFile.isFile()) {
                if (!fbeLogFile.canRead()) {
                    VLog.e(TAG, "fbeLogFile cannot read!");
                    return;
                }

                // An empty cache file is left in place and not deleted.
                if (fbeLogFile.length() <= 0) {
                    VLog.e(TAG, "fbeLogFile no content!");
                    return;
                }

                FileReader fr = null;
                BufferedReader br = null;
                try {
                    fr = new FileReader(fbeLogFile);
                    br = new BufferedReader(fr);

                    String content = null;

                    // Each non-empty line goes through writeLog, which opens and closes the target
                    // file for every line. Blank lines are skipped. The lines already carry the
                    // timestamps they were given when first logged.
                    while ((content = br.readLine()) != null) {
                        if (!TextUtils.isEmpty(content)) {
                            writeLog(content);
                        }
                    }

                    // The cache file is deleted only after every line has been read. If an
                    // exception occurs, the file stays where it is.
                    fbeLogFile.delete();
                    VLog.i(TAG, "transfer fbe log success! delete fbe logfile!");

                } catch (Exception e) {
                    VLog.e(TAG, "transfer fbe log file exception ", e);
                } finally {
                    closeQuietly(fr);
                    closeQuietly(br);
                }
            } else {
                VLog.e(TAG, "fbeLogFile is null!");
            }
        }
    }


    @Override
    public void log(Object str) {
        // logFile stays null until message 1 has been handled, or stays null if creating the file
        // failed. Such entries are dropped, not queued.
        if (logFile == null) {
            VLog.e(TAG, "logFile is null !!!");
            return;
        }

        if (str == null || TextUtils.isEmpty(str.toString())) {
            VLog.e(TAG, "str is null !!!");
            return;
        }
        // Each entry has the form "[yyyy-MM-dd HH:mm:ss] - text". The time is taken when log is
        // called, not when the handler thread writes the entry.
        String content = getTimestamp() + " - " + str.toString();
        Message message = Message.obtain();
        message.what = 2;
        message.obj = content;
        handler.sendMessage(message);
    }

    public final void writeLog(Object str) {
        // These conditions are checked again on the handler thread for every write, because a
        // rollover or an outside change may have replaced or removed the file.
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
            // The file is opened in append mode, and each entry ends with CRLF, so transferFbeLog
            // can later read it back line by line.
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

}
