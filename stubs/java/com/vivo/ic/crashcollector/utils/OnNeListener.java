// Stands in for the crash collector's OnNeListener: told of a native crash and where its log is.
package com.vivo.ic.crashcollector.utils;

public interface OnNeListener {
    void onNativeCrash(String logPath);
}
