// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): its log, written
// through android.util.Log when switched on, at or above the set priority.
package com.vivo.aiarch.easyipc.log;

import android.util.Log;

public class Logger {
    private static volatile boolean sSwitch;
    private static volatile int sPriority = Log.VERBOSE;
    private static volatile String sTag = "EasyIpc";

    public static boolean getLogSwitch() {
        return sSwitch;
    }

    public static void setLogSwitch(boolean on) {
        sSwitch = on;
    }

    public static int getPriority() {
        return sPriority;
    }

    public static void setPriority(int priority) {
        sPriority = priority;
    }

    public static String getTag() {
        return sTag;
    }

    public static void setLogTag(String tag) {
        sTag = tag;
    }

    private static void log(int priority, String msg, Throwable tr) {
        if (priority < sPriority || (!sSwitch && priority < Log.ERROR)) {
            return;
        }
        Log.println(priority, sTag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void debug(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public static void info(String msg) {
        log(Log.INFO, msg, null);
    }

    public static void warn(String msg) {
        log(Log.WARN, msg, null);
    }

    public static void error(String msg) {
        log(Log.ERROR, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }
}
