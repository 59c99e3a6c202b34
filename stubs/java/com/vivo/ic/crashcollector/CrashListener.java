// Stands in for the crash collector's CrashListener: the app is told of a crash that keeps coming
// back.
package com.vivo.ic.crashcollector;

public interface CrashListener {
    void onCrash(Thread thread, Throwable throwable);
}
