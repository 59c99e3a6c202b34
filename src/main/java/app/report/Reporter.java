/*
 * Builds analytics events and hands them to VivoDataReportWrap, reached through the lazily created
 * singleton from getInstance. Each report method fills a fresh String map of parameters and ends
 * in one of three senders. sendImmediateEvent wraps the map in a SingleEvent stamped with the
 * current time, while reportTraceDelay and reportTraceImmediate wrap it in a TraceEvent for
 * delayed or immediate upload. Maps started by createBaseParams, or merged through
 * reportWithBaseParams, also carry the "pv" value from DeviceIdUtil; the others do not. Events are
 * dropped while VivoDataReportWrap's initialized flag is false.
 */
package app.report;

import android.text.TextUtils;

import app.log.FindPhoneLog;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.HashMap;
import java.util.Map;

public class Reporter {

    /**
     * Monitor for the double-checked creation in getInstance; the zero-length array serves only as
     * a lock object.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees the fully
     * constructed object.
     */
    public static volatile Reporter instance;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building an instance.
     */
    public static Reporter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new Reporter();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the command outcome with pv. The three numbers are converted with String.valueOf, so a
     * getTime of 1500 becomes "1500", and duration is the fixed string "0" whatever the times are.
     */
    public void reportCmdResult(String result, String cmdType, String cmdChannel, long getTime, long sendTime, long commitId) {
        HashMap<String, String> params = createBaseParams();
        params.put("result", result);
        params.put("cmdType", cmdType);
        params.put("cmdChannel", cmdChannel);
        params.put("gettime", String.valueOf(getTime));
        params.put("sendtime", String.valueOf(sendTime));
        params.put("duration", "0");
        params.put("commitID", String.valueOf(commitId));
        sendImmediateEvent("00023|002", params);
    }

    /**
     * Same parameter keys as reportCmdFlow but under a different event id; commitId is already a
     * String here, unlike the long taken by reportCmdResult.
     */
    public void reportCmdProcess(String cmdType, String cmdChannel, String cmdProcess, String commitId) {
        HashMap<String, String> params = createBaseParams();
        params.put("cmdType", cmdType);
        params.put("cmdChannel", cmdChannel);
        params.put("cmdProcess", cmdProcess);
        params.put("commitID", commitId);
        sendImmediateEvent("00095|002", params);
    }

    /**
     * fromid is added only when non-null and non-empty, so a null or empty fromid sends just pv
     * and path.
     */
    public void reportPathWithFromId(String eventId, String path, String fromid) {
        HashMap<String, String> params = createBaseParams();
        params.put("path", path);
        if (!TextUtils.isEmpty(fromid)) {
            params.put("fromid", fromid);
        }
        sendImmediateEvent(eventId, params);
    }

    /**
     * Trace event queued through reportTraceDelay at priority 1, without pv; true maps to state
     * "1" and false to "0".
     */
    public void reportFinalLocationClick(boolean state, String path) {
        FindPhoneLog.logDebug("Reporter", "reportFinalLocationClick");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("state", state ? "1" : "0");
        reportTraceDelay("002|005|01|002", 1, params);
    }

    /**
     * Same true to "1", false to "0" mapping as reportFinalLocationClick, under its own trace id.
     */
    public void reportFindNetworkClick(boolean state, String path) {
        FindPhoneLog.logDebug("Reporter", "reportFindNetWorkClick");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("state", state ? "1" : "0");
        reportTraceDelay("002|007|01|002", 1, params);
    }

    /**
     * status is sent as given rather than mapped from a boolean; the path is also written to the
     * info log.
     */
    public void reportFindPhoneSwitchClick(String status, String path) {
        FindPhoneLog.logInfo("Reporter", "reportFindPhoneSwitchClick:" + path);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("path", path);
        reportTraceDelay("002|008|01|002", 1, params);
    }

