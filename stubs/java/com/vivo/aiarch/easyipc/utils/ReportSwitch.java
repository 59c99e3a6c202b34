// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): whether it
// reports its own events through the data-report SDK (off here).
package com.vivo.aiarch.easyipc.utils;

public class ReportSwitch {
    private static final boolean sEnabled = false;

    public static boolean isEnabled() {
        return sEnabled;
    }
}
