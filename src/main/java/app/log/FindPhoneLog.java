/*
 * Static wrapper around VLog with one public switch per level, all on by default; a call whose
 * switch is false logs nothing. Every tag gets tagPrefix in front, so
 * "FindIotDevice|SelfAlarmService" is logged as "FindPhone4.FindIotDevice|SelfAlarmService".
 */
package app.log;

import vivo.util.VLog;

/**
 * 日志统一管理
 */
public abstract class FindPhoneLog {

    /**
     * Public and writable, so any caller can silence a level at run time.
     */
    public static boolean verboseEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;

    /**
     * Joined onto the tag on each call, so a change applies to all later messages.
     */
    public static String tagPrefix = "FindPhone4.";


    /**
     * debug日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            VLog.d(tagPrefix + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (errorEnabled) {
            VLog.e(tagPrefix + tag, msg);
        }
    }

    /**
     * Same as logError, but passes the throwable to VLog along with the message.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (errorEnabled) {
            VLog.e(tagPrefix + tag, msg, throwable);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (infoEnabled) {
            VLog.i(tagPrefix + tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (verboseEnabled) {
            VLog.v(tagPrefix + tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (warnEnabled) {
            VLog.w(tagPrefix + tag, msg);
        }
    }

    /**
     * Warn-level counterpart of logErrorWithThrowable, gated by warnEnabled.
     */
    public static void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        if (warnEnabled) {
            VLog.w(tagPrefix + tag, msg, throwable);
        }
    }
}
