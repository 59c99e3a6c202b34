/*
 * Exposes named native handlers to the H5 page hosted in a CommonWebView. bindWebView stores the
 * view and then registers each handler through registerJavaHandler, so it must run before any page
 * call can reach Java code. Each handler parses the JSON string the page sends, then starts an
 * activity, writes a preference, sends a local broadcast or reads device state. Handlers that
 * answer the page pass the callbackId they received to callJs, which replies through the same
 * stored view. Several handlers defer work to the shared HandlerHolder handler and reply later
 * from a Runnable, or from a ServiceCallback that turns a dialog choice into "1" or "0".
 */
package com.vivo.findphone.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CoordinateTransform;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.GpsUtil;
import com.vivo.findphone.baselibrary.utils.CalreVia;
import com.vivo.findphone.baselibrary.utils.ShortcutHelper;
import com.vivo.findphone.data.AIELocation;
import com.vivo.ic.multiwebview.CallBack;
import com.vivo.ic.multiwebview.CallBack2;
import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.tipshelper.TipsHelperSdk;

import app.log.FindPhoneLog;
import app.command.AIEUtils;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.NotLevitateNotification;
import handler.HandlerHolder;
import tws.bridge.TwsManager;
import callback.ServiceCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsBridge {

    /**
     * Set by bindWebView before any handler is registered. registerJavaHandler and callJs do
     * nothing while it is null, so registrations or replies made before binding are dropped
     * without error.
     */
    public CommonWebView webView;

    /**
     * Returns without touching state when either argument is null, so any earlier view stays bound
     * and no handlers are added. The activity is captured by the handlers that start activities,
     * check permissions, finish the page or send local broadcasts.
     */
    public void bindWebView(final Activity act, CommonWebView webView) {
        if (webView == null || act == null) {
            return;
        }
        // Must be assigned before the registrations below, because registerJavaHandler reads this
        // field and skips registration while it is null.
        this.webView = webView;
        // 跳转到指定的 app 包名和类名下
        registerJavaHandler("jumpAction", new CallBack2() {
                // Prefers a component or action intent: it is built when both pkg and activity are
                // set, or when an action is set, and the url is looked at only otherwise. Example:
                // empty pkg, activity and action with a url accepted by isValidUrl gives an
                // ACTION_VIEW intent on that uri; all four empty gives null, and nothing is
                // launched.
                public final Intent buildIntent(String pkg, String activity, String action, String url) {
                    if ((!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(activity))
                            || !TextUtils.isEmpty(action)) {
                        Intent intent = new Intent();
                        if (!TextUtils.isEmpty(action)) {
                            intent.setAction(action);
                        }

                        // A package without an activity, or an activity without a package, is
                        // ignored here, so an action-only intent is left for the system to
                        // resolve.
                        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(activity)) {
                            intent.setComponent(new ComponentName(pkg, activity));
                        }
                        return intent;
                    } else if (isValidUrl(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        return intent;
                    } else {
                        return null;
                    }
                }

                @Override
                public void onCallBack(String msg, String s) {
                    // don`t implement!
                }

                // This overload does the work for jumpAction; msg is a JSON string with needLogin,
                // pkg, activity, action, url and an optional extras array.
                @Override
                public void onCallBack(String msg, String s, String s1) {
                    FindPhoneLog.logInfo("WebJavaHandler", "action jump");
                    if (TextUtils.isEmpty(msg)) {
                        FindPhoneLog.logWarn("WebJavaHandler", "jumpAction data is null!");
                        return;
                    }
                    // A JSON error, a malformed extras entry or a failed startActivity is caught
                    // below and only logged; nothing is reported back to the page.
                    try {
                        FindPhoneLog.logDebug("WebJavaHandler", "jumpAction data:" + msg);
                        JSONObject jsonObject = new JSONObject(msg);
                        // 是否需要登录来判断，满足时跳到登录页面
                        final boolean needLogin = jsonObject.optBoolean("needLogin");
                        // A login-gated request from a logged-out user opens the account page and
                        // drops the jump; the request is not retried here after login.
                        if (needLogin && !AccountUtil.isLoggedIn()) {
                            FindPhoneLog.logWarn("WebJavaHandler", "needLogin but no login!");
                            AccountUtil.openVivoAccountPage(act);
                            return;
                        }
                        // optString yields an empty string for a missing key, so absent fields
                        // fall through to the emptiness checks in buildIntent.
                        final String pkg = jsonObject.optString("pkg");
                        final String activity = jsonObject.optString("activity");
                        final String action = jsonObject.optString("action");
                        final String url = jsonObject.optString("url");
                        Intent intent = buildIntent(pkg, activity, action, url);
                        if (intent != null) {
                            // getJSONArray throws if extras is present but not an array, and
                            // getJSONObject throws on a non-object entry; both land in the catch
                            // and skip the launch. Each entry adds a string extra only when key
                            // and value are both non-empty, e.g.
                            // [{"key":"k","value":"v"},{"key":"x"}] adds just k=v.
                            if (jsonObject.has("extras")) {
                                JSONArray extrasArray = jsonObject.getJSONArray("extras");
                                if (extrasArray != null && extrasArray.length() > 0) {
                                    for (int i = 0; i < extrasArray.length(); i++) {
                                        JSONObject extras = extrasArray.getJSONObject(i);
                                        String key = extras.optString("key");
                                        String value = extras.optString("value");
                                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                                            intent.putExtra(key, value);
                                        }
                                    }
                                }
                            }
                            // Added after the page extras, so a page entry also named from_banner
                            // is replaced by the integer 1.
                            intent.putExtra("from_banner", 1);
                            // 页面不能拉起本应用未导出的页面
                            ActivityInfo target = intent.resolveActivityInfo(act.getPackageManager(), 0);
                            // resolveActivityInfo gives null when nothing handles the intent; then
                            // startActivity is still tried and its exception is caught and logged.
                            // Only an activity that resolves, is not exported, and belongs to this
                            // app's own package is refused here.
                            if (target != null && !target.exported
                                    && TextUtils.equals(target.packageName, act.getPackageName())) {
                                return;
                            }
                            act.startActivity(intent);
                        }
                    } catch (Exception e) {
                        FindPhoneLog.logErrorWithThrowable("WebJavaHandler",
                            "jumpAction error ", e);
                    }
                }
        });
        // 返回按钮调用的方法实现
        registerJavaHandler("goBack", new CallBack2() {
            // Stores the page's savedPageContent before finishing the activity. When msg cannot be
            // parsed the empty string is written, replacing any earlier stored value, and the
            // activity still finishes.
            @Override
            public void onCallBack(String msg, String s) {
                FindPhoneLog.logInfo("WebJavaHandler", "goBack");
                String savedPageContent = "";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    savedPageContent = jsonObject.optString("savedPageContent");
                } catch (Exception e) {
                    FindPhoneLog.logError("WebJavaHandler", "params parse failed!");
                }
                // Written to the shared settings store under a fixed key before finish, so the
                // value outlives this activity.
                FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.H5_PAGE_BACK_INDEX",
                savedPageContent);
                act.finish();
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {
            }
        });

        // 跳转到小助手使用技巧
        registerJavaHandler("goUseTips", new CallBack2() {
            // Ignores the page arguments and opens the tips screen with fixed arguments.
            @Override
            public void onCallBack(String msg, String s) {
                FindPhoneLog.logInfo("WebJavaHandler", "jump use tips page");
                TipsHelperSdk.getInstance().jumpToTips(act,
                    2, false, true);
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {

            }
        });

        // 跳转到 蓝牙 page
        registerJavaHandler("goBlueToothDetail", new CallBack() {
            // When an adapter exists but is turned off, the user is sent to the Bluetooth settings
            // screen and macAddress is never read. When it is on, or when getDefaultAdapter
            // returns null on a device without Bluetooth, the system settings sub-page is opened
            // on the device-detail fragment with the address in its fragment arguments.
            @Override
            public void onCallBack(String msg, String s) {
                FindPhoneLog.logDebug("WebJavaHandler", "goBlueToothDetail:" + msg);
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // 蓝牙未开启时，跳转到蓝牙设置页面
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    act.startActivity(intent);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // getString throws when macAddress is missing, so the catch logs and
                        // nothing is launched.
                        String mac = jsonObject.getString("macAddress");
                        Intent intent = new Intent();
                        intent.setPackage("com.android.settings");
                        Bundle bundle = new Bundle();
                        bundle.putString("device_address", mac);
                        intent.putExtra(":settings:show_fragment_args", bundle);
                        intent.setComponent(new ComponentName(
                                "com.android.settings",
                                "com.vivo.settings.VivoSubSettings"));
                        intent.putExtra(":settings:show_fragment",
                                "com.vivo.settings.bluetooth.BluetoothDeviceDetailsFragment");
                        act.startActivity(intent);
                    } catch (Exception e) {
                        FindPhoneLog.logError("WebJavaHandler", "goBlueToothDetail error:" + e);
                    }
                }
            }
        });

        //H5入参传入callbackId  返回是否有通知权限
        registerJavaHandler("hasNotificationPermission", new CallBack() {
            // Below API 33 (TIRAMISU) notifications are not a runtime permission, so the answer
            // stays true; from API 33 it reflects the POST_NOTIFICATIONS grant. The reply is the
            // string "true" or "false" sent to the callbackId passed in.
            @Override
            public void onCallBack(String param, String callbackId) {
                FindPhoneLog.logDebug("WebJavaHandler", "hasNotificationPermission");
                // 判断应用是否有通知权限
                boolean hasNotificationPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(act, Manifest.
                            permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        hasNotificationPermission = false;
                    }
                }
                callJs(callbackId, null, String.valueOf(hasNotificationPermission));
            }
        });

        //H5入参传入callbackId  返回gps开关状态
        registerJavaHandler("getGpsSwitchState", new CallBack() {
            @Override
            public void onCallBack(String param, String callbackId) {
                FindPhoneLog.logDebug("WebJavaHandler", "getGpsSwitchState");
                // The page's param is not read; the reply is "true" or "false" from GpsUtil, sent
                // synchronously.
                boolean gpsSwitchIsOpen = GpsUtil.isGpsEnabled();
                callJs(callbackId, null, String.valueOf(gpsSwitchIsOpen));
            }
        });

        // 将 H5 传入的位置共享操作通过本地广播发出
        registerJavaHandler("goOperationShareLocation", new CallBack2() {
            // Forwards only the status field: an empty message, unparsable JSON, or a missing or
            // empty status sends nothing. Example: {"status":"open"} broadcasts the
            // operationShareLocation action with extra operation=open.
            @Override
            public void onCallBack(String s, String s1) {
                FindPhoneLog.logInfo("WebJavaHandler", "operation share location: " + s);
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("status")) {
                        status = jsonObject.optString("status");
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("WebJavaHandler", e.getMessage());
                }
                if (TextUtils.isEmpty(status)) {
                    return;
                }
                // LocalBroadcastManager delivers within this process only, so just receivers
                // registered with it see the operation.
                LocalBroadcastManager localBroadcastManager
                        = LocalBroadcastManager.getInstance(act);
                Intent operationIntent = new Intent("com.vivo.findphone.notice.operationShareLocation");
                operationIntent.putExtra("operation", status);
                localBroadcastManager.sendBroadcast(operationIntent);
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {

            }
        });

        // 通过本地广播通知切换当前设备
        registerJavaHandler("goSwitchDevice", new CallBack2() {
            // Ignores both arguments and sends a broadcast with no extras, so the page cannot name
            // a device through this call.
            @Override
            public void onCallBack(String s, String s1) {
                FindPhoneLog.logInfo("WebJavaHandler", "switch current device!");
                LocalBroadcastManager localBroadcastManager
                        = LocalBroadcastManager.getInstance(act);
                Intent operationIntent = new Intent("com.vivo.findphone.notice.switchDevice");
                localBroadcastManager.sendBroadcast(operationIntent);
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {

            }
        });

        // 唤醒地图导航
        registerJavaHandler("goNavigation", new CallBack2() {
            // Expects longitude and latitude fields; getString throws when one is missing and
            // parseDouble throws on non-numeric text, and the catch only logs, so no map opens and
            // the page is not told.
            @Override
            public void onCallBack(String url, String s2) {
                FindPhoneLog.logInfo("WebJavaHandler", "go navigation!");
                try {
                    FindPhoneLog.logInfo("WebJavaHandler", "s: " + url);
                    JSONObject jsonObject = new JSONObject(url);
                    // An empty object is only logged here; execution continues and the getString
                    // calls below then throw into the catch.
                    if (jsonObject.length() <= 0) {
                        FindPhoneLog.logError("WebJavaHandler", "address parse error!");
                    }
                    String longitude = jsonObject.getString("longitude");
                    String latitude = jsonObject.getString("latitude");
                    // Passes longitude first and reads the result in the same order; the geo URI
                    // lists latitude before longitude, hence doubles[1] then doubles[0].
                    double[] doubles = CoordinateTransform.bd09ToWgs84(
                            Double.parseDouble(longitude), Double.parseDouble(latitude));
                    Uri uri = Uri.parse("geo: " + doubles[1] + "," + doubles[0]);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager = act.getPackageManager();
                    FindPhoneLog.logInfo("WebJavaHandler",
                            "intent.resolveActivity(packageManager)==>"
                                    + intent.resolveActivity(packageManager));
                    // 有支持地图的 app 可以执行
                    if (intent.resolveActivity(packageManager) != null) {
                        FindPhoneLog.logInfo("WebJavaHandler", "start activity for map!");
                        act.startActivity(intent);
                    } else {
                        FindPhoneLog.logInfo("WebJavaHandler", "have not map app in phone!");
                        // With no app able to handle the geo intent, the page is told through
                        // CalreVia with "0" and no activity is started.
                        CalreVia.notifyNavigation(getWebView(WebViewJsBridge.this), "0");
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("WebJavaHandler", e.getMessage());
                }
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {

            }
        });

        // Copies each top-level key except eventId into params, reading each value with getString.
        // A non-JSON message, or a getString failure partway, ends the copy and is logged; the map
        // is local to this call.
        registerJavaHandler("reportH5Data", new CallBack2() {

            @Override
            public void onCallBack(String json, String s) {
                FindPhoneLog.logInfo("WebJavaHandler", "reportH5Data : " + json);
                Map<String, String> params = new HashMap<String, String>();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Iterator<String> iterator = jsonObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObj.getString(key);

                        if (!"eventId".equals(key)) {
                            params.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    FindPhoneLog.logDebug("WebJavaHandler", "reportH5Data error");
                    FindPhoneLog.logError("WebJavaHandler", e.getMessage());
                }
            }

            @Override
            public void onCallBack(String json, String s1, String s2) {
                // don't implement
            }

        });

        // Same key copy as reportH5Data; only the log level of the failure message differs.
        registerJavaHandler("reportSingleH5Data", new CallBack2() {

            @Override
            public void onCallBack(String json, String s) {
                FindPhoneLog.logInfo("WebJavaHandler", "reportSingleH5Data ： " + json);
                Map<String, String> params = new HashMap<String, String>();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Iterator<String> iterator = jsonObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObj.getString(key);

                        if (!key.equals("eventId")) {
                            params.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    FindPhoneLog.logInfo("WebJavaHandler", "reportSingleH5Data error");
                    FindPhoneLog.logError("WebJavaHandler", e.getMessage());
                }
            }

            @Override
            public void onCallBack(String json, String s1, String s2) {
                // don't implement
            }

        });

        // url is required: a missing key throws JSONException and is only logged, and an empty
        // string is skipped. The context comes from the bound web view through getWebView, so the
        // bridge must still hold a view when this runs.
        registerJavaHandler("openBrowser", new CallBack2() {
            @Override
            public void onCallBack(String json, String s1) {
                FindPhoneLog.logInfo("WebJavaHandler", "data : " + json);
                try {
                    JSONObject data = new JSONObject(json);
                    String url = data.getString("url");
                    FindPhoneLog.logInfo("WebJavaHandler", "open browser data : " + url);
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.jumpUrlByBrowser(url, getWebView(WebViewJsBridge.this).getContext());
                    }
                } catch (JSONException e) {
                    FindPhoneLog.logError("WebJavaHandler", "h5settitle error:" + e.getMessage());
                }
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {
                // don't implement
            }
        });

        // Uses the application context from AppUtils2 instead of the activity, and sends the
        // REPORT_IOT_DEVICE_INFO action with no extras; both arguments are ignored.
        registerJavaHandler("goBind", new CallBack2() {
            @Override
            public void onCallBack(String s, String s1) {
                FindPhoneLog.logInfo("WebJavaHandler", "notice report iot device info!");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.
                        getInstance(AppUtils2.getInstance().getApplication());
                Intent intent = new Intent();
                intent.setAction("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO");
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {
                // don't implement
            }
        });

        // Creates the shortcut only when ShortcutHelper reports none, then sets HAD_ADD_SHORTCUT
        // and cancels the notification built with the value 4 if one checked with that same value
        // is active. When a shortcut already exists nothing changes, not even the flag.
        registerJavaHandler("goAddShortcut", new CallBack2() {
            @Override
            public void onCallBack(String s, String s1) {
                FindPhoneLog.logInfo("WebJavaHandler", "notice add shortcut!");
                if (!ShortcutHelper.hasShortcut()) {
                    ShortcutHelper.createShortcut();
                    // 将是否添加过快捷方式置为 true
                    if (!FindPhoneSetting.getInstance().
                            getBoolean("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", false)) {
                        FindPhoneSetting.getInstance().
                                putBoolean("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", true);
                    }
                    BaseNotification notification = new NotLevitateNotification(4);
                    if (notification.isNotificationActive(4)) {
                        FindPhoneLog.logWarn("WebJavaHandler", "shortcut add notice is showing, cancel it!");
                        notification.cancel();
                    }
                } else {
                    FindPhoneLog.logWarn("WebJavaHandler", "shortcut had exist, need not create!");
                }
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {
            }
        });

        // Sets HAD_CLOSE_SHORTCUT_TIPS to true; this bridge only ever writes true to it and
        // ignores the arguments.
        registerJavaHandler("goCloseShortcutTips", new CallBack2() {
            @Override
            public void onCallBack(String s, String s1) {
                FindPhoneLog.logInfo("WebJavaHandler", "notice close shortcut tips!");
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.HAD_CLOSE_SHORTCUT_TIPS", true);
            }

            @Override
            public void onCallBack(String s, String s1, String s2) {
            }
        });

        // 获取公司地址、家地址
        registerJavaHandler("getCommonLocations", new CallBack() {
            // Serializes the company location, then the home location, with Gson and re-parses
            // each into a JSONObject, so the array holds zero, one or two entries in that order. A
            // conversion failure on the home entry still leaves the company entry in the reply.
            @Override
            public void onCallBack(String param, String callbackId) {
                FindPhoneLog.logDebug("WebJavaHandler", "getCommonLocations:" + param);
                AIELocation companyLocation = AIEUtils.getCompanyLocation();
                AIELocation homeLocation = AIEUtils.getHomeLocation();
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray();
                    Gson gson = new Gson();
                    if (companyLocation != null) {
                        JSONObject companyJson = new JSONObject(gson.toJson(companyLocation));
                        jsonArray.put(companyJson);
                    }
                    if (homeLocation != null) {
                        JSONObject homelJson = new JSONObject(gson.toJson(homeLocation));
                        jsonArray.put(homelJson);
                    }
                    FindPhoneLog.logDebug("WebJavaHandler", "getCommonLocations result:" +
                            jsonArray);
                } catch (Exception e) {
                    FindPhoneLog.logErrorWithThrowable("WebJavaHandler",
                            "getCommonLocations error:", e);
                }
                // Example: only home set gives a one-element array string; neither set, or a
                // failure on the first entry, gives the empty string rather than "[]".
                callJs(callbackId, null, jsonArray != null && jsonArray.length() > 0 ?
                        jsonArray.toString() : "");
            }
        });

        // 拉起 esim 管理页面
        registerJavaHandler("goEsimManager", new CallBack() {
            // Posts the launch to the shared HandlerHolder handler instead of running it in the
            // calling thread; no reply is sent to callbackId.
            @Override
            public void onCallBack(String param, String callbackId) {
                FindPhoneLog.logDebug("WebJavaHandler", "goEsimManager:" + param);
                HandlerHolder.getInstance().getHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(param);
                                    // optString turns a missing mac into an empty query parameter
                                    // instead of an error.
                                    String mac = jsonObject.optString("mac");
                                    // The deep link carries fixed to and page-from parameters plus
                                    // the mac; if no app handles it, startActivity throws and the
                                    // catch logs it.
                                    Uri.Builder builder = Uri.parse(
                                            "sporthealth://health-h5.example/openApp").buildUpon();
                                    builder.appendQueryParameter("to", "esimMain");
                                    builder.appendQueryParameter("param_page_from", "findapp");
                                    builder.appendQueryParameter("param_mac", mac);
                                    Intent intent =
                                            new Intent(Intent.ACTION_VIEW, builder.build());
                                    act.startActivity(intent);
                                } catch (Exception e) {
                                    FindPhoneLog.logErrorWithThrowable("WebJavaHandler",
                                            "go esim manager error", e);
                                }
                            }
                        }
                );
            }
        });

        // 获取设备的 esim 开关状态
        registerJavaHandler("isEsimOpen", new CallBack() {
            // Replies from the posted Runnable, not from onCallBack itself. The answer is -1 when
            // param cannot be parsed, the feature lookup throws, the feature JSON is null, or it
            // lacks isEsimOpen; otherwise it is the stored integer as a string.
            @Override
            public void onCallBack(String param, String callbackId) {
                FindPhoneLog.logDebug("WebJavaHandler", "isEsimOpen:" + param);
                HandlerHolder.getInstance().getHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                int isEsimOpen = -1;
                                try {
                                    JSONObject jsonObject = new JSONObject(param);
                                    String mac = jsonObject.optString("mac");
                                    JSONObject earbudFeatureJson = TwsManager.getInstance().
                                            getEarbudFeature().getFeatureJson(mac);
                                    if (earbudFeatureJson != null) {
                                        isEsimOpen = earbudFeatureJson.optInt(
                                                "isEsimOpen", -1);
                                    }
                                } catch (Exception e) {
                                    FindPhoneLog.logErrorWithThrowable("WebJavaHandler",
                                            "go esim manager error", e);
                                }
                                // Outside the try, so the page gets a value whether or not the
                                // lookup failed.
                                callJs(callbackId, null, String.valueOf(isEsimOpen));
                            }
                        }
                );
            }
        });

        // 切换当前设备弹窗，结果通过 callbackId 回传给 H5
        registerJavaHandler("showSetCurrentDeviceDialog", new ShowDeviceDialogHandler(this, act));

        // 落魄模式下的切换当前设备弹窗
        registerJavaHandler("showSetCurrentDeviceDialogWhenLostMode",
                new LostModeDeviceDialogHandler(this, act));

        // 断连关心通知 - 取消指定设备的断连通知
        registerJavaHandler("cancelDisconnectNotification", new CallBack() {
            // Parses mac on the handler thread and asks the earbud feature to cancel that device's
            // disconnect notification; no reply is sent and failures are only logged.
            @Override
            public void onCallBack(String param, String callbackId) {
                FindPhoneLog.logDebug("WebJavaHandler", "showSetCurrentDeviceDialogWhenLostMode:" + param);
                HandlerHolder.getInstance().getHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(param);
                                    String mac = jsonObject.optString("mac");
                                    TwsManager.getInstance().getEarbudFeature().
                                            cancelDisconnectNotification(mac);
                                } catch (Exception e) {
                                    FindPhoneLog.logErrorWithThrowable("WebJavaHandler",
                                            "cancel notification error:", e);
                                }
                            }
                        }
                );
            }
        });
    }

    // 显示切换设备的弹窗
    public class ShowDeviceDialogHandler implements CallBack {
        /**
         * Kept so the posted task can show the dialog over this activity; bridge is the route back
         * to the page through callJs.
         */
        public final Activity activity;
        public final WebViewJsBridge bridge;

        public ShowDeviceDialogHandler(WebViewJsBridge bridge,
                Activity act) {
            this.bridge = bridge;
            this.activity = act;
        }

        /**
         * Defers the dialog to the shared handler with the raw param and the callbackId; nothing
         * is replied here, the answer comes from the callback once the user chooses.
         */
        @Override
        public void onCallBack(String param, String callbackId) {
            FindPhoneLog.logDebug("WebJavaHandler", "showSetCurrentDeviceDialog:" + param);
            HandlerHolder.getInstance().getHandler().post(
                    new ShowDeviceDialogTask(this, param, callbackId)
            );
        }

        /**
         * json holds the page's raw param and reply its callbackId; both are fixed at
         * construction, so the values from the original call are the ones used when the task runs.
         */
        public class ShowDeviceDialogTask implements Runnable {
            public final ShowDeviceDialogHandler handler;
            public final String json;
            public final String reply;

            public ShowDeviceDialogTask(ShowDeviceDialogHandler handler, String json, String reply) {
                this.handler = handler;
                this.json = json;
                this.reply = reply;
            }

            /**
             * source stays -1 only when param fails to parse; a parsed object without source gives
             * 0 from optInt. Example: {"source":3} passes "3", {} passes "0", and a non-JSON
             * string passes "-1".
             */
            @Override
            public void run() {
                int source = -1;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    source = jsonObject.optInt("source");
                } catch (Exception e) {
                    // ignore
                }
                TwsManager.getInstance().getAppCallback().showSetCurrentDeviceDialog(String.valueOf(source),
                        handler.activity, new ShowDeviceDialogCallback(this));
            }

            /**
             * Maps the dialog outcome to the page reply: reject sends "0" and accept sends "1",
             * both to the stored callbackId through the owning bridge.
             */
            public class ShowDeviceDialogCallback implements ServiceCallback {
                public final ShowDeviceDialogTask task;

                public ShowDeviceDialogCallback(ShowDeviceDialogTask task) {
                    this.task = task;
                }

                @Override
                public void onReject() {
                    // task.reply is the callbackId from the original page call, reached through
                    // the task, its handler and that handler's bridge.
                    task.handler.bridge.callJs(task.reply, null, "0");
                }

                @Override
                public void onAccept() {
                    task.handler.bridge.callJs(task.reply, null, "1");
                }
            }
        }
    }

    // 显示落魄模式切换设备的弹窗
    public class LostModeDeviceDialogHandler implements CallBack {
        /**
         * Same layout as ShowDeviceDialogHandler, except that param is only logged and never
         * reaches the task.
         */
        public final Activity activity;
        public final WebViewJsBridge bridge;

        public LostModeDeviceDialogHandler(WebViewJsBridge bridge, Activity act) {
            this.bridge = bridge;
            this.activity = act;
        }

        @Override
        public void onCallBack(String param, String callbackId) {
            FindPhoneLog.logDebug("WebJavaHandler", "showSetCurrentDeviceDialogWhenLostMode:" + param);
            // Only the callbackId is carried into the task; the page cannot change the dialog's
            // source value.
            HandlerHolder.getInstance().getHandler().post(
                    new LostModeDeviceDialogTask(this, callbackId)
            );
        }

        public class LostModeDeviceDialogTask implements Runnable {
            public final LostModeDeviceDialogHandler handler;
            public final String reply;

            public LostModeDeviceDialogTask(LostModeDeviceDialogHandler handler, String reply) {
                this.handler = handler;
                this.reply = reply;
            }

            @Override
            public void run() {
                // Passes the fixed source string "2" instead of a value read from the page.
                TwsManager.getInstance().getAppCallback().showSetCurrentDeviceDialogWhenLostMode(
                        "2", handler.activity, new LostModeDeviceDialogCallback(this));
            }

            /**
             * Same mapping as ShowDeviceDialogCallback: reject replies "0" and accept replies "1"
             * to the stored callbackId.
             */
            public class LostModeDeviceDialogCallback implements ServiceCallback {
                public final LostModeDeviceDialogTask task;

                public LostModeDeviceDialogCallback(LostModeDeviceDialogTask task) {
                    this.task = task;
                }

                @Override
                public void onReject() {
                    task.handler.bridge.callJs(task.reply, null, "0");
                }

                @Override
                public void onAccept() {
                    task.handler.bridge.callJs(task.reply, null, "1");
                }
            }
        }
    }

    /**
     * Reads the field once into a local so the null check and the call use the same view; before
     * binding, the registration is dropped without error.
     */
    public void registerJavaHandler(String name, CallBack handler) {
        CommonWebView view = webView;
        if (view != null) {
            view.addJavaHandler(name, handler);
        }
    }

    /**
     * reply is the callbackId the page supplied and msg the string result. Every call in this
     * class passes a null callBack, so no answer from the page is awaited; with no bound view the
     * reply is dropped.
     */
    public void callJs(String reply, CallBack callBack, String msg) {
        CommonWebView view = webView;
        if (view != null) {
            view.callJs(reply, callBack, msg);
        }
    }

    /**
     * Delegates to matchUrlPattern; buildIntent calls it only when no component pair or action was
     * given.
     */
    public static boolean isValidUrl(String url) {
        return matchUrlPattern(url);
    }

    /**
     * Static accessor used from the anonymous handlers through WebViewJsBridge.this; returns the
     * field as it stands, null before binding.
     */
    public static CommonWebView getWebView(WebViewJsBridge bridge) {
        return bridge.webView;
    }

    /**
     * Rejects null or empty input before any regex work. The input is trimmed and must match the
     * whole pattern, since matches is used rather than find, so leading or trailing extra text
     * makes it fail. The pattern is compiled again on each call.
     */
    public static boolean matchUrlPattern(String url) {
        if (TextUtils.isEmpty(url)) {
            // 为空不合法
            return false;
        }
        // The scheme group is optional, so a string with no http or https prefix can still match
        // and then becomes an ACTION_VIEW intent in buildIntent.
        String pattern
                = "(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";
        return Pattern.compile(pattern).matcher(url.trim()).matches();
    }
}
