/*
 * Bridges a web page in a CommonWebView to native find-network features. attach registers named
 * JavaScript handlers; each one reads the page's argument string, queries settings, TwsManager,
 * E2eeHelper or TwsProviderHelper, and answers by calling back the JS function name it was given.
 * Most handlers answer at once with "true"/"false" or a number as a string, while isE2EOpen,
 * decryptByE2E and unPairEarPhone answer later from an asynchronous callback. openFindNetWork
 * alone defers its answer through pendingCallbackName, which onResult consumes. Both helpers
 * silently drop work while webView is null, so attach must succeed before any handler can run or
 * reply.
 */
package com.vivo.findphone.findnetwork.webview;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import jsbridge.DeviceRecord;
import jsbridge.JsHandler;

import app.command.CommonUtils;
import app.device.AesUtil;
import app.device.TwsProviderHelper;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.e2ee.api.IE2EECallbacks;
import com.vivo.e2ee.api.IE2EEResults;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.ic.multiwebview.CallBack;
import com.vivo.ic.multiwebview.CommonWebView;

import earphone.findnetwork.E2eeHelper;

import java.net.URLEncoder;

import tws.bridge.TwsManager;

import org.json.JSONObject;

/**
 * Find network Web Java Handler
 * <p>
 * FindNetWork
 **/
public class FindNetWorkWebJavaHandler implements JsHandler {

    /**
     * Set only by attach; addJsHandler and callJsFunction do nothing while it is null.
     */
    public CommonWebView webView;
    /**
     * JS callback name saved by openFindNetWork and answered later by onResult; only one is held,
     * so a second open request before a result replaces the first name.
     */
    public String pendingCallbackName;


    /**
     * Answers the saved callback with "true" when result is 0 and "false" for any other value,
     * then clears the name so a later result is not sent to the same callback; with no saved name
     * it does nothing.
     */
    @Override
    public void onResult(int result) {
        if (!TextUtils.isEmpty(pendingCallbackName)) {
            callJsFunction(pendingCallbackName, null, String.valueOf(result == 0));
            pendingCallbackName = null;
        }
    }

