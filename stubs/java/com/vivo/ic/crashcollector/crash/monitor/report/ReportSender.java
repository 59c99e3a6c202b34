// Stands in for the crash collector's report sender: holds the context it sends for; the stand-in
// sends nothing.
package com.vivo.ic.crashcollector.crash.monitor.report;

import android.content.Context;

public class ReportSender {
    private final Context context;

    public ReportSender(Context context) {
        this.context = context;
    }
}
