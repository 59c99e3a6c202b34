// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a way to report
// its events.
package com.vivo.aiarch.easyipc.report;

import android.app.Application;

import java.util.Map;

public interface ReportStrategy {
    void init(Application app);

    void report(String event, Map<String, String> params);
}
