/*
 * Gates every log call behind one static level and forwards calls that pass to VLog with a
 * prefixed tag. sLogLevel starts at 0, so nothing is written until setDebugMode(true) is called.
 * Each method compares against a fixed threshold from 1 (v) to 5 (e), matching the level
 * constants.
 */
package com.vivo.tipshelper.util.common;

import vivo.util.VLog;

public final class SLog {
    private static final int DEBUG = 2;
    private static final int ERROR = 5;
    private static final int INFO = 3;
    private static final String TAG_PREFIX = "tips_helper";
    private static final int VERBOSE = 1;
    private static final int WARN = 4;
    private static int sLogLevel;

    private SLog() {
    }

    public static void setDebugMode(boolean isDebugMode) {
        // 6 is above the highest threshold of 5, so debug mode enables every method; 0 is below
        // the lowest threshold of 1, so turning debug mode off silences them all.
        sLogLevel = isDebugMode ? 6 : 0;
    }

    /**
     * No separator is added: tag "TipsUtils" becomes "tips_helperTipsUtils".
     */
    private static String vTag(String tag) {
        return TAG_PREFIX + tag;
    }

    public static void d(String tag, String content) {
        if (sLogLevel >= 2) {
            VLog.d(vTag(tag), content);
        }
    }

    public static void e(String tag, String content) {
        if (sLogLevel >= 5) {
            VLog.e(vTag(tag), content);
        }
    }

    public static void i(String tag, String content) {
        if (sLogLevel >= 3) {
            VLog.i(vTag(tag), content);
        }
    }

    public static void v(String tag, String content) {
        if (sLogLevel >= 1) {
            VLog.v(vTag(tag), content);
        }
    }

    public static void w(String tag, String content) {
        if (sLogLevel >= 4) {
            VLog.w(vTag(tag), content);
        }
    }

    public static void d(String tag, String content, Throwable t) {
        if (sLogLevel >= 2) {
            VLog.d(vTag(tag), content, t);
        }
    }

    public static void e(String tag, String content, Throwable t) {
        if (sLogLevel >= 5) {
            VLog.e(vTag(tag), content, t);
        }
    }

    public static void i(String tag, String content, Throwable t) {
        if (sLogLevel >= 3) {
            VLog.i(vTag(tag), content, t);
        }
    }

    public static void v(String tag, String content, Throwable t) {
        if (sLogLevel >= 1) {
            VLog.v(vTag(tag), content, t);
        }
    }

    public static void w(String tag, String content, Throwable t) {
        if (sLogLevel >= 4) {
            VLog.w(vTag(tag), content, t);
        }
    }

    /**
     * Uses the throwable's message as the content, so t must not be null once the error level is
     * enabled.
     */
    public static void e(String tag, Throwable t) {
        if (sLogLevel >= 5) {
            VLog.e(vTag(tag), t.getMessage(), t);
        }
    }

    /**
     * Unlike e(tag, t), passes no message, only the throwable.
     */
    public static void w(String tag, Throwable t) {
        if (sLogLevel >= 4) {
            VLog.w(vTag(tag), t);
        }
    }
}
