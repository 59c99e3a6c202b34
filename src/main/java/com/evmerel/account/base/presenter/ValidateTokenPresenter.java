/*
 * Validates a token for a client and scene against the account server and reports the outcome to
 * an OnUserInfoReceiveListener. validateToken, or ValidateTokenAccountListener, stores the
 * caller's listener and activity, and doRequest then posts clientId, scene, token and a timestamp.
 * A stat of 200 reads the current token locally. On the new API an empty token is fetched instead
 * through the account-info AIDL manager. A stat of 20002 drops the cached token and may launch
 * password verification, whose result returns through passwordVerifyListener. All these paths
 * share listener and activityRef, so unregisterListener silences them.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.abspresenter.AbsValidatePresenter;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import vivo.util.VLog;

public class ValidateTokenPresenter extends AbsValidatePresenter {

    public OnUserInfoReceiveListener listener;
    /**
     * Weak, so a pending request does not keep the caller's activity alive; the 20002 branch reads
     * it to decide whether verification can be shown.
     */
    public WeakReference<Activity> activityRef;

    public void validateToken(String clientId, String scene, String vivoToken, Activity activity,
            OnUserInfoReceiveListener listener) {
        this.listener = listener;

        boolean isAccountLogin = AccountManagerProxy.getInstance().isLogin();
        // A logged-out account is answered at once with -4; when the listener is null this check
        // is passed over and the request still goes out.
        if (!isAccountLogin && listener != null) {
            listener.userInfoReceive(new AccountSDKRspCode(-4, "account is not login"), null);
            return;
        }
        // An empty token sends no request and makes no callback.
        if (!TextUtils.isEmpty(vivoToken)) {
            if (activity != null) {
                activityRef = new WeakReference<Activity>(activity);
            }
            if (activityRef != null && activityRef.get() != null) {
                AidlManagerFactory.getVerifyPwdAidlManager().registerListener(passwordVerifyListener);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("clientId", clientId);
            params.put("scene", scene);
            params.put("vivotoken", vivoToken);
            params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            doRequest(params);
        }
    }

    /**
     * Results are checked against listener at each callback, so a reply arriving after
     * unregisterListener is ignored.
     */
    public final void doRequest(HashMap<String, String> params) {
        LogUtils2.debug("ValidateTokenPresenter", "------ do request ------");
        HttpClient.getInstance().request(HttpMethod.POST, "https://usrsys.account.example/usrlg/sdk/validateToken", params, true, new HttpCallback() {
            @Override
            public void onFailure(int responseCode, Exception exception) {
                // Every transport failure collapses to -1, whatever responseCode was.
                if (listener == null) return;
                listener.userInfoReceive(new AccountSDKRspCode(-1, "net err"), null);
            }

            @Override
            public void onResponse(int responseCode, String responseStr) {
                LogUtils2.debug("ValidateTokenPresenter", "onResponse : " + responseCode);
                if (listener == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int stat = jsonObject.getInt("stat");
                    String msg = jsonObject.optString("msg");
                    switch (stat) {
                        case 200:
                            // On the older API the token is read only when the passport provider
                            // is installed; otherwise success is reported with a null Bundle.
                            if (!AccountUtils.isNewTokenApiSupported()) {
                                if (AppPackageInfo.getInstance().isPassportProviderInstalled()) {
                                    String token = AccountManagerProxy.getInstance().getvivoToken();
                                    notifyResult(token, stat, msg);
                                } else {
                                    notifyResult("", stat, msg);
                                }
                            } else {
                                try {
                                    String token = AccountManagerProxy.getInstance().getvivoTokenNew();
                                    // When the new getter returns an empty token, a
                                    // ValidateTokenCallback carrying this presenter, stat and msg
                                    // is registered before the remote account-info request is
                                    // made.
                                    if (!TextUtils.isEmpty(token)) {
                                        notifyResult(token, stat, msg);
                                    } else {
                                        AidlManagerFactory.getAccountInfoAidlManager().registerListener(new ValidateTokenCallback(ValidateTokenPresenter.this, stat, msg));
                                        AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoRemote(false, null);
                                    }
                                } catch (Exception e) {
                                    listener.userInfoReceive(new AccountSDKRspCode(-8, "data err"), null);
                                }

                            }
                            break;
                        case 20002:
                            // Token is invalid: drop the cached token
                            AccountInfoCache infoCache = AccountInfoCache.getInstance();
                            // The cached token entry is removed whether or not verification is
                            // shown afterwards.
                            if (infoCache.cache.get("vivotoken") != null) {
                                infoCache.cache.remove("vivotoken");
                            }
                            // Verification opens only when it is supported and the activity is
                            // still reachable, and its outcome then arrives through
                            // passwordVerifyListener; otherwise 20002 goes straight to the
                            // listener without a token.
                            if (AccountUtils.isPasswordVerifySupported() && activityRef != null && activityRef.get() != null) {
                                AidlManagerFactory.getVerifyPwdAidlManager().startVerifyActivityWithIntent(1, AccountBaseLib.getContext().getPackageName(), activityRef.get(), null);
                            } else {
                                notifyResult("", stat, msg);
                            }
                            break;
                        default:
                            notifyResult("", stat, msg);
                            break;
                    }
                } catch (Exception e) {
                    listener.userInfoReceive(new AccountSDKRspCode(-8, "data err"), null);
                }
            }
        });
    }

    /**
     * Callers reach this only after checking that listener is non-null. A non-empty token is
     * returned under key vivotoken: for example, stat 200 with token t yields code 200 and a
     * Bundle holding t. An empty token yields a null Bundle.
     */
    public final void notifyResult(String vivoToken, int stat, String msg) {
        if (!TextUtils.isEmpty(vivoToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("vivotoken", vivoToken);
            listener.userInfoReceive(new AccountSDKRspCode(stat, msg), bundle);
        } else {
            listener.userInfoReceive(new AccountSDKRspCode(stat, msg), null);
        }
    }

    @Override
    public void unregisterListener() {
        listener = null;
        // Also removes the password-verify listener, so a verification finishing later does not
        // report here.
        AidlManagerFactory.getVerifyPwdAidlManager().unregisterListener(passwordVerifyListener);
    }

    /**
     * Maps the verify result's JSON. A stat of -1 means verified and is reported as 200 with
     * isVerified true; 0 becomes -9, and any other value becomes 300. A parse error, such as a
     * missing msg, also gives 300. The listener unregisters itself after handling a result.
     */
    public OnPasswordInfoVerifyListener passwordVerifyListener = new OnPasswordInfoVerifyListener() {
        @Override
        public void onPasswordInfoVerifyResult(String result) {
            try {
                if (listener == null) {
                    return;
                }

                VLog.i("ValidateTokenPresenter", "result:" + result);
                JSONObject jsonObj = new JSONObject(result);
                int state = jsonObj.getInt("stat");
                LogUtils2.info("ValidateTokenPresenter", "OnPasswordInfoVerifyListener state:" + state);
                String msg = jsonObj.getString("msg");

                if (state == -1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isVerified", true);
                    listener.userInfoReceive(new AccountSDKRspCode(200, msg), bundle);
                } else if (state == 0) {
                    //验证失败
                    listener.userInfoReceive(new AccountSDKRspCode(-9, msg), null);
                } else {
                    listener.userInfoReceive(new AccountSDKRspCode(300, msg), null);
                }
            } catch (Exception e) {
                LogUtils2.logException("ValidateTokenPresenter", "", e);
                listener.userInfoReceive(new AccountSDKRspCode(300, "data err"), null);
            }

            AidlManagerFactory.getVerifyPwdAidlManager().unregisterListener(passwordVerifyListener);
        }
    };
}
