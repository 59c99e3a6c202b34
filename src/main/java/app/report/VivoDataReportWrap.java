/*
 * Configures the VivoTracker analytics SDK through init, then forwards events to it. init records
 * its outcome in the shared static initialized flag, and each send method checks that flag,
 * logging and dropping the event while it is false. init must therefore run before any report is
 * sent, or events are discarded without error.
 */
package app.report;

import android.content.Context;

import app.log.FindPhoneLog;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;

public abstract class VivoDataReportWrap {

    /**
     * Set only by init in this class; false by default, so sends made before init are dropped.
     */
    public static boolean initialized;

    public static void init(Context context) {
        try {
            VivoTracker.init(context);
            String dataReportUrl = "https://trace-delay.analytics.example/client/upload/reportTraceDelay";
            String singleReportUrl = "https://trace-imd.analytics.example/client/upload/reportTraceImd";
            String singleDelayUrl = "https://single-delay.analytics.example/client/upload/reportSingleDelay";
            String singleImdUrl = "https://single-imd.analytics.example/client/upload/reportSingleImd";
            // Tablets register under identifier 568 and other devices under 57; the four upload
            // URLs are the same in both branches.
            if (DeviceInfo2.isTablet()) {
                VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setIdentifiers(568).setTraceDelayUrl(dataReportUrl).setTraceImdUrl(singleReportUrl).setSingleDelayUrl(singleDelayUrl).setSingleImdUrl(singleImdUrl).build());
            } else {
                VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setIdentifiers(57).setTraceDelayUrl(dataReportUrl).setTraceImdUrl(singleReportUrl).setSingleDelayUrl(singleDelayUrl).setSingleImdUrl(singleImdUrl).build());
            }
            FindPhoneLog.logInfo("VivoDataReportWrap", "report sdk init success");
            initialized = true;
        } catch (Exception e) {
            FindPhoneLog.logInfo("VivoDataReportWrap", "report sdk init error");
            initialized = false;
        }
    }

    public static void sendImmediate(SingleEvent event) {
        if (initialized) {
            VivoTracker.onImmediateEvent(event);
        } else {
            FindPhoneLog.logDebug("VivoDataReportWrap", "vivoreport sdk init error, so we don't report");
        }
    }

    public static void sendDelay(TraceEvent event) {
        if (initialized) {
            VivoTracker.onDelayEvent(event);
        } else {
            FindPhoneLog.logDebug("VivoDataReportWrap", "vivoreport sdk init error, so we don't report");
        }
    }

    /**
     * Trace events also go to onImmediateEvent here, whereas sendDelay hands them to onDelayEvent.
     */
    public static void sendImmediateTrace(TraceEvent event) {
        if (initialized) {
            VivoTracker.onImmediateEvent(event);
        } else {
            FindPhoneLog.logDebug("VivoDataReportWrap", "vivoreport sdk init error, so we don't report");
        }
    }

}
