// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the report of its
// errors, through the data-report SDK (vcode on) or the system relay (vcode off).
package com.vivo.aiarch.easyipc.report;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    private static volatile ReportStrategy sStrategy;

    public static void init(Application application, boolean vcodeEnable) {
        ReportStrategy strategy = vcodeEnable ? SdkReportStrategy.getInstance() : FrameworkReportStrategy.getInstance();
        strategy.init(application);
        sStrategy = strategy;
    }

    public static void report(int code, String message, Throwable throwable) {
        ReportStrategy strategy = sStrategy;
        if (strategy == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        params.put("exception", throwable == null ? "" : throwable.toString());
        strategy.report(ReportEventCodes.EVENT_IPC_ERROR, params);
    }
}
