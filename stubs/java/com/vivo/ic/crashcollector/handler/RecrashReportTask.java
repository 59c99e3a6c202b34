// Stands in for the crash collector's re-crash report task: tells the report stand-in of a crash
// that keeps coming back (origin 33); nothing is sent.
package com.vivo.ic.crashcollector.handler;

import com.vivo.ic.crashcollector.event.EventReporter;

import java.util.HashMap;

public class RecrashReportTask implements Runnable {
    private final JavaCrashHandler handler;

    public RecrashReportTask(JavaCrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        new EventReporter().report(33, null, new HashMap<String, String>());
    }
}
