/*
 * Reports easyipc framework events through EventTransfer from a single shared instance. report
 * adds the easyipc version code and name to each non-null params map and looks up a sub-id for the
 * event name in ReportEventCodes.EVENT_SUB_IDS. It then forwards one timestamped event and logs
 * any failure instead of throwing. init does nothing, so report can be called without it.
 */
package com.vivo.aiarch.easyipc.report;

import android.app.Application;

import com.vivo.aiarch.easyipc.log.Logger;
import com.vivo.vcodetransbase.EventTransfer;

import java.util.Map;

public class FrameworkReportStrategy implements ReportStrategy{

    private FrameworkReportStrategy() {}

    public static FrameworkReportStrategy getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, when this class is first
     * initialized, which happens on the first getInstance call.
     */
    public static class InstanceHolder {
        private static final FrameworkReportStrategy INSTANCE = new FrameworkReportStrategy();

        public static FrameworkReportStrategy getInstance() {
            return INSTANCE;
        }

        private InstanceHolder() {}
    }


    // 事件上报Id
    private static final String EVENT_ID = "F593";

    // version code和version Name的key
    private static final String VERSION_CODE_KEY = "easyipc_version_code";
    private static final String VERSION_NAME_KEY = "easyipc_version_name";

    @Override
    public void init(Application app) {
        // FrameworkReportStrategy 不需要初始化
    }

    @Override
    public void report(String eventName, Map<String, String> params) {
        // A null map is dropped with nothing reported, because the version keys could not be added
        // to it.
        if (params == null) {
            return;
        }

        // 每次事件上报都需要加上 version code和version Name
        params.put(VERSION_CODE_KEY, Integer.toString(1030));
        params.put(VERSION_NAME_KEY, "1.0.3.0");

        // Only the looked-up sub-id travels with the event; the event name itself is not sent.
        String subId = ReportEventCodes.EVENT_SUB_IDS.get(eventName);

        try {
            EventTransfer.getInstance().singleEvent(EVENT_ID, subId, System.currentTimeMillis(), 1000, params);
        } catch (Throwable e) {
            Logger.error("framework report :"+e.getMessage());
        }
    }

}
