/*
 * Command of type validateToken that sends clientId and scene and reports the outcome to an
 * OnUserInfoReceiveListener. On stat 200 it returns the token held by the proxy, first fetching
 * account info from the remote service if none is held. On 20002 it drops the cached token. If the
 * calling activity is still referenced, it then starts password verification and answers later
 * through passwordVerifyListener. Otherwise, and for every other stat, the listener gets the stat
 * and msg with a null bundle.
 */
package com.evmerel.account.base.command;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.LogUtils2;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class ValidateTokenCommand extends Command {

    public String scene;
    public String clientId;
    public WeakReference<Activity> activityRef;
    public OnUserInfoReceiveListener listener;

    /**
     * The activity is kept weakly and only when one is given; without it the 20002 path cannot
     * start verification.
     */
    public ValidateTokenCommand(String clientId, String scene, Activity activity, OnUserInfoReceiveListener listener) {
        this.scene = scene;
        this.clientId = clientId;
        this.listener = listener;

        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public String getCommandType() {
        return "validateToken";
    }

    @Override
    public void fillBundle(Bundle intent) {
        intent.putString("clientId", clientId);
        intent.putString("scene", scene);
    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        LogUtils2.debug(this.tag, "token verify callback");
        final int stat = resultBundle.getInt("stat", 0);
        final String msg = resultBundle.getString("msg");
        LogUtils2.debug(this.tag, "token verify callback stat:" + stat + "msg:" + msg);
        if (stat == 200) {
            // The proxy is asked for the token first; the remote account-info request below runs
            // only when it returns null or empty.
            String vivoToken = AccountManagerProxy.getInstance().getvivoTokenNew();
            if (TextUtils.isEmpty(vivoToken)) {
                // The listener is registered before getAccountInfoRemote is called, so it is in
                // place before the request is made; it unregisters itself once it handles a
                // result.
                AidlManagerFactory.getAccountInfoAidlManager().registerListener(new OnAccountInfoRemouteResultListener() {
                    @Override
                    public void onAccountInfoResult(String result) {
                        if (listener == null) {
                            LogUtils2.info(tag, "listener is null!!!");
                            return;
                        }

                        AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(this);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String vivoToken = "";
                            // The substring check guards getString, which throws JSONException on
                            // a missing key; a result without the token key yields an empty token
                            // string instead.
                            if (result.contains("vivotoken")) {
                                vivoToken = jsonObject.getString("vivotoken");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("vivotoken", vivoToken);
                            listener.userInfoReceive(new AccountSDKRspCode(stat, msg), bundle);

                        } catch (JSONException e) {
                            listener.userInfoReceive(new AccountSDKRspCode(stat, msg), null);
                        }
                    }
                });

                AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoRemote(false, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("vivotoken", vivoToken);
                listener.userInfoReceive(new AccountSDKRspCode(stat, msg), bundle);
            }
        } else if (stat == 20002) {
            AccountInfoCache accountInfoCache = AccountInfoCache.getInstance();
            // The cached token entry is removed on 20002 whether or not verification follows, so
            // the cache no longer offers it.
            if (accountInfoCache.cache.get("vivotoken") != null) {
                accountInfoCache.cache.remove("vivotoken");
            }
            Activity activity = activityRef == null ? null : activityRef.get();
            //Here need to call the password verification interface
            if (activity != null) {
                // Registration comes before startVerifyActivityWithIntent so the verification
                // result has a receiver.
                AidlManagerFactory.getVerifyPwdAidlManager().registerListener(passwordVerifyListener);
                AidlManagerFactory.getVerifyPwdAidlManager().startVerifyActivityWithIntent(1, AccountBaseLib.getContext()
                        .getPackageName(), activityRef.get(), null);
            } else {
                // With no live activity, the 20002 stat and msg go straight to the listener with a
                // null bundle.
                listener.userInfoReceive(new AccountSDKRspCode(stat, msg), null);
            }

        } else {
            listener.userInfoReceive(new AccountSDKRspCode(stat, msg), null);
        }
    }

    /**
     * Maps the verification result JSON to a listener call. Stat 0 becomes code -9, and -1 leads
     * to delivering the token with isVerified true. Any other stat becomes code 300 with no
     * bundle, and unparsable JSON also gives 300 with data err.
     */
    public OnPasswordInfoVerifyListener passwordVerifyListener = new OnPasswordInfoVerifyListener() {

        @Override
        public void onPasswordInfoVerifyResult(String result) {
            try {
                if (listener == null) return;
                VLog.i(tag, "result:" + result);
                JSONObject obj = new JSONObject(result);
                // getInt and getString throw when stat or msg is missing; that lands in the catch
                // and reports 300 with data err.
                final int state = obj.getInt("stat");
                LogUtils2.debug(tag, "OnPasswordInfoVerifyListener state:" + state);
                final String msg = obj.getString("msg");
                switch (state) {
                    case 0:
                        listener.userInfoReceive(new AccountSDKRspCode(-9, msg), null);
                        break;
                    case -1:
                        // For -1, a token held by the proxy is returned with code 200. Otherwise
                        // the token is fetched remotely and the code is state itself; e.g.
                        // verification stat -1 with no token held yields code -1, the fetched
                        // token and isVerified true.
                        String vivoToken = AccountManagerProxy.getInstance().getvivoTokenNew();
                        if (TextUtils.isEmpty(vivoToken)) {
                            AidlManagerFactory.getAccountInfoAidlManager().registerListener(new OnAccountInfoRemouteResultListener() {
                                @Override
                                public void onAccountInfoResult(String result) {
                                    if (listener == null) {
                                        LogUtils2.info(tag, "listener is null!!!");
                                        return;
                                    }

                                    AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(this);

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String vivoToken = "";
                                        if (result.contains("vivotoken")) {
                                            vivoToken = jsonObject.getString("vivotoken");
                                        }

                                        Bundle bundle = new Bundle();
                                        bundle.putString("vivotoken", vivoToken);
                                        bundle.putBoolean("isVerified", true);
                                        listener.userInfoReceive(new AccountSDKRspCode(state, msg), bundle);
                                    } catch (JSONException e) {
                                        // Even when parsing fails, isVerified true is still
                                        // delivered, just without a token entry.
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isVerified", true);
                                        listener.userInfoReceive(new AccountSDKRspCode(state, msg), bundle);
                                    }
                                }
                            });

                            AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoRemote(false, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isVerified", true);
                            bundle.putString("vivotoken", vivoToken);
                            listener.userInfoReceive(new AccountSDKRspCode(200, msg), bundle);
                        }

                        break;
                    default:
                        // Any stat other than 0 and -1 is reported as code 300 with no bundle.
                        listener.userInfoReceive(new AccountSDKRspCode(300, msg), null);
                        break;
                }
            } catch (Exception e) {
                LogUtils2.error(tag, "", e);
                listener.userInfoReceive(new AccountSDKRspCode(300, "data err"), null);
            }
            // Reached after the switch or after the catch, this drops the registration so later
            // verification results are not routed to this command.
            AidlManagerFactory.getVerifyPwdAidlManager().unregisterListener(passwordVerifyListener);
        }
    };
}
