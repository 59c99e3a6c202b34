/*
 * Copies the app's credential-protected data directory into its device-protected data directory on
 * file-based-encryption projects, at most once per stored flag. copyDataIfNeeded checks FbeUtils
 * and a flag kept in FindPhoneSetting. It then starts a background thread that resolves both
 * storage contexts by reflection, walks the tree with copyDirectory and copyFile, and sets the
 * flag. copyDirectory and copyFile log their own errors instead of throwing. As a result, the flag
 * is set once the walk returns, whatever happened to each file.
 */
package com.vivo.findphone.baselibrary.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import log.Logger;

public abstract class ContextHelper {

    private static final String TAG = "ContextHelper";

    /**
     * 复制app数据
     * @param fileCePath path
     * @param fileDePath path
     */
    public static void copyAppData(String fileCePath, String fileDePath) {
        copyDirectory(fileCePath, fileDePath);
    }

    public static void markDataCopied(boolean isCopy) {
        saveDataCopiedFlag(isCopy);
    }

    /**
     * 初始化 data
     */
    @SuppressLint("NewApi")
    public static void copyDataIfNeeded() {
        // Non-FBE projects never copy, and once the flag is true later calls do nothing.
        if (FbeUtils.isFbeProject() && !isDataCopied()) {
            // The copy runs on a new thread, so this method returns at once and the caller cannot
            // wait for the copy to finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Application mApp = AppUtils2.getInstance().getApplication();
                        // Each helper falls back to the application context if reflection fails.
                        // If both helpers fail, the source and target name the same directory.
                        Context ceContext = getCredentialProtectedContext(mApp);
                        Context deContext = getDeviceProtectedContext(mApp);

                        // getDataDir needs API 24, which is why the method carries the NewApi
                        // suppression.
                        File ceDir = ceContext.getDataDir();
                        File deDir = deContext.getDataDir();
                        String fileCePath = ceDir.getAbsolutePath();
                        String fileDePath = deDir.getAbsolutePath();
                        Logger.logError(TAG, "fileCePath : " + fileCePath + ", fileDePath : " + fileDePath);

                        copyAppData(fileCePath, fileDePath);
                        // The flag is written only when copyAppData returns without throwing. An
                        // exception here skips the write, so the next call tries again.
                        markDataCopied(true);
                    } catch (Exception e) {
                        Logger.logError(TAG, "copy e : " + e);
                    }
                }
            }).start();
        }
    }

    /**
     * 复制目录
     * @param oldPath oldPath
     * @param newPath newPath
     */
    public static void copyDirectory(String oldPath, String newPath) {
        try {
            File copyFile = new File(oldPath);
            // list() returns null when oldPath is not a readable directory. The target is created
            // before that check, so an empty target directory can remain after a failed listing.
            String[] fileNames = copyFile.list();
            // mkdir creates only the last path element. Nested levels still work because each
            // recursion level creates its own directory before it descends.
            if (!new File(newPath).exists()) {
                // 如果目标文件夹不存在则新建一个
                new File(newPath).mkdir();
            }
            if (null == fileNames) {
                return;
            }
            // Each entry is tested for directory and for file separately, so entries that are
            // neither, such as dangling links, are skipped. For example, /a holding directory b
            // and file c.txt copies /a/b recursively into newPath/b and /a/c.txt to newPath/c.txt.
            for (int i = 0; i < fileNames.length; i++) {
                // 如果是文件夹的话则递归调用自身
                if (new File(oldPath + File.separator + fileNames[i]).isDirectory()) {
                    copyDirectory(oldPath + File.separator + fileNames[i], newPath
                            + File.separator + fileNames[i]);
                }
                if (new File(oldPath + File.separator + fileNames[i]).isFile()) {
                    copyFile(oldPath + File.separator + fileNames[i], newPath
                            + File.separator + fileNames[i]);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "copyDir e : " + e);
        }
    }

    /**
     * 复制单个文件
     * @param oldPath oldPath
     * @param newPath newPath
     */
    public static void copyFile(String oldPath, String newPath) {
        // Null or empty paths are rejected with only a log line.
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            Logger.logInfo(TAG, "copyFile return ! oldPath : " + oldPath + ", newPath : " + newPath);
            return;
        }
        // 每次读取的字节数
        int byteSum;
        // 读取缓存
        byte[] readBuffer;
        // 原文件
        File oldfile = new File(oldPath);
        // A missing source file is logged and skipped, and no target file is created.
        if (oldfile.exists()) {
            InputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(oldPath);
                // 创建新文件
                fs = new FileOutputStream(newPath);
                // 缓存数组
                readBuffer = new byte[1024];
                // read returns the byte count actually read (up to 1024), or -1 at end of stream.
                // Writing only byteSum bytes keeps stale buffer bytes out of the last partial
                // chunk. Opening the FileOutputStream truncates an existing target, so a repeated
                // copy overwrites rather than appends.
                while ((byteSum = inStream.read(readBuffer)) != -1) {
                    // 写入本次读取的字节
                    fs.write(readBuffer, 0, byteSum);
                }
                fs.flush();
                Logger.logInfo(TAG, "copyFile success oldPath : " + oldPath + ", newPath : " + newPath);

            } catch (Exception e) {
                Logger.logError(TAG, "copyFile e : " + e);

            } finally {
                // 关闭系统IO流
                try {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close.
                    if (inStream != null) {
                        inStream.close();
                    }
                }  catch (Exception e) {
                    Logger.logError(TAG, "copyFile e : " + e);
                }

                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, "copyFile e : " + e);
                }
            }
        } else {
            Logger.logError(TAG, "copyFile oldfile not exist !");
        }
    }

    public static Context getCredentialProtectedContext(Context context) {
        try {
            // The method is looked up by name. On any failure, such as a missing method or an
            // invocation error, the context that was passed in is returned unchanged.
            Method method = Context.class.getMethod("createCredentialProtectedStorageContext");
            return (Context) method.invoke(context);
        } catch (Exception e) {
            Logger.logError(TAG, "createCredentialProtectedStorageContext e : " + e);
        }
        return context;
    }

    public static Context getDeviceProtectedContext(Context context) {
        try {
            // This uses the same lookup-and-fallback pattern as getCredentialProtectedContext, but
            // for device-protected storage.
            Method method = Context.class.getMethod("createDeviceProtectedStorageContext");
            return (Context) method.invoke(context);
        } catch (Exception e) {
            Logger.logError(TAG, "createDeviceProtectedStorageContext e : " + e);
        }
        return context;
    }

    public static boolean isDataCopied() {
        // copyDataIfNeeded skips the copy when this returns true.
        return FindPhoneSetting.getInstance().isDeAlreadyCopy();
    }

    public static void saveDataCopiedFlag(boolean isCopy) {
        FindPhoneSetting.getInstance().setDeAlreadyCopy(isCopy);
    }
}
