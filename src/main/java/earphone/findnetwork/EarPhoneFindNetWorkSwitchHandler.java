/*
 * Serves find-network requests for earphones and other IoT devices that arrive through
 * FindPhoneCallback, answering each one through an IFindPhoneAidlCallBack. Many handlers read
 * deviceSn and deviceId from the Bundle. They then either query end-to-end encryption state
 * through E2eeHelper or send a synchronous form request inside a HandlerThreadManager task, and
 * encode the outcome as a code, a message and a JSON data string. Replies built by sendResult are
 * posted to the HandlerHolder handler; the open flow also reports through
 * FindPhoneCallback.notifyResult. Opening checks login, E2EE support and earphone support in that
 * order, then runs a direct role from cached EIDs or enables E2EE and runs the flow role.
 */
package earphone.findnetwork;

import android.os.Bundle;

import callback.FindPhoneCallback;

import com.google.gson.Gson;
import com.vivo.e2ee.api.IE2EECallbacks;
import com.vivo.e2ee.api.IE2EEResults;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.data.OwnerData;
import com.vivo.findphone.data.OwnerInfo;
import com.vivo.findphone.findnetwork.data.E2EData;
import com.vivo.findphone.findnetwork.data.IotOfflineStatusData;
import com.vivo.findphone.findnetwork.function.task.CheckIsOwnerTask;
import com.vivo.findphone.findnetwork.function.task.SetEidToEarPhoneTask;

import app.device.EidHelper;
import app.device.TwsProviderHelper;
import app.findnetwork.role.CloseEarPhoneFindNetWorkRole;
import app.findnetwork.role.EarPhoneDirectOpenFindNetWorkRole;
import app.findnetwork.role.EarPhoneFlowOpenFindNetWorkRole;
import app.log.FindPhoneLog;
import app.net.CommonFormRequest;
import app.net.DataRequester;
import app.net.TypedRequester;
import app.parser.E2EDataParser;
import app.report.Reporter;
import app.request2.CommonParamsRequest;
import handler.HandlerHolder;
import handler.HandlerThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; every handler reaches its inputs through the Bundle or its
 * arguments and answers through the callback it was given.
 */
public class EarPhoneFindNetWorkSwitchHandler implements FindPhoneCallback {
    private static final String TAG = "FindNetWork|EarPhoneFindNetWorkSwitchHandler";
    /**
     * Static, so every instance reads and writes the same flag; it starts as true until
     * setFindNetWorkEnabled changes it.
     */
    public static boolean findNetWorkEnabled = true;

    @Override
    public boolean isFindNetWorkEnabled() {
        return findNetWorkEnabled;
    }

    @Override
    public void setFindNetWorkEnabled(boolean status) {
        findNetWorkEnabled = status;
    }

    @Override
    public boolean isEarPhoneSupportFindNetWork(String earPhoneMac) {
        // Support is decided per earphone address by TwsProviderHelper; openEarPhoneFindNetWork
        // repeats the same check using the Bundle's deviceId.
        return TwsProviderHelper.getInstance().isEarphoneFindNetworkSupported(earPhoneMac);
    }