    @Override
    public void attach(DeviceRecord record, CommonWebView webView) {
        // On any missing argument it returns before storing webView, so if no earlier attach
        // succeeded, every addJsHandler call below would be skipped.
        if (webView == null || record == null || record.getActivity() == null) {
            return;
        }
        // Must come before the registrations, because addJsHandler registers nothing while the
        // field is still null.
        this.webView = webView;

        // 验证是否支持端到端加密SDK
        addJsHandler("isSupportE2E", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isSupportE2E:" +s);
                // The argument string is only logged; the answer depends on nothing the page
                // sends.
                String result = String.valueOf(E2eeHelper.isE2eeSupported());
                callJsFunction(func, null, result);
            }
        });

        // 验证查找手机总开关是否开启
        addJsHandler("isOpenFindPhone", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isOpenFindPhone:" +s);
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isOpenFindPhone:" +FindPhoneSetting.getInstance().isFindPhoneOpened());
                String result = String.valueOf(FindPhoneSetting.getInstance().isFindPhoneOpened());
                callJsFunction(func, null, result);
            }
        });

        // 端到端加密是否打开
        addJsHandler("isE2EOpen", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isE2EOpen:" +s);
                // The answer arrives asynchronously; a null result or a failed query is reported
                // to the page as "false" rather than left unanswered.
                E2eeHelper.queryE2eeEnabled(record.getActivity(), new IE2EECallbacks.IE2EERequestCallback() {
                    public void onQueryResult(IE2EEResults.QueryEnableE2EEResult result) {
                        FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isE2EOpen:" +result);
                        if (result != null && result.isSuccess()) {
                            FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isE2EOpen:" +result.IsEnable());
                            String rt1 = String.valueOf(result.IsEnable());
                            callJsFunction(func, null, rt1);

                        } else {
                            callJsFunction(func, null, String.valueOf(false));
                        }
                    }

                    @Override
                    public void onResult(IE2EEResults.BaseResult result) {
                        // The generic callback is routed to the typed handler by casting, so the
                        // query result is expected to be a QueryEnableE2EEResult.
                        onQueryResult((IE2EEResults.QueryEnableE2EEResult) result);
                    }
                });
            }
        });

        addJsHandler("isOpenFindNetWork", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isOpenFindNetWork:" +s);
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isOpenFindNetWork:" +TwsManager.getInstance().getDeviceCallback().isOpened());
                callJsFunction(func, null, String.valueOf(TwsManager.getInstance().getDeviceCallback().isOpened()));
            }
        });

        addJsHandler("openFindNetWork", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "openFindNetWork:" +s);
                pendingCallbackName = func;
                // The JS callback is not answered here; the reply comes later through onResult
                // using the name saved just above.
                TwsManager.getInstance().getDeviceCallback().startFindNetwork(record, "3", false, "7");
            }
        });

        // decrypt
        addJsHandler("decryptByE2E", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                JSONObject jsonObject = null;

                String data = null;
                String keyId = null;
                String clientSubKey = null;
                String eId = null;
                String secureBaseId = null;

                // Stays -1 only when the JSON cannot be parsed; if parsing succeeds but
                // "deviceType" is absent, optInt gives 0.
                int deviceType = -1;

                try {
                    jsonObject = new JSONObject(s);
                    // Only the field names are logged; the request carries key material.
                    FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "decryptByE2Erequest:" +jsonObject.names());
                    data = jsonObject.optString("data");
                    keyId = jsonObject.optString("keyId");
                    clientSubKey = jsonObject.optString("clientSubKey");
                    eId = jsonObject.optString("eId");
                    secureBaseId = jsonObject.optString("secureBaseId");
                    deviceType = jsonObject.optInt("deviceType");
                } catch (Exception e) {
                    FindPhoneLog.logError("FindNetWork|FindNetWorkWebJavaHandler", e.getMessage());
                }

                // deviceType is not checked; a request with any of these five strings empty or
                // missing, or unparsable JSON, gets a null answer and no decrypt call is made.
                if (TextUtils.isEmpty(data) || TextUtils.isEmpty(keyId) || TextUtils.isEmpty(clientSubKey) || TextUtils.isEmpty(eId) || TextUtils.isEmpty(secureBaseId)) {
                    callJsFunction(func, null, null);
                    return;
                }

                // Captured before the asynchronous call so the success and failure reports below
                // measure the full decrypt round trip.
                long start = System.currentTimeMillis();
                // Final copy of deviceType so the anonymous callback can read it.
                final int type = deviceType;
                // clientSubKey and data are sent as bytes produced by AesUtil.hexToBytes, while
                // secureBaseId, keyId and eId are sent as strings.
                E2eeHelper.findDecrypt(record.getActivity(), secureBaseId, keyId,
                        eId, AesUtil.hexToBytes(clientSubKey), AesUtil.hexToBytes(data),
                        new IE2EECallbacks.IE2EERequestCallback() {
                            public void onDecryptResult(IE2EEResults.DecryptResult result) {
                                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "start decrypt");
                                if (result != null && result.isSuccess()) {
                                    try {
                                        FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "decrypt success");
                                        Reporter.getInstance().reportSuccessDuration(System.currentTimeMillis() - start, type);
                                        JSONObject resultJson = new JSONObject();
                                        // The decrypted bytes become a String using the platform
                                        // default charset and are wrapped as {"data": ...}.
                                        resultJson.put("data", new String(result.getDatas()));
                                        //解密成功后encode传回web端
                                        callJsFunction(func, null, URLEncoder.encode(resultJson.toString(), "UTF-8"));
                                        // The return keeps a successful decrypt from also being
                                        // reported as a failure; an exception while building the
                                        // reply skips it and falls through to the failure path.
                                        return;
                                    } catch (Exception e) {
                                        FindPhoneLog.logError("FindNetWork|FindNetWorkWebJavaHandler", e.getMessage());
                                    }
                                }
                                // A null result is reported with the literal code 33 and an empty
                                // message; otherwise the result's own code and message are used,
                                // and the page always receives null.
                                Reporter.getInstance().reportFailDuration(String.valueOf(result == null ? 33 : result.getCode()),
                                        result == null ? "" : result.getMsg(), System.currentTimeMillis() - start);
                                callJsFunction(func, null, null);
                            }

                            @Override
                            public void onResult(IE2EEResults.BaseResult result) {
                                onDecryptResult((IE2EEResults.DecryptResult) result);
                            }
                        });
            }
        });

        //是否已经打开过了防拆
        addJsHandler("hasOpenFindNetWork", new CallBack() {

            @Override
            public void onCallBack(String data, String callbackFunc) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "hasOpenFindNetWork:" + data);
                boolean ret = false;
                //未开启过防拆&查找手机选项开启功能里面显示上次防拆开启信息
                boolean isFindPhoneOpen = FindPhoneSetting.getInstance().isFindPhoneOpened();
                // True only when the find-phone switch is on, find network is currently off, and
                // the stored flag says it was opened before; any other combination answers
                // "false".
                if (isFindPhoneOpen && !TwsManager.getInstance().getDeviceCallback().isOpened()
                        && FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_NETWORK_HAS_OPENED", false)) {
                    ret = true;
                }
                // The log label reads lastCloseFindNetWorkTime, but the value logged is this
                // handler's boolean answer.
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "lastCloseFindNetWorkTime:" + ret);
                callJsFunction(callbackFunc, null, String.valueOf(ret));
            }
        });

        //最后一次防拆关闭时间
        addJsHandler("lastCloseFindNetWorkTime", new CallBack() {

            @Override
            public void onCallBack(String data, String callbackFunc) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "lastCloseFindNetWorkTime:" + data);
                // Stays 0 unless find phone is on and find network is off, so the page receives
                // "0" whenever that condition fails.
                long lastCloseFindNetWorkTime = 0;
                //未开启过防拆&查找手机选项开启功能里面显示上次防拆开启信息
                boolean isFindPhoneOpen = FindPhoneSetting.getInstance().isFindPhoneOpened();
                if (isFindPhoneOpen && !TwsManager.getInstance().getDeviceCallback().isOpened()) {
                    // The stored value also defaults to 0 when nothing has been saved, so "0" can
                    // mean either case.
                    lastCloseFindNetWorkTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_START_TIME", 0);
                    FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "lastCloseFindNetWorkTime:" + lastCloseFindNetWorkTime);
                }
                callJsFunction(callbackFunc, null, String.valueOf(lastCloseFindNetWorkTime));
            }
        });

        // 验证是否支持离线找机
        addJsHandler("isSupportOfflineFind", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isSupportOfflineFind:" +s);
                // The argument is only logged; the answer comes from
                // CommonUtils.isBluetoothFinderSupported alone.
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "isSupportOfflineFind:" +CommonUtils.isBluetoothFinderSupported());
                String result = String.valueOf(CommonUtils.isBluetoothFinderSupported());
                callJsFunction(func, null, result);
            }
        });

        addJsHandler("unPairEarPhone", new CallBack() {
            @Override
            public void onCallBack(String s, String func) {
                FindPhoneLog.logDebug("FindNetWork|FindNetWorkWebJavaHandler", "unPairEarPhone:" +s);
                String macAddress = "";
                String sn = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    macAddress = jsonObject.optString("mac");
                    sn = jsonObject.optString("sn");
                } catch (Exception e) {
                    FindPhoneLog.logError("FindNetWork|FindNetWorkWebJavaHandler", e.getMessage());
                }
                // A missing "mac" or "sn", or unparsable JSON, answers "false" at once without
                // contacting the provider.
                if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(sn)) {
                    callJsFunction(func, null, String.valueOf(false));
                    return;
                }
                TwsProviderHelper.getInstance().unpairEarPhone(macAddress, sn, new IVivoTwsCallback.Stub() {
                    @Override
                    public void onResult(Bundle bundle) throws RemoteException {
                        // "true" is sent whenever the provider calls back, and the returned Bundle
                        // is not inspected.
                        FindNetWorkWebJavaHandler.this.callJsFunction(func, null, String.valueOf(true));
                    }
                });
            }
        });

    }

    /**
     * The function name is registered on the web view only when webView is set; otherwise the
     * registration is silently lost.
     */
    public void addJsHandler(String fun, CallBack func) {
        if (webView != null) {
            webView.addJavaHandler(fun, func);
        }
    }

    /**
     * A call made while webView is null is dropped, so the page gets no reply at all rather than
     * an error.
     */
    public void callJsFunction(String funName, CallBack callback, String param) {
        if (webView != null) {
            webView.callJs(funName, callback, param);
        }
    }
}
