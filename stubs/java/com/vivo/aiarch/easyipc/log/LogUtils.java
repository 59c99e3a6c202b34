// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the log of its channel;
// hands on to its Logger.
package com.vivo.aiarch.easyipc.log;

public class LogUtils {
    public static void d(String msg) {
        Logger.debug(msg);
    }

    public static void i(String msg) {
        Logger.info(msg);
    }

    public static void w(String msg) {
        Logger.warn(msg);
    }

    public static void e(String msg) {
        Logger.error(msg);
    }

    public static void e(String msg, Throwable tr) {
        Logger.error(msg, tr);
    }

    public static void wtf(String msg) {
        Logger.error("WTF: " + msg);
    }
}
