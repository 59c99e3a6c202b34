package com.vivo.findphone.d;

import com.vivo.findphone.baselibrary.utils.log.LogManager;

import java.util.HashMap;

import app.log.FindPhoneLog;
import app.report.Reporter;

/**
 * Where the open-find-phone flow leaves its trace: its steps go to the app's log file, and the
 * retrieved-info event goes to the statistics reporter.
 */
public class LogSink {
    private static final String TAG = "LogSink";
    /**
     * volatile together with the double check under the class lock makes sure only one instance is
     * created across threads.
     */
    private static volatile LogSink instance;

    public static LogSink getInstance() {
        if (instance == null) {
            synchronized (LogSink.class) {
                if (instance == null) {
                    instance = new LogSink();
                }
            }
        }
        return instance;
    }

    /**
     * An account answer code met while opening; result "0" the flow went on, "1" it stopped.
     */
    public void logEvent(String code, String source, String result) {
        write("account code " + code + ", source " + source + ", result " + result);
    }

    /**
     * Why a command was not sent: "1" one is in progress, "2" find phone is open already, "4" a
     * close was asked while one is in progress.
     */
    public void logCommandState(String state) {
        write("command state " + state);
    }

    /**
     * The event is reported to statistics before it is written to the log, so a failure in the log
     * write cannot hold back the report.
     */
    public void logRetrievedInfoEvent(String eventId, String source, String result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("result", result);
        Reporter.getInstance().reportWithExtras(eventId, params);
        write("retrieved info event " + eventId + ", source " + source + ", result " + result);
    }

    public void logSmsFind(boolean open) {
        write("sms find " + (open ? "open" : "close"));
    }

    /**
     * Each message is written to both places: the debug log and the app's log file through
     * LogManager.
     */
    private void write(String message) {
        FindPhoneLog.logInfo(TAG, message);
        LogManager.log(TAG + ": " + message);
    }
}
