/*
 * Keeps the last failed command report of each type, saves them as one JSON string in
 * FindPhoneSetting, and resends them later. A failed report is stored under its "type" value by
 * cacheFailedReport, and the constructor reloads the saved JSON so the cache survives restarts.
 * reportFailedRequests resends each cached report. A response with stat 200 or 406 removes that
 * report and saves again. Every change to failedReports is followed by saveFailedReports.
 */
package app.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.CommandResultData;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.CommandResultParser;
import request.CommonParamsRequest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReportManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance whose reports are already loaded.
     */
    public static volatile ReportManager instance;
    public static final byte[] lock = new byte[0];
    /**
     * Keyed by each report's "type" string, so one report per type is kept and a newer one
     * replaces the older.
     */
    public Map failedReports = Collections.synchronizedMap(new HashMap());
    public final Gson gson = new Gson();

    public ReportManager() {
        loadFailedReports();
    }

    public static void onReportSucceeded(ReportManager reportManager, Map map) {
        reportManager.removeCachedReport(map);
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps without a type are only logged and never cached, because the type is the key. Example:
     * caching a map with type "lock" twice keeps only the second map.
     */
    public synchronized void cacheFailedReport(Map map) {
        if (map != null) {
            String type = (String) map.get("type");
            if (!TextUtils.isEmpty(type)) {
                failedReports.put(type, map);
                saveFailedReports();
            }
            FindPhoneLog.logDebug("ReportManager", "report failed, params: " + map.toString());
        }
    }

    public synchronized void clearCache() {
        failedReports.clear();
        saveFailedReports();
    }

    public final synchronized void removeCachedReport(Map map) {
        if (map != null) {
            String type = (String) map.get("type");
            if (!TextUtils.isEmpty(type)) {
                failedReports.remove(type);
                saveFailedReports();
            }
            FindPhoneLog.logDebug("ReportManager", "cached command report succeed, params: " + map.toString());
        }
    }

    /**
     * The request goes out asynchronously and this method returns at once. Only the two
     * remote-open types use the separate notice URL.
     */
    public final void resendCachedCommand(final Map map) {
        String noticeUrl;
        if (map == null) {
            return;
        }
        FindPhoneLog.logInfo("ReportManager", "report cached command, params: " + map.toString());
        final String commandType = (String) map.get("type");
        if ("preRemoteOpen".equalsIgnoreCase(commandType) || "remoteOpen".equalsIgnoreCase(commandType)) {
            FindPhoneLog.logInfo("ReportManager", "remote open command series, use new notice report!");
            noticeUrl = "https://notice.service.example/remoteopen/notice";
        } else {
            noticeUrl = "https://notice.service.example/request/notice";
        }
        // Writes into the map itself, which is the same object held in failedReports when
        // reportFailedRequests calls this.
        map.put("source", "1");
        CommonParamsRequest commonParamsRequest = new CommonParamsRequest(1, noticeUrl, map, new DataCallback() {
            @Override
            public void onSuccess(Object obj) {
                FindPhoneLog.logInfo("ReportManager", "report cached command result! object != null? " + (obj != null) + " command type: " + commandType);
                if (obj != null && (obj instanceof CommandResultData)) {
                    CommandResultData commandResultData = (CommandResultData) obj;
                    // Any other stat, a result that is not CommandResultData, or onError leaves
                    // the report cached for the next retry.
                    if (commandResultData.getStat() == 200 || commandResultData.getStat() == 406) {
                        ReportManager.onReportSucceeded(ReportManager.this, map);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                FindPhoneLog.logError("ReportManager", "report cached command result failed! errorCode: " + errorCode + " msg: " + msg);
            }
        }, new CommandResultParser());
        DataRequester.getInstance().sendAsync(commonParamsRequest);
    }

    public String getCachedReportsJson() {
        try {
            return this.gson.toJson(this.failedReports.values());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs from the constructor. Gson parses the default empty string to null, which the null
     * check covers. Malformed JSON is swallowed and leaves the cache empty.
     */
    public final void loadFailedReports() {
        try {
            Map map = (Map) this.gson.fromJson(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.REPORT_FAILED_ID", ""), new TypeToken<Map<String, Map>>() {
            }.getType());
            if (map != null) {
                this.failedReports.putAll(map);
            }
            FindPhoneLog.logInfo("ReportManager", this.failedReports.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized, so removeCachedReport and cacheFailedReport on this instance wait until every
     * resend is queued. While NetUtils reports a disconnection nothing is sent and the reports
     * stay cached.
     */
    public synchronized void reportFailedRequests() {
        FindPhoneLog.logDebug("ReportManager", "reportFailedRequest...");
        if (!NetUtils.isDisconnected()) {
            Collection<Map> values = this.failedReports.values();
            if (values != null && values.size() > 0) {
                for (Map map : values) {
                    resendCachedCommand(map);
                }
            }
        }
    }

    /**
     * Rewrites the whole map under one setting key each time. Errors are ignored, so the stored
     * copy can lag behind memory.
     */
    public final void saveFailedReports() {
        try {
            String json = this.gson.toJson(this.failedReports);
            FindPhoneLog.logInfo("ReportManager", "save  result: " + json);
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.REPORT_FAILED_ID", json);
        } catch (Exception e) {
        }
    }
}
