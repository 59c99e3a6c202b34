/*
 * Turns AIDL verification callbacks into JSON result strings and hands them to registered
 * OnCustomVerifyListener objects. The constructor registers the instance with AIDLManager, which
 * reports verify results and disconnects through the AccountAidlCallback methods. Each result goes
 * through callBack, which packs stat, msg and fromcontext. For stat -1 it also adds a token,
 * fetched remotely through the account-info manager when none is cached. Delivery is posted to the
 * main thread, except on the remote-token path.
 */
package com.evmerel.account.base.manager;

import android.text.TextUtils;

import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.OnCustomVerifyListener;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomVerifyAidlManager implements AccountAidlCallback {

    /**
     * Copy-on-write list, so callbacks iterate a snapshot and listeners may register or unregister
     * during a notification.
     */
    public CopyOnWriteArrayList<OnCustomVerifyListener> listeners = new CopyOnWriteArrayList<OnCustomVerifyListener>();


    public static CustomVerifyAidlManager instance;

    /**
     * Registration happens on every construction, which is why AidlManagerFactory keeps a single
     * instance.
     */
    public CustomVerifyAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    /**
     * AIDLManager reads this count of registered verify listeners.
     */
    @Override
    public int getClientCount() {
        return listeners.size();
    }

    public boolean isAidlSupported() {
        boolean isAidlSupport = AccountUtils.isAidlSupported();
        LogUtils.debug("CustomVerifyAidlManager", "supportaidl " + isAidlSupport);
        return isAidlSupport;
    }

    @Override
    public void onServiceDisconnected() {
        if (this.listeners != null) {
            LogUtils.error("CustomVerifyAidlManager", "@@@@@ onServiceDisconnected, onCustomVerifyListeners != null @@@@@");
            // Reports a lost service to every listener as stat -2 with "service_disconnected" for
            // both msg and fromcontext.
            callBack(-2, "service_disconnected", "service_disconnected");
        }
    }

    public final void callBack(final int stat, final String msg, final String fromContext) {
        LogUtils.debug("CustomVerifyAidlManager", "@@@@@ callBack, size: " + listeners.size() + " @@@@@");
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("stat", String.valueOf(stat));
        params.put("msg", String.valueOf(msg));
        params.put("fromcontext", fromContext);

        // Stat -1 results carry a vivotoken; the cached token is used when present.
        if (stat == -1) {

            String vivoToken = AccountManagerProxy.getInstance().getvivoTokenNew();
            if (TextUtils.isEmpty(vivoToken)) {
                // With no cached token, a one-shot listener is registered and callBack returns
                // early; the result is sent later from onAccountInfoResult, on whatever thread
                // delivers it, not through MainThreadHandler.
                AidlManagerFactory.getAccountInfoAidlManager().registerListener(new OnAccountInfoRemouteResultListener() {
                    @Override
                    public void onAccountInfoResult(String s) {
                        // Unregisters first, so later account-info results do not notify verify
                        // listeners again.
                        AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(this);
                        String vivoToken = "";
                        try {
                            JSONObject json = new JSONObject(s);
                            // A reply without "vivotoken" gets an empty token; if the reply is not
                            // valid JSON, the constructor throws before the token is added and the
                            // result goes out without it.
                            if (s.contains("vivotoken")) {
                                vivoToken = json.getString("vivotoken");

                            }
                            params.put("vivotoken", vivoToken);
                            notifyListeners(CustomVerifyAidlManager.this, AccountUtils.buildJson(params).toString());
                        } catch (JSONException e) {
                            notifyListeners(CustomVerifyAidlManager.this, AccountUtils.buildJson(params).toString());
                        }

                    }
                });
                // Must run after registerListener so the reply has a receiver.
                AidlManagerFactory.getAccountInfoAidlManager().getAccountInfoRemote(false, null);
                return;
            } else {
                params.put("vivotoken", vivoToken);
            }
        }

        // Posting to the main thread means listeners are always called on it on this path, even
        // when callBack runs on a binder thread.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {

                notifyListeners(CustomVerifyAidlManager.this, AccountUtils.buildJson(params).toString());
            }
        });
        LogUtils.debug("CustomVerifyAidlManager", "@@@@@ callBack, finish @@@@@");
    }

    @Override
    public void onVerifyStarted(int stat, String msg, String s) {

    }

    @Override
    public void onVerifyRequested(String code, String message, String str, boolean encryptState) {

    }

    @Override
    public void onAccountVerifyResult(int stat, String msg, String fromContext) {
        // Forwards the remote verification result unchanged into callBack.
        LogUtils.debug("CustomVerifyAidlManager", "@@@@@ onAccountVerifyResult\t" + stat + "\t" + msg + "\t" + fromContext + " @@@@@");
        callBack(stat, msg, fromContext);
    }

    public static void notifyListeners(CustomVerifyAidlManager customVerifyAidlManager, String result) {
        // Runs on the caller's thread; with no listeners the result is dropped.
        if (customVerifyAidlManager.listeners.size() > 0) {
            for (OnCustomVerifyListener listener : customVerifyAidlManager.listeners) {
                listener.onCustomVerifyResult(result);
            }
        }
    }
}