    /**
     * Adds a fixed appId of "2"; the only other report in this class that adds it is
     * reportMsgOrDirect.
     */
    public void reportFindPhoneSwitchFinalStatus(String status, String path) {
        FindPhoneLog.logInfo("Reporter", "reportFindPhoneSwitchFinalStatus");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("path", path);
        params.put("appId", "2");
        reportTraceDelay("002|001|01|002", 1, params);
    }

    /**
     * Snapshot of several switch states, without pv. mes_status and location_status are omitted
     * when null or empty, while the other five keys are put even with null values.
     */
    public void reportSwitchStatus(String mainStatus, String findStatus, String findNetwork, String mesStatus,
                                   String locationStatus, String shareLocationStatus, String receiveStrangerLocation) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("find_mobile_main_status", mainStatus);
        params.put("find_mobile_status", findStatus);
        if (!TextUtils.isEmpty(mesStatus)) {
            params.put("mes_status", mesStatus);
        }
        if (!TextUtils.isEmpty(locationStatus)) {
            params.put("location_status", locationStatus);
        }
        params.put("share_location_status", shareLocationStatus);
        params.put("receive_stranger_location", receiveStrangerLocation);
        params.put("find_network", findNetwork);
        sendImmediateEvent("00107|002", params);
    }

    public void reportEventClickPath(String eventId, String path) {
        HashMap<String, String> params = createBaseParams();
        params.put("path", path);
        sendImmediateEvent(eventId, params);
    }

    /**
     * Each optional field is dropped when null or empty; result is put unconditionally.
     */
    public void reportSyncFindPhoneSwitch(String eventId, String result, String reason, String rtype, String status, String source) {
        HashMap<String, String> params = createBaseParams();
        params.put("result", result);
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        if (!TextUtils.isEmpty(rtype)) {
            params.put("rtype", rtype);
        }
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        // try_num is added under the same non-empty source condition as source. It is read from
        // FindPhoneSetting, with 0 passed as the default for getInt.
        if (!TextUtils.isEmpty(source)) {
            params.put("try_num",
                    String.valueOf(FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.HAS_SYNC_FIND_PHONE_SWITCH_TIMES", 0)));
        }
        sendImmediateEvent(eventId, params);
    }

    /**
     * Same result and type keys as reportEventResultType, but under a different event id; neither
     * adds pv.
     */
    public void reportEvent3104(String result, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", result);
        params.put("type", type);
        sendImmediateEvent("00104|002", params);
    }

    public void reportEventResultType(String result, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", result);
        params.put("type", type);
        sendImmediateEvent("00105|002", params);
    }

    /**
     * time is passed through as a string; nothing here formats or checks it.
     */
    public void reportEventTimeResultType(String result, String type, String time) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", result);
        params.put("type", type);
        params.put("time", time);
        sendImmediateEvent("00106|002", params);
    }

    /**
     * No parameters: reportTraceDelay replaces the null map with an empty one before building the
     * TraceEvent.
     */
    public void reportLockScreenInputSuccess() {
        FindPhoneLog.logDebug("Reporter", "reportLockScreenInputSuccess");
        reportTraceDelay("009|001|139|002", 1, null);
    }

    public void reportResponseResult(String result, String respcode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", result);
        params.put("respcode", respcode);
        sendImmediateEvent("00101|002", params);
    }

    /**
     * Sends an empty map rather than null, unlike reportSimpleEvent.
     */
    public void reportEvent3100() {
        sendImmediateEvent("00100|002", new HashMap<String, String>());
    }

    /**
     * The only caller of reportTraceImmediate, so this trace goes out through sendImmediateTrace
     * instead of being queued for delayed upload like the other trace reports.
     */
    public void reportMsgOrDirect(String type) {
        FindPhoneLog.logDebug("Reporter", "reportMsgOrDirect");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("appId", "2");
        reportTraceImmediate("006|001|01|002", 1, params);
    }

    /**
     * Passes a null parameter map straight to the SingleEvent; sendImmediateEvent does not
     * substitute an empty map the way the trace senders do.
     */
    public void reportSimpleEvent(String eventId) {
        sendImmediateEvent(eventId, null);
    }

    /**
     * rtime comes from System.currentTimeMillis at the moment of this call, so it reflects
     * reporting time on this device.
     */
    public void reportMessageReceived(String msg) {
        HashMap<String, String> params = createBaseParams();
        params.put("msg", msg);
        params.put("rtime", String.valueOf(System.currentTimeMillis()));
        sendImmediateEvent("00098|002", params);
    }

    /**
     * sendTime is an int, converted as given; simID is put even when null.
     */
    public void reportSmsSend(String msg, String simId, int sendTime) {
        HashMap<String, String> params = createBaseParams();
        params.put("msg", msg);
        params.put("simID", simId);
        params.put("sendtime", String.valueOf(sendTime));
        sendImmediateEvent("00087|002", params);
    }

    public void reportResponseTime(String respcode, String resptime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("respcode", respcode);
        params.put("resptime", resptime);
        sendImmediateEvent("00102|002", params);
    }

    /**
     * result and sendTime are both ints converted with String.valueOf, so a result of 0 is sent as
     * "0".
     */
    public void reportSmsSendResult(String msg, String simId, int result, int sendTime) {
        HashMap<String, String> params = createBaseParams();
        params.put("msg", msg);
        params.put("simID", simId);
        params.put("result", String.valueOf(result));
        params.put("sendtime", String.valueOf(sendTime));
        sendImmediateEvent("00074|002", params);
    }

    /**
     * The three limits are converted to strings; coolLimit is a long and the other two are ints.
     */
    public void reportSmsLimit(String type, String message, int totalLimit, int monthLimit, long coolLimit) {
        HashMap<String, String> params = createBaseParams();
        params.put("type", type);
        params.put("message", message);
        params.put("totalLimit", String.valueOf(totalLimit));
        params.put("monthLimit", String.valueOf(monthLimit));
        params.put("coolLimit", String.valueOf(coolLimit));
        sendImmediateEvent("00073|002", params);
    }

    public void reportEventTypeResult(String type, String result) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("result", result);
        sendImmediateEvent("00108|002", params);
    }

    /**
     * Unlike the other click reports, false maps to state "2" rather than "0", so true gives "1"
     * and false gives "2".
     */
    public void reportUseSmsFindClick(boolean state, String path) {
        FindPhoneLog.logDebug("Reporter", "reportUseSmsFindClick");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("state", state ? "1" : "2");
        reportTraceDelay("008|001|01|002", 1, params);
    }

    /**
     * Returns without sending when map is null. The map is copied into a new HashMap, so the
     * caller's map is left unchanged. Any reason key the caller set is overwritten: flag true
     * gives "50" and false gives "51".
     */
    public void reportRequestReason(Map<String, String> map, boolean flag) {
        if (map == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>(map);
        params.put("reason", flag ? "50" : "51");
        sendImmediateEvent("00127|002", params);
    }

    /**
     * Goes through reportWithBaseParams, so pv is put first and these keys are merged over it.
     * Status "2" marks failure against the "1" sent by reportBluetoothSuccess on the same event
     * id, and bluetoothOn maps to "1" with off mapping to "2".
     */
    public void reportBluetoothFail(int failCode, boolean bluetoothOn) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", "2");
        params.put("fail_code", String.valueOf(failCode));
        params.put("bluetooth_status", bluetoothOn ? "1" : "2");
        getInstance().reportWithBaseParams("00114|002", params);
    }

    /**
     * All four values are strings passed through unchanged after pv.
     */
    public void reportDeviceDuration(String deviceType, String bluetoothStatus, String duration, String type) {
        HashMap<String, String> params = createBaseParams();
        params.put("device_type", deviceType);
        params.put("bluetooth_status", bluetoothStatus);
        params.put("duration", duration);
        params.put("type", type);
        sendImmediateEvent("00117|002", params);
    }

    /**
     * Omits fail_code. The inverted test still maps on to "1" and off to "2", matching
     * reportBluetoothFail.
     */
    public void reportBluetoothSuccess(boolean bluetoothOn) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", "1");
        params.put("bluetooth_status", !bluetoothOn ? "2" : "1");
        getInstance().reportWithBaseParams("00114|002", params);
    }

    /**
     * status and openid are optional and dropped when null or empty; button is put
     * unconditionally.
     */
    public void reportMainPageClick(String button, String status, String openid) {
        FindPhoneLog.logDebug("Reporter", "find phone main page event click!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("button", button);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(openid)) {
            params.put("openid", openid);
        }
        reportTraceDelay("022|001|01|002", 1, params);
    }

    /**
     * Shares its event id with reportDeviceActionSuccess; status "2" here and "1" there tell
     * failure from success.
     */
    public void reportDeviceActionFail(String deviceType, String type, String failCode, String failMsg) {
        HashMap<String, String> params = createBaseParams();
        params.put("device_type", deviceType);
        params.put("status", "2");
        params.put("type", type);
        params.put("fail_code", failCode);
        params.put("fail_msg", failMsg);
        sendImmediateEvent("00116|002", params);
    }

    /**
     * Same trace id as reportDeviceShareLocationNoticeClick, which also adds device_type; this
     * form sends inform_type alone.
     */
    public void reportShareLocationNoticeClick(String informType) {
        FindPhoneLog.logDebug("Reporter", "share location notice click!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("inform_type", informType);
        reportTraceDelay("024|001|01|002", 1, params);
    }

    public void reportDeviceActionSuccess(String deviceType, String type) {
        HashMap<String, String> params = createBaseParams();
        params.put("device_type", deviceType);
        params.put("status", "1");
        params.put("type", type);
        sendImmediateEvent("00116|002", params);
    }

    public void reportDeviceShareLocationNoticeClick(String deviceType, String informType) {
        FindPhoneLog.logDebug("Reporter", "share location notice click!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_type", deviceType);
        params.put("inform_type", informType);
        reportTraceDelay("024|001|01|002", 1, params);
    }

    public void reportWelcomeOrAuthorizationClick(String type, String status) {
        FindPhoneLog.logDebug("Reporter", "welcome or authorization page click!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("status", status);
        reportTraceDelay("021|002|01|002", 1, params);
    }

    /**
     * source is optional and dropped when null or empty; page is put unconditionally.
     */
    public void reportDialogShow(String page, String source) {
        FindPhoneLog.logDebug("Reporter", "dialog show!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        reportTraceDelay("023|001|02|002", 1, params);
    }

    /**
     * duration is a long converted to a string. Shares its event id with reportDurationSuccess and
     * is told apart by status "2".
     */
    public void reportDurationFail(String failCode, String failMsg, long duration) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", "2");
        params.put("fail_code", failCode);
        params.put("fail_msg", failMsg);
        params.put("duration", String.valueOf(duration));
        sendImmediateEvent("00122|002", params);
    }

    /**
     * Show counterpart of reportShareLocationNoticeClick; shares its trace id with
     * reportDeviceShareLocationNoticeShow.
     */
    public void reportShareLocationNoticeShow(String informType) {
        FindPhoneLog.logDebug("Reporter", "show share location notice!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("inform_type", informType);
        reportTraceDelay("024|001|02|002", 1, params);
    }

    /**
     * deviceType arrives as an int and is converted, so 3 becomes "3"; no fail_code or fail_msg is
     * put on this success path.
     */
    public void reportDurationSuccess(long duration, int deviceType) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", "1");
        params.put("duration", String.valueOf(duration));
        params.put("device_type", String.valueOf(deviceType));
        sendImmediateEvent("00122|002", params);
    }

    public void reportDeviceShareLocationNoticeShow(String deviceType, String informType) {
        FindPhoneLog.logDebug("Reporter", "show share location notice!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_type", deviceType);
        params.put("inform_type", informType);
        reportTraceDelay("024|001|02|002", 1, params);
    }

    /**
     * source is optional, while page and button are put unconditionally.
     */
    public void reportDialogClick(String page, String source, String button) {
        FindPhoneLog.logDebug("Reporter", "dialog click!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        params.put("button", button);
        reportTraceDelay("023|002|01|002", 1, params);
    }

    public void reportEventWelecomePageDisplay() {
        FindPhoneLog.logDebug("Reporter", "show welcome page!");
        reportTraceDelay("021|001|02|002", 1, null);
    }

    /**
     * No pv; all four keys are put even when null. Several aliases below send this same event.
     */
    public void reportNoticeResult(String deviceType, String posType, String formalNotice, String failNoticeReason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_type", deviceType);
        params.put("pos_type", posType);
        params.put("formal_notice", formalNotice);
        params.put("fail_notice_reason", failNoticeReason);
        sendImmediateEvent("00130|002", params);
    }

    /**
     * pv is put first and extraParams merged over it with putAll, so an extra "pv" entry replaces
     * the base value; a null extraParams sends pv alone.
     */
    public void reportWithBaseParams(String eventId, HashMap<String, String> extraParams) {
        HashMap<String, String> params = createBaseParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        sendImmediateEvent(eventId, params);
    }

    public void reportReason(String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reason", reason);
        sendImmediateEvent("00149|002", params);
    }

    /**
     * Every non-trace report ends here. The SingleEvent gets the current time in milliseconds as a
     * decimal string plus the fixed "0" argument, and params is passed as given, null included.
     */
    public void sendImmediateEvent(String eventId, HashMap<String, String> params) {
        SingleEvent event = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), "0", params);
        VivoDataReportWrap.sendImmediate(event);
    }

    /**
     * Trace click with path and button both put, and no pv.
     */
    public void reportFindPhonePageClick(String path, String button) {
        FindPhoneLog.logDebug("Reporter", "find phone main page event click!");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        params.put("button", button);
        reportTraceDelay("002|006|01|002", 1, params);
    }

    /**
     * stop_reason and duration are passed through unchanged after pv.
     */
    public void reportStop(String stopReason, String duration) {
        HashMap<String, String> params = createBaseParams();
        params.put("stop_reason", stopReason);
        params.put("duration", duration);
        sendImmediateEvent("00118|002", params);
    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other reports; its
     * only entry is "pv" from DeviceIdUtil.getPv.
     */
    public final HashMap<String, String> createBaseParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pv", DeviceIdUtil.getPv());
        return params;
    }

    /**
     * A null or empty eventId sends nothing and logs nothing. A null params becomes an empty map,
     * so TraceEvent receives a map in every case; the event is then queued through sendDelay.
     */
    public void reportTraceDelay(String eventId, int priority, HashMap<String, String> params) {
        if (!TextUtils.isEmpty(eventId)) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            TraceEvent event = new TraceEvent(eventId, priority, params);
            VivoDataReportWrap.sendDelay(event);
        }
    }

    /**
     * Same guards as reportTraceDelay, but the event is handed to sendImmediateTrace instead of
     * the delayed path.
     */
    public void reportTraceImmediate(String eventId, int priority, HashMap<String, String> params) {
        if (!TextUtils.isEmpty(eventId)) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            TraceEvent event = new TraceEvent(eventId, priority, params);
            VivoDataReportWrap.sendImmediateTrace(event);
        }
    }

    /**
     * Returns without sending on a null map. url must not be null, since a switch on a null String
     * throws NullPointerException. The map is copied, then reason is set from the request URL:
     * unbind gives "8", connect gives "1" and unConnect gives "0".
     */
    public void reportIotRequestResult(Map<String, String> map, String url) {
        if (map == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>(map);
        // Reason code depends on which IoT request was made
        String reason;
        switch (url) {
            case "https://newfind.vivo.com/request/iot/unbind":
                reason = "8";
                break;
            case "https://newfind.vivo.com/request/iot/connect":
                reason = "1";
                break;
            case "https://newfind.vivo.com/request/iot/unConnect":
                reason = "0";
                break;
            // Any other URL puts a null reason into the copy, replacing any reason the caller
            // supplied.
            default:
                reason = null;
                break;
        }
        params.put("reason", reason);
        // Uses the same event id as reportRequestReason, which sets reason to "50" or "51"
        // instead.
        sendImmediateEvent("00127|002", params);
    }

    public void reportBleFrom(String bleFrom) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ble_from", bleFrom);
        sendImmediateEvent("00133|002", params);
    }

    /**
     * Neither BLE report adds pv.
     */
    public void reportBleStatus(String bleFrom, String bleStatus) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ble_from", bleFrom);
        params.put("ble_status", bleStatus);
        sendImmediateEvent("00134|002", params);
    }

    /**
     * reportRingResult sends these same two keys plus ring_status and ring_fail_code under its own
     * event id.
     */
    public void reportRingStart(String ringFrom, String ringType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ring_from", ringFrom);
        params.put("ring_type", ringType);
        sendImmediateEvent("00131|002", params);
    }

    public void reportRingResult(String ringFrom, String ringType, String ringStatus, String ringFailCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ring_from", ringFrom);
        params.put("ring_type", ringType);
        params.put("ring_status", ringStatus);
        params.put("ring_fail_code", ringFailCode);
        sendImmediateEvent("00132|002", params);
    }

    /**
     * deviceType is an int converted last. This event id is shared with the other three
     * device-operation reports, which differ by status and by whether path is put.
     */
    public void reportDeviceOperationFail(int deviceType, String type, String failCode, String failMsg) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", "2");
        params.put("type", type);
        params.put("fail_code", failCode);
        params.put("fail_msg", failMsg);
        params.put("device_type", String.valueOf(deviceType));
        sendImmediateEvent("00120|002", params);
    }

    /**
     * Same keys as reportDeviceOperationFail plus path, which is put even when null.
     */
    public void reportDeviceOperationFailWithPath(int deviceType, String type, String path, String failCode, String failMsg) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", "2");
        params.put("type", type);
        params.put("path", path);
        params.put("fail_code", failCode);
        params.put("fail_msg", failMsg);
        params.put("device_type", String.valueOf(deviceType));
        sendImmediateEvent("00120|002", params);
    }

    /**
     * status "1" marks success on the shared device-operation event id.
     */
    public void reportDeviceOperationSuccess(int deviceType, String type) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", "1");
        params.put("type", type);
        params.put("device_type", String.valueOf(deviceType));
        sendImmediateEvent("00120|002", params);
    }

    public void reportDeviceOperationSuccessWithPath(int deviceType, String type, String path) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", "1");
        params.put("type", type);
        params.put("path", path);
        params.put("device_type", String.valueOf(deviceType));
        sendImmediateEvent("00120|002", params);
    }

    /**
     * The caller chooses eventId; both codes are put unchanged after pv.
     */
    public void reportSmsCode(String eventId, String contactCode, String smsCode) {
        HashMap<String, String> params = createBaseParams();
        params.put("contactCode", contactCode);
        params.put("smsCode", smsCode);
        sendImmediateEvent(eventId, params);
    }

    /**
     * Sends an empty map, not null, like reportEvent3100.
     */
    public void reportEvent3088() {
        sendImmediateEvent("00088|002", new HashMap<String, String>());
    }

    /**
     * All three values are put unchanged, even when null.
     */
    public void reportStatusSourceResult(String status, String source, String result) {
        HashMap<String, String> params = createBaseParams();
        params.put("status", status);
        params.put("source", source);
        params.put("result", result);
        sendImmediateEvent("00093|002", params);
    }

    public void reportCmdFlow(String cmdType, String cmdChannel, String cmdProcess, String commitId) {
        HashMap<String, String> params = createBaseParams();
        params.put("cmdType", cmdType);
        params.put("cmdChannel", cmdChannel);
        params.put("cmdProcess", cmdProcess);
        params.put("commitID", commitId);
        sendImmediateEvent("00070|002", params);
    }

    // The forms the callers use for the reports above.

    public void reportRingStatus(String ringFrom, String ringType, String ringStatus, String ringFailCode) {
        reportRingResult(ringFrom, ringType, ringStatus, ringFailCode);
    }

    /**
     * Differs from reportFindNetworkClick only in the casing of "Work"; both send the same trace
     * event.
     */
    public void reportFindNetWorkClick(boolean state, String path) {
        reportFindNetworkClick(state, path);
    }

    public void reportRingFrom(String ringFrom, String ringType) {
        reportRingStart(ringFrom, ringType);
    }

    /**
     * The int-typed reportFind* aliases map onto the device-operation reports, which share one
     * event id.
     */
    public void reportFindFailWithPath(int deviceType, String type, String path, String failCode, String failMsg) {
        reportDeviceOperationFailWithPath(deviceType, type, path, failCode, failMsg);
    }

    public void reportFindSuccessWithPath(int deviceType, String type, String path) {
        reportDeviceOperationSuccessWithPath(deviceType, type, path);
    }

    public void reportFindFail(int deviceType, String type, String failCode, String failMsg) {
        reportDeviceOperationFail(deviceType, type, failCode, failMsg);
    }

    public void reportFindSuccess(int deviceType, String type) {
        reportDeviceOperationSuccess(deviceType, type);
    }

    /**
     * The reportDevice* pair takes a String deviceType and uses a different event id from the
     * int-typed reportFind* forms.
     */
    public void reportDeviceFail(String deviceType, String type, String failCode, String failMsg) {
        reportDeviceActionFail(deviceType, type, failCode, failMsg);
    }

    public void reportDeviceSuccess(String deviceType, String type) {
        reportDeviceActionSuccess(deviceType, type);
    }

    public void reportFindPhoneMainClick(String path, String button) {
        reportFindPhonePageClick(path, button);
    }

    /**
     * Notice outcomes (formal notice, trusted-place notice, notification update) share the notice
     * result event.
     */
    public void reportNoticeFormal(String deviceType, String posType, String formalNotice, String failNoticeReason) {
        reportNoticeResult(deviceType, posType, formalNotice, failNoticeReason);
    }

    public void reportTrustLocationEvent(String deviceType, String posType, String formalNotice, String failNoticeReason) {
        reportNoticeResult(deviceType, posType, formalNotice, failNoticeReason);
    }

    public void reportNotificationUpdate(String deviceType, String posType, String formalNotice, String failNoticeReason) {
        reportNoticeResult(deviceType, posType, formalNotice, failNoticeReason);
    }

    /**
     * Sends the share-location click trace, not a separate notification event;
     * reportShareNoticeClickWithDevice sends the identical event.
     */
    public void reportNotificationEvent(String deviceType, String informType) {
        reportDeviceShareLocationNoticeClick(deviceType, informType);
    }

    public void reportShareNoticeClickWithDevice(String deviceType, String informType) {
        reportDeviceShareLocationNoticeClick(deviceType, informType);
    }

    public void reportShareNoticeShowWithDevice(String deviceType, String informType) {
        reportDeviceShareLocationNoticeShow(deviceType, informType);
    }

    /**
     * Both reportNoticeTarget and reportNoticeShown send the show trace without device_type.
     */
    public void reportNoticeTarget(String informType) {
        reportShareLocationNoticeShow(informType);
    }

    public void reportNoticeShown(String informType) {
        reportShareLocationNoticeShow(informType);
    }

    public void reportTypedResult(String type, String result) {
        reportEventTypeResult(type, result);
    }

    /**
     * Copies any Map into a HashMap so that reportWithBaseParams can take it; null passes through
     * and yields an event carrying pv only.
     */
    public void reportWithExtras(String eventId, Map<String, String> extraParams) {
        reportWithBaseParams(eventId, extraParams == null ? null : new HashMap<String, String>(extraParams));
    }

    /**
     * Sends type and appId "2" immediately through reportMsgOrDirect; no time parameter is added.
     */
    public void reportMessageTime(String type) {
        reportMsgOrDirect(type);
    }

    /**
     * Sends an empty-map event through reportEvent3100.
     */
    public void reportBareEvent() {
        reportEvent3100();
    }

    public void reportResponseCode(String result, String respcode) {
        reportResponseResult(result, respcode);
    }

    public void reportFindPhoneSwitchSync(String eventId, String result, String reason, String rtype, String status, String source) {
        reportSyncFindPhoneSwitch(eventId, result, reason, rtype, status, source);
    }

    public void reportCommandChannel(String cmdType, String cmdChannel, String cmdProcess, String commitId) {
        reportCmdFlow(cmdType, cmdChannel, cmdProcess, commitId);
    }

    public void reportCommandProcess(String cmdType, String cmdChannel, String cmdProcess, String commitId) {
        reportCmdProcess(cmdType, cmdChannel, cmdProcess, commitId);
    }

    /**
     * Forwards the long values unchanged; conversion to strings happens in reportCmdResult.
     */
    public void reportCommandResult(String result, String cmdType, String cmdChannel, long getTime, long sendTime, long commitId) {
        reportCmdResult(result, cmdType, cmdChannel, getTime, sendTime, commitId);
    }

    public void reportWelcomeShow() {
        reportEventWelecomePageDisplay();
    }

    public void reportSuccessDuration(long duration, int deviceType) {
        reportDurationSuccess(duration, deviceType);
    }

    public void reportFailDuration(String failCode, String failMsg, long duration) {
        reportDurationFail(failCode, failMsg, duration);
    }

    public void reportStopReason(String stopReason, String duration) {
        reportStop(stopReason, duration);
    }

    public void reportSmsSent(String msg, String simId, int sendTime) {
        reportSmsSend(msg, simId, sendTime);
    }

    public void reportSmsResult(String msg, String simId, int result, int sendTime) {
        reportSmsSendResult(msg, simId, result, sendTime);
    }

    /**
     * A null map still returns early inside reportRequestReason.
     */
    public void reportReasonFlag(Map<String, String> map, boolean flag) {
        reportRequestReason(map, flag);
    }

    public void reportPathEvent(String eventId, String path, String fromid) {
        reportPathWithFromId(eventId, path, fromid);
    }

    public void reportPath(String eventId, String path) {
        reportEventClickPath(eventId, path);
    }

    public void reportContactSms(String eventId, String contactCode, String smsCode) {
        reportSmsCode(eventId, contactCode, smsCode);
    }

    /**
     * Carries the non-null url requirement of reportIotRequestResult.
     */
    public void reportConnectReason(Map<String, String> map, String url) {
        reportIotRequestResult(map, url);
    }

    public void reportBluetoothConnectSuccess(boolean bluetoothOn) {
        reportBluetoothSuccess(bluetoothOn);
    }

    /**
     * Both Bluetooth aliases reach reportWithBaseParams through getInstance, so pv is included.
     */
    public void reportBluetoothConnectFail(int failCode, boolean bluetoothOn) {
        reportBluetoothFail(failCode, bluetoothOn);
    }
}
