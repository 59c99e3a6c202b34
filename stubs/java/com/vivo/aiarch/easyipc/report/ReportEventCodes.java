// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the sub ids under
// which its events are reported.
package com.vivo.aiarch.easyipc.report;

import java.util.HashMap;
import java.util.Map;

public final class ReportEventCodes {
    public static final String EVENT_IPC_ERROR = "ipc_error";

    public static final Map<String, String> EVENT_SUB_IDS = new HashMap<>();

    static {
        EVENT_SUB_IDS.put(EVENT_IPC_ERROR, "1");
    }

    private ReportEventCodes() {
    }
}