    @Override
    public void getE2EStatus(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        // The query is asynchronous, so the reply is sent from the callback rather than before
        // this method returns.
        E2eeHelper.queryE2eeEnabled(AppUtils2.getInstance().getContext(), new IE2EECallbacks.IE2EERequestCallback() {
            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                onQueryResult((IE2EEResults.QueryEnableE2EEResult) baseResult);
            }

            public void onQueryResult(IE2EEResults.QueryEnableE2EEResult queryEnableE2EEResult) {
                JSONObject dataObj = new JSONObject();
                FindPhoneLog.logDebug(TAG, "getE2EStatus onResult:" + queryEnableE2EEResult);
                try {
                    // e2eStatus is 1 only when the result exists, reports success and says E2EE is
                    // enabled; a null result, a failed query or a disabled state all give 0.
                    dataObj.put("e2eStatus", queryEnableE2EEResult == null || !queryEnableE2EEResult.isSuccess()
                            || !queryEnableE2EEResult.IsEnable() ? 0 : 1);
                } catch (JSONException e) {
                    //ignore
                }
                // Always answers with code 0 and the JSON, even when the query failed, because
                // that failure is already folded into e2eStatus.
                replySuccess(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "", dataObj.toString());
            }
        });
    }

    @Override
    public void hasE2EDevice(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        // Code 2 marks a missing login, matching the code openEarPhoneFindNetWork uses for the
        // same case.
        if (!AccountUtil.isLoggedIn()) {
            replyCode(callBack, 2, "not login");
            return;
        }
        E2eeHelper.queryE2eeEnabled(AppUtils2.getInstance().getContext(), new IE2EECallbacks.IE2EERequestCallback() {
            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                onQueryResult((IE2EEResults.QueryEnableE2EEResult) baseResult);
            }

            public void onQueryResult(IE2EEResults.QueryEnableE2EEResult queryEnableE2EEResult) {
                // When E2EE is already enabled, the server is not asked; the caller gets code 0
                // with an empty message and empty data.
                if (queryEnableE2EEResult != null && queryEnableE2EEResult.isSuccess() && queryEnableE2EEResult.IsEnable()) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "");
                    return;
                }
                // The form body is empty; the request carries no device fields of its own.
                Map<String, String> formBody = new HashMap<>();
                CommonFormRequest request = new CommonFormRequest(1, "https://service.example/request/offline/getEidDevice", formBody);
                BaseData result = null;
                try {
                    TypedRequester requester = new TypedRequester();
                    result = requester.sendSync(request, BaseData.class);

                    FindPhoneLog.logDebug(TAG, "hasE2EDevice result=" + result);
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, "request hasE2EDevice failed" + e);
                }
                // A thrown exception leaves result null, so a network error and an empty response
                // both reach the caller as code -1.
                if (result == null) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "result is null");
                } else {
                    // The server's stat and msg are forwarded unchanged, so the caller tells
                    // outcomes apart by code alone; data is always empty on this path.
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, result.getStat(), result.getMsg());
                }
            }
        });
    }

    @Override
    public void openEarPhoneFindNetWork(Bundle bundle, final IFindPhoneAidlCallBack callBack, final String sn, final String mac) {
        // The event is reported before any check, so it is recorded even when the open request is
        // rejected below.
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("path", sn);
        reportMap.put("device_type", String.valueOf(4));
        Reporter.getInstance().reportWithExtras("00121|002", reportMap);
        //判断账号是否登录
        if (!AccountUtil.isLoggedIn()) {
            FindPhoneLog.logDebug(TAG, "account is not login!");
            FindPhoneCallback.notifyResult(callBack, 2, "account is not login!");
            return;
        }
        //判断手机是否支持e2e
        if (!E2eeHelper.isE2eeSupported()) {
            FindPhoneLog.logDebug(TAG, "e2e is not support!");
            FindPhoneCallback.notifyResult(callBack, 3, "e2e is not support!");
            return;
        }
        // The sn and mac parameters are not used for the device checks; the device identity comes
        // from deviceSn and deviceId in the Bundle, while the mac parameter is handed on to the
        // roles as their last argument.
        final String twsSn = bundle.getString("deviceSn");
        final String twsMac = bundle.getString("deviceId");
        // Bundle.getInt gives 0 when eidLength is absent, and that value is passed on to the roles
        // unchanged.
        final int eidLength = bundle.getInt("eidLength");
        //判断耳机是否支持
        if (!TwsProviderHelper.getInstance().isEarphoneFindNetworkSupported(twsMac)) {
            FindPhoneLog.logDebug(TAG, "earphone is not support find network!");
            FindPhoneCallback.notifyResult(callBack, 37, "earphone is not support find network!!");
            return;
        }
        //判断iot是否开通了e2eee
        E2eeHelper.queryE2eeEnabled(AppUtils2.getInstance().getContext(), new IE2EECallbacks.IE2EERequestCallback() {
            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                onQueryResult((IE2EEResults.QueryEnableE2EEResult) baseResult);
            }

            public void onQueryResult(IE2EEResults.QueryEnableE2EEResult queryEnableE2EEResult) {
                FindPhoneLog.logDebug(TAG, "is e2e open result:" + queryEnableE2EEResult);
                // Both branches end in one of two roles; only the choice of role and the network
                // check differ.
                if (queryEnableE2EEResult != null && queryEnableE2EEResult.isSuccess() && queryEnableE2EEResult.IsEnable()) {
                    //已开通e2e,判断本地是否有eid
                    List<String> eidList = EidHelper.getInstance().readEidList(twsMac);
                    // Cached EIDs for this earphone let the direct role run without enabling E2EE
                    // again; an empty or missing list falls through to the full enable flow.
                    if (eidList != null && !eidList.isEmpty()) {
                        FindPhoneLog.logDebug(TAG, "iot local has eid,open success!");
                        new EarPhoneDirectOpenFindNetWorkRole(twsSn, twsMac, eidList, eidLength, callBack, mac).runTasks();
                    } else {
                        FindPhoneLog.logDebug(TAG, "iot local not has eid");
                        openFindNetWork(EarPhoneFindNetWorkSwitchHandler.this, twsSn, twsMac, eidLength, callBack, mac);
                    }
                } else {
                    //判断网络状态
                    if (NetUtils.isDisconnected()) {
                        FindPhoneLog.logDebug(TAG, "no net work!");
                        FindPhoneCallback.notifyResult(callBack, 1, "no net work!");
                        return;
                    }
                    FindPhoneLog.logDebug(TAG, "direct open");
                    //直接执行开启操作
                    openFindNetWork(EarPhoneFindNetWorkSwitchHandler.this, twsSn, twsMac, eidLength, callBack, mac);
                }
            }
        });
    }

    @Override
    public void closeEarPhoneFindNetWork(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        // No login or E2EE check is done before closing; the close role gets the device identity
        // straight from the Bundle.
        String sn = bundle.getString("deviceSn");
        String mac = bundle.getString("deviceId");
        new CloseEarPhoneFindNetWorkRole(sn, mac, callBack).runTasks();
    }

    @Override
    public void getIotEid(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        FindPhoneLog.logDebug(TAG, "getIotEid");
        // The body runs as a HandlerThreadManager task, and the synchronous refresh request below
        // is made inside it.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String sn = bundle.getString("deviceSn");
                final String mac = bundle.getString("deviceId");
                final int deviceType = bundle.getInt("deviceType");
                final int eidLength = bundle.getInt("eidLength");

                // Accepts 0 to 169 inclusive. For example, 170 or -1 fails with code -1, while 0
                // passes and yields an empty eidList.
                if (eidLength < 0 || eidLength > 169) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "eidLength error");
                    return;
                }
                List<String> eidList = EidHelper.getInstance().readEidList(mac);
                // EIDs are fetched from the server only when none are cached for this mac; a
                // cached list skips the request and the reports entirely.
                if (eidList == null || eidList.isEmpty()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("deviceType", String.valueOf(deviceType));
                    params.put("mac", mac);
                    params.put("sn", sn);
                    CommonParamsRequest request = new CommonParamsRequest(1, "https://service.example/request/offline/refresh", params, new E2EDataParser());
                    E2EData result = null;
                    try {
                        DataRequester requester = DataRequester.getInstance();
                        result = (E2EData) requester.sendSync(request);
                    } catch (Exception e) {
                        FindPhoneLog.logError(TAG, "getIotEid failed：" + e);
                    }
                    if (result == null) {
                        replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "");
                        return;
                    }
                    // A zero stat with a null or empty list is still treated as failure,
                    // forwarding that stat and msg, so the code below always has at least one EID.
                    if (result.getStat() != 0 || result.getEidList() == null || result.getEidList().isEmpty()) {
                        replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, result.getStat(), result.getMsg());
                        return;
                    }
                    eidList = result.getEidList();
                    // The fetched list is returned to the caller even when caching fails; the
                    // write code only decides whether a success or a failure report is sent.
                    int code = EidHelper.getInstance().writeEidList(mac, eidList);
                    if (code == 0) {
                        Reporter.getInstance().reportFindSuccessWithPath(deviceType, "8", "13");
                    } else {
                        Reporter.getInstance().reportFindFailWithPath(deviceType, "8", "13", String.valueOf(code), "");
                    }
                }
                JSONObject reponseJsonObject = new JSONObject();
                try {
                    // Shuffling a copy leaves the cached or fetched list in its original order.
                    List<String> newList = new ArrayList<>(eidList);
                    Collections.shuffle(newList);
                    // Takes a random subset of at most eidLength entries. For example, with 10
                    // EIDs and eidLength 3, three random ones are sent; with 2 EIDs and eidLength
                    // 5, both are sent.
                    List<String> subList = new ArrayList<>(newList.subList(0, Math.min(eidLength, newList.size())));
                    reponseJsonObject.put("eidList", new JSONArray(subList));
                } catch (JSONException e) {
                }
                // A JSONException leaves the object empty, and the reply is still code 0 with "{}"
                // as data.
                replySuccess(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "", reponseJsonObject.toString());
            }
        });
    }

    @Override
    public void checkIsIotOwner(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        FindPhoneLog.logDebug(TAG, "checkIsIotOwner");
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String sn = bundle.getString("deviceSn");
                final String mac = bundle.getString("deviceId");
                FindPhoneLog.logDebug(TAG, "checkIsIotOwner sn:" + sn + " mac:" + mac);
                // Shares CheckIsOwnerTask.queryOwnerData with queryOwnerInfo, and both treat stat
                // 200 as success, unlike the stat 0 used by the other server calls here.
                OwnerData ownerData = CheckIsOwnerTask.queryOwnerData(mac, sn);
                if (ownerData == null) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "");
                    return;
                }
                if (ownerData.getStat() == 200 && ownerData.getOwnerInfo() != null) {
                    JSONObject reponseJsonObject = new JSONObject();
                    try {
                        // Only ownerStatus is copied into the reply; the other OwnerInfo fields
                        // stay on this side.
                        reponseJsonObject.put("ownerStatus", ownerData.getOwnerInfo().getOwnerStatus());
                    } catch (JSONException e) {

                    }
                    replySuccess(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "", reponseJsonObject.toString());
                } else {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, ownerData.getStat(), ownerData.getMsg());
                }
            }
        });
    }

    @Override
    public OwnerInfo queryOwnerInfo(String mac, String sn) {
        // Runs the query on the calling thread, unlike checkIsIotOwner, which wraps the same query
        // in a HandlerThreadManager task.
        OwnerData ownerData = CheckIsOwnerTask.queryOwnerData(mac, sn);
        if (ownerData == null) {
            return null;
        }
        // Returns null both when the query gives nothing and when the server answers with a stat
        // other than 200 or without owner info, so callers cannot tell those cases apart.
        if (ownerData.getStat() == 200 && ownerData.getOwnerInfo() != null) {
            return ownerData.getOwnerInfo();
        } else {
            return null;
        }
    }


    @Override
    public void isIotOpenFindNetwork(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        FindPhoneLog.logDebug(TAG, "isIotOpenFindNetwork");
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String sn = bundle.getString("deviceSn");
                final String mac = bundle.getString("deviceId");
                final int deviceType = bundle.getInt("deviceType");
                FindPhoneLog.logDebug(TAG, "isIotOpenFindNetwork:" + deviceType);
                Map<String, String> params = new HashMap<>();
                params.put("deviceType", String.valueOf(deviceType));
                params.put("mac", mac);
                params.put("sn", sn);
                // The device is identified by deviceType, mac and sn taken from the Bundle, the
                // same three fields getIotEid sends.
                CommonFormRequest request = new CommonFormRequest(1, "https://service.example/request/offline/getIotOfflineStatus", params);
                IotOfflineStatusData result = null;
                try {
                    TypedRequester requester = new TypedRequester();
                    result = (IotOfflineStatusData) requester.sendSync(request, IotOfflineStatusData.class);
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, "request isIotOpenFindNetwork failed" + e);
                }
                if (result == null) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "");
                    return;
                }
                // Success needs stat 0 and the status info; a zero stat without info is forwarded
                // as a failure carrying code 0.
                if (result.getStat() == 0 && result.getIotOfflineStatusInfo() != null) {
                    JSONObject reponseJsonObject = new JSONObject();
                    try {
                        reponseJsonObject.put("isOpen", result.getIotOfflineStatusInfo().getOfflineStatus());
                    } catch (JSONException e) {

                    }
                    replySuccess(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "", reponseJsonObject.toString());
                } else {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, result.getStat(), result.getMsg());
                }
            }
        });
    }

    @Override
    public void syncWatchFindNetworkStatus(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        FindPhoneLog.logDebug(TAG, "syncWatchFindNetworkStatus");
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String sn = bundle.getString("deviceSn");
                final String mac = bundle.getString("deviceId");
                final int deviceType = bundle.getInt("deviceType");
                final int status = bundle.getInt("status");
                FindPhoneLog.logDebug(TAG, "syncWatchFindNetworkStatus " + " sn:" + sn + ",mac:" + mac + ",type:" + deviceType + ",status:" + status);
                Map<String, String> params = new HashMap<>();
                params.put("deviceType", String.valueOf(deviceType));
                params.put("mac", mac);
                params.put("sn", sn);
                params.put("offlineStatus", String.valueOf(status));
                String url;
                // Only status 1 selects the open endpoint; any other value, including the 0
                // Bundle.getInt gives for a missing key, selects close.
                if (status == 1) {
                    url = "https://service.example/request/offline/open";
                } else {
                    url = "https://service.example/request/offline/close";
                }
                CommonFormRequest request = new CommonFormRequest(1, url, params);
                BaseData result = null;
                try {
                    TypedRequester requester = new TypedRequester();
                    result = requester.sendSync(request, BaseData.class);
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, "request syncWatchFindNetworkStatus failed" + e);
                }
                FindPhoneLog.logDebug(TAG, "syncWatchFindNetworkStatus result:" + result);
                if (result == null) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "");
                    return;
                }
                // On success the reply carries empty data, since the server's answer holds nothing
                // the caller needs beyond the stat.
                if (result.getStat() == 0) {
                    replySuccess(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "", "");
                } else {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, result.getStat(), result.getMsg());
                }
            }
        });
    }

    @Override
    public void syncIotEidUpdateResult(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        FindPhoneLog.logDebug(TAG, "syncIotEidUpdateResult");
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String sn = bundle.getString("deviceSn");
                final String mac = bundle.getString("deviceId");
                final int deviceType = bundle.getInt("deviceType");
                String eid = bundle.getString("eid");
                int code = bundle.getInt("code");
                String msg = bundle.getString("msg");
                // A nonzero code is only logged: the EID update is not reported to the server and
                // the callback is not invoked.
                if (code != 0) {
                    FindPhoneLog.logDebug(TAG, "eid sync to iot failed:" + code + " msg:" + msg);
                    return;
                }
                // Reports the single EID for this device through SetEidToEarPhoneTask; a null
                // result means the report produced nothing and becomes code -1.
                BaseData result = SetEidToEarPhoneTask.reportEidUpdate(mac, deviceType, sn, eid);
                if (result == null) {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, -1, "");
                    return;
                }
                if (result.getStat() == 0) {
                    replySuccess(EarPhoneFindNetWorkSwitchHandler.this, callBack, 0, "", "");
                } else {
                    replyFailure(EarPhoneFindNetWorkSwitchHandler.this, callBack, result.getStat(), result.getMsg());
                }
            }
        });
    }

    /**
     * Carries no data, so every failure reply has an empty data string.
     */
    private void replyCode(IFindPhoneAidlCallBack callBack, int code, String msg) {
        sendResult(callBack, code, msg, "");
    }

    public final void sendResult(final IFindPhoneAidlCallBack callBack, final int code, final String msg, final String data) {
        // Delivery is posted to the HandlerHolder handler, so onResult runs there whatever thread
        // produced the result.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped silently, so the result is dropped without an error.
                if (null != callBack) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    bundle.putString("data", data);
                    try {
                        // An exception thrown by the remote callback is caught and logged so it
                        // cannot escape the posted task.
                        callBack.onResult(bundle);
                    } catch (Exception e) {
                        FindPhoneLog.logError(TAG, "iot find network callback error:" + e.getMessage());
                    }
                }
            }
        });

    }

    @Override
    public void bindOwner(final List list) {
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //发送请求
                Map<String, String> params = new HashMap<>();
                // The whole list is serialized with Gson into a single bindInfo form field.
                params.put("bindInfo", new Gson().toJson(list));
                CommonFormRequest request = new CommonFormRequest(1, "https://service.example/request/iot/bindOwner", params);
                try {
                    // The server response is discarded and no caller is notified, so the bind
                    // gives no result to anyone.
                    new TypedRequester().sendSync(request, BaseData.class);
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, "request isIotOpenFindNetwork failed" + e);
                }
            }
        });
    }

    /**
     * Static entry point used from the anonymous callbacks; it only forwards to the instance
     * method on the given handler.
     */
    public static void openFindNetWork(EarPhoneFindNetWorkSwitchHandler context, String sn, String mac, int eidLength, IFindPhoneAidlCallBack callBack, String path) {
        context.enableAndOpenFindNetWork(sn, mac, eidLength, callBack, path);
    }

    /**
     * Both reply helpers funnel into sendResult on the given instance; replyFailure differs only
     * in sending empty data.
     */
    public static void replySuccess(EarPhoneFindNetWorkSwitchHandler context, IFindPhoneAidlCallBack callback, int code, String msg, String data) {
        context.sendResult(callback, code, msg, data);
    }

    public static void replyFailure(EarPhoneFindNetWorkSwitchHandler context, IFindPhoneAidlCallBack callback, int code, String msg) {
        context.replyCode(callback, code, msg);
    }

    public final void enableAndOpenFindNetWork(String sn, String mac, int eidLength, final IFindPhoneAidlCallBack callBack, String path) {
        // E2EE is enabled first, and only a successful, enabled result lets the flow role start.
        E2eeHelper.enableE2ee(AppUtils2.getInstance().getContext(), new IE2EECallbacks.IE2EERequestCallback() {
            @Override
            public void onResult(IE2EEResults.BaseResult baseResult) {
                onEnableResult((IE2EEResults.EnableE2EEResult) baseResult);
            }

            public void onEnableResult(IE2EEResults.EnableE2EEResult e2EEResult) {
                FindPhoneLog.logDebug(TAG, "open  e2e result:" + e2EEResult);
                FindPhoneLog.logDebug(TAG, "doOpenFindNetWork " + (e2EEResult == null ? "failed" : e2EEResult.getCode() + ":" + e2EEResult.IsEnable()));
                // The flow role gets eidLength and path unchanged from openEarPhoneFindNetWork,
                // and it answers the callback itself.
                if (e2EEResult != null && e2EEResult.isSuccess() && e2EEResult.IsEnable()) {
                    FindPhoneLog.logDebug(TAG, "open  e2e success");
                    Reporter.getInstance().reportFindSuccess(4, "1");
                    new EarPhoneFlowOpenFindNetWorkRole(sn, mac, eidLength, callBack, path).runTasks();
                } else {
                    // A null result becomes -1. For example, -10001 is reported and returned as
                    // 32, while a code such as 5 passes through unchanged.
                    int errorCode = e2EEResult == null ? -1 : e2EEResult.getCode();
                    if (errorCode == -10008 || errorCode == -10001 || errorCode == 114000) {
                        errorCode = 32;
                    }
                    Reporter.getInstance().reportFindFail(4, "1"
                            , String.valueOf(errorCode)
                            , e2EEResult == null ? "" : e2EEResult.getMsg());
                    // The same mapped code is used for the report and the callback, so both always
                    // show the same value.
                    FindPhoneCallback.notifyResult(callBack, errorCode, "");
                }
            }
        });
    }

}
