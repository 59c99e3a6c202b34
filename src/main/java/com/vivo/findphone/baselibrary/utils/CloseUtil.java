/*
 * Closes any Closeable without letting an exception escape: a null argument or an exception thrown
 * by close() is only logged as a warning, so it can be called from finally blocks.
 */
package com.vivo.findphone.baselibrary.utils;

import app.log.FindPhoneLog;

import java.io.Closeable;

/**
 * 关闭工具
 *
 */
public abstract class CloseUtil {
    /**
     * 关闭Closeable
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            FindPhoneLog.logWarn("CloseUtil", "close closeable is null");
            return;
        }
        try {
            closeable.close();
        } catch (Exception ex) {
            FindPhoneLog.logWarnWithThrowable("CloseUtil", "close exception", ex);
        }
    }
}
