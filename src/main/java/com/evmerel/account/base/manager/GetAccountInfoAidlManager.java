/*
 * Fetches the signed-in account's details through the account service and reports them to
 * registered listeners as JSON strings. A caller registers a listener and then calls
 * getAccountInfoRemote or getAccountInfoForExternalApp; each sets the externalApp mode and binds
 * the service. When the service answers through onAccountInfoResult, a POST validates either the
 * new-style token or the SDK token. The response is then routed by its stat code to a success map,
 * a token-invalid path or a failure object, and every outcome reaches listeners through
 * notifyListeners on the main thread. The externalApp flag is shared state, so the most recent
 * request mode decides which fields a success result carries.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GetAccountInfoAidlManager implements AccountAidlCallback {

    private static final String TAG = "GetAccountInfoAidlManager";

    /**
     * Held weakly so a pending request does not keep the caller's activity alive;
     * callbackForVivoTokenInvalid reads it to launch password verification.
     */
    public WeakReference<Activity> activityRef;
    public static GetAccountInfoAidlManager instance;
    /**是否是第三方应用拉起，用于判断是否需要返回vivotoken和phone、email、sk*/
    public boolean externalApp = true;

    /**
     * Recorded for each request; when false, the token-invalid path only notifies listeners and
     * never launches the verification screen.
     */
    public boolean inMainThread;
    public String result;
    public String token;
    public String appId;
    /**
     * Copy-on-write, so notifyListeners can iterate while a listener removes itself inside its own
     * callback, as the one-shot listener in VerifyPwdAidlManager does.
     */
    public CopyOnWriteArrayList<OnAccountInfoRemouteResultListener> listeners =
            new CopyOnWriteArrayList<OnAccountInfoRemouteResultListener>();

    /**
     * Registers this instance as a listener on the shared AIDLManager; constructing a second
     * instance adds a second registration there.
     */
    public GetAccountInfoAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    @Override
    public void onServiceDisconnected() {
        LogUtils2.i(TAG, "##### onServiceDisConnected #####");
        // A lost connection is reported to listeners as a failure with stat -2.
        onAccountInfoRemoteFailed(-2, "service_disconnected");
    }

    @Override
    public void onAccountInfoResult(String username, String openid,
            String token, boolean newOpenid) {
        LogUtils2.i(TAG, "##### onAccountInfoResult #####");
        // With nobody waiting for the result, no validation request is sent.
        if (listeners.size() == 0) {
            return;
        }
        // newOpenid selects the endpoint: a new-style token is posted as vivotoken together with
        // the openid, otherwise the token is posted as access_token to the SDK endpoint.
        if (newOpenid) {
            LogUtils2.i(TAG, "##### AccountInfoRemoteNewTokenRequest run #####");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vivotoken", token);
            params.put("openid", openid);
            // externalapp=1 is sent only in external-app mode, so the same token call differs by
            // which request method ran last.
            if (externalApp) {
                params.put("externalapp", "1");
            }
            // The callback receives this manager plus the service's openid, username and token, so
            // the server response can later be combined with them.
            HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/login/validateVivoToken", params,
                    true, new ValidateVivoTokenCallback(this, openid, username, token));
        } else {
            LogUtils2.i(TAG, "##### AccountInfoRemoteOldTokenRequest run #####");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", token);
            if (externalApp) {
                params.put("externalapp", "1");
            }
            HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.example/login/user/validateSDKToken", params,
                    true, new ValidateSdkTokenCallback(this, openid, username, token));
        }
    }

    @Override
    public void onAccountVerifyFailed(int code, String msg, String fromContext) {

    }

    @Override
    public void onPasswordVerifyFailed(int code, String msg, String fromContext) {

    }

    @Override
    public int getClientCount() {
        return listeners.size();
    }

    public void unregisterListener(OnAccountInfoRemouteResultListener listener) {
        LogUtils2.d(TAG, "##### unRegistonAccountInfoRemouteResultListeners #####");
        if (listener != null) {
            this.listeners.remove(listener);
        }
        // The service is unbound on every call, even when listener is null or was never
        // registered.
        AIDLManager.getInstance().unbindService2();
    }

    public void registerListener(OnAccountInfoRemouteResultListener listener) {
        LogUtils2.d(TAG, "##### registeonAccountInfoRemouteResultListeners #####");
        // Null and already-registered listeners are ignored, so registering the same listener
        // twice still yields one callback.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void callbackForVivoTokenInvalid(String params) {
        LogUtils2.i(TAG, "##### callbackForVivoTokenInvalid #####");
        // Verification is launched only when the request came from the main thread and the stored
        // activity is still alive and not finishing; it passes verifyType 1 with this app's
        // package name.
        if (inMainThread && activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(
                    1,
                    AccountBaseLib.getContext().getPackageName(), activityRef.get(), null);
        }
        // Listeners receive the raw server response in every case, whether or not verification was
        // launched.
        notifyListeners(params);
    }

    public void notifyListeners(final String params){
        // Posted to the main thread, so listeners always run later on the main thread, even when
        // notifyListeners is called from it.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (OnAccountInfoRemouteResultListener listener : listeners) {
                    listener.onAccountInfoResult(params);
                }
            }
        });
    }

    /**
     * 拉起账户后获取用户信息
     */
    public void getAccountInfoRemote(boolean inMainThread, Activity activity) {
        LogUtils2.d(TAG, "##### getAccountInfoRemote #####");
        // inMainThread and the activity are stored before binding; a null activity leaves any
        // earlier reference in place.
        this.inMainThread = inMainThread;
        if (activity != null) {
            this.activityRef = new WeakReference<Activity>(activity);
        }
        // Switches to internal mode, so a successful result carries vivotoken, phonenum, email and
        // sk instead of opentoken.
        externalApp = false;
        /**开始bind account服务*/
        AIDLManager.getInstance().bindAccountInfoService();
    }

    public void onAccountInfoRequestResponse(String response, String openid, String user,
            String vivoToken) {
        LogUtils2.i(TAG, "##### AccountInfoRemoteRequest respond #####");
        LogUtils2.i(TAG, "##### AccountInfoRemoteRequest respond success #####");
        try {
            JSONObject resultJson = new JSONObject(response);
            // optInt yields 0 when stat is absent; that falls to the default branch and is
            // reported as a failure with state 0.
            int state = resultJson.optInt("stat");

            switch (state) {
                case 200:
                    callbackSuccess(resultJson, openid, user, vivoToken);
                    break;

                // Both 20002 and 441 are handled as an invalid token.
                case 20002:
                case 441:
                    callbackForVivoTokenInvalid(response);
                    break;

                default:
                    String msg = resultJson.optString("msg");
                    onAccountInfoRemoteFailed(state, msg);
                    break;
            }
        } catch (Exception e) {
            LogUtils2.e(TAG, "", e);
            // Any exception, including a response that is not JSON, is reported as state 13 with a
            // fixed message.
            onAccountInfoRemoteFailed(13, "网络连接错误");
        }
    }

    public void callbackSuccess(JSONObject resultOK, String openid, String username,
            String token) {
        LogUtils2.i(TAG, "##### callBackSuccess #####");
        HashMap<String, String> resultMap = new HashMap<String, String>();
        String email = resultOK.optString("email");
        String phonenum = resultOK.optString("phonenum");
        String newOpenid;
        // The server's openid replaces the service's only when the key is present: service openid
        // A with response openid B gives B, while a response without openid keeps A.
        if (resultOK.has("openid")) {
            newOpenid = resultOK.optString("openid");
        } else {
            newOpenid = openid;
        }
        // optString gives an empty string for a missing key, so absent fields appear as empty
        // values rather than being left out.
        String sk = resultOK.optString("sk");
        String opentoken = resultOK.optString("opentoken");

        resultMap.put("username", username);
        resultMap.put("openid", newOpenid);
        /**第三方应用拉起时，不需要返回vivotoken和phone、email、sk字段*/
        if(externalApp){
            resultMap.put("opentoken",opentoken);
        }else{
            resultMap.put("vivotoken", token);
            resultMap.put("phonenum", phonenum);
            resultMap.put("email", email);
            resultMap.put("sk", sk);
        }
        // An internal result holds username, openid, vivotoken, phonenum, email and sk; an
        // external one holds username, openid and opentoken.
        JSONObject result = AccountUtils.mapToJson(resultMap);
        notifyListeners(result.toString());
    }

    public void onAccountInfoRemoteFailed(int state, String msg) {
        LogUtils2.i(TAG, "##### getAccountInfoRemoteFailed  state: " + state + ",failed: " + msg + " #####");
        try {
            // Failures reach listeners as an object with stat and msg, for example stat -2 and msg
            // service_disconnected after a disconnect.
            JSONObject usernameAndToken = new JSONObject();
            usernameAndToken.put("stat", state);
            usernameAndToken.put("msg", msg);
            notifyListeners(usernameAndToken.toString());
        } catch (Exception e) {
            LogUtils2.e(TAG, "", e);
        }
    }

    /**
     * 从第三方应用跳转 获取用户名和唯一标识。openTocken
     */
    public void getAccountInfoForExternalApp(boolean inMainThread, Activity activity) {
        LogUtils2.d(TAG, "##### getAccountInfoForExternalApp #####");
        // When no account is logged in, the call only logs a warning; listeners are not notified
        // at all.
        if (!AccountManagerProxy.getInstance().isLogin()) {
            LogUtils2.w(TAG, "#####getAccountInfoForExternalApp, account not login return #####");
        } else {
            LogUtils2.i(TAG, "##### getAccountInfoForExternalApp, account is login #####");
            this.inMainThread = inMainThread;
            if (activity != null) {
                this.activityRef = new WeakReference<Activity>(activity);
            }
            // inMainThread and the activity are already stored at this point, but an unsupported
            // account version ends the call here with a -4 failure before any bind.
            if(!AccountUtils.isAccountVersionSupported()){
                onAccountInfoRemoteFailed(-4, "帐户版本不支持");
                return;
            }
            externalApp = true;
            /**开始bind account服务*/
            AIDLManager.getInstance().bindAccountInfoService();
        }
    }

}
