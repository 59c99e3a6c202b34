/*
 * Static logging helpers that prefix every tag with PREFIX and forward to VLog. i, w and e log at
 * info, warn and error, while r and the numbered r_ variants log at verbose; each numbered variant
 * puts its number and an underscore between the prefix and the tag. printStackInfo builds a fresh
 * stack trace to name a calling frame and passes that text to d.
 */
package com.vivo.vdfs.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import vivo.util.VLog;

public class VdfsLog {

    private static String PREFIX = "v_dfs_sdk";

    private static final String LOG_CTRL = "persist.sys.log.ctrl";

    public static void d(@NonNull String tag, int msg) {
    }

    public static void d(@NonNull String tag, String msg) {
    }

    public static void i(@NonNull String tag, String msg) {
        // No separator is added, so i("Net", "ok") logs under the tag "v_dfs_sdkNet".
        VLog.i(PREFIX + tag, msg);
    }

    public static void r(@NonNull String tag, String msg) {
        VLog.v(PREFIX + tag, msg);
    }

    public static void r_1000(@NonNull String tag, String msg) {
        // For example, r_1000("Net", m) logs under the tag "v_dfs_sdk1000_Net".
        VLog.v(PREFIX + "1000_" + tag, msg);
    }

    public static void r_1001(@NonNull String tag, String msg) {
        VLog.v(PREFIX + "1001_" + tag, msg);
    }

    public static void r_1002(@NonNull String tag, String msg) {
        VLog.v(PREFIX + "1002_" + tag, msg);
    }
    public static void r_1003(@NonNull String tag, String msg) {
        VLog.v(PREFIX + "1003_" + tag, msg);
    }

    public static void r_2000(@NonNull String tag, String msg) {
        VLog.v(PREFIX + "2000_" + tag, msg);
    }
    public static void w(String tag, String msg) {
        VLog.w(PREFIX + tag, msg);
    }


    public static void e(String tag, String msg) {
        VLog.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }
    }


    public static void printStackTrace() {
    }

    /***
     * 打印堆栈信息
     *
     * @param stackDepth   0:当前信息 1:上一级信息
     */
    public static void printStackInfo(String tag, String msg, int stackDepth) {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Index 0 of this trace is printStackInfo itself, so stackDepth 0 picks its direct caller
        // at index 1. A depth at or past the end of the trace returns without logging.
        if (stackTraceElements.length <= stackDepth + 1) {
            return;
        }
        StackTraceElement traceElement = stackTraceElements[stackDepth + 1];
        String className = traceElement.getClassName();
        String methodName = traceElement.getMethodName();
        String fileName = traceElement.getFileName();
        int linenumber = traceElement.getLineNumber();
        // This gives text such as "a.B.run(B.java:42)". The message follows the closing
        // parenthesis with no separator.
        String txt = className + "." + methodName + "("
                + fileName + ":" + linenumber + ")";
        d(tag, txt + msg);
    }
}
