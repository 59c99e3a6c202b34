/*
 * Starts the account app's password verification screen and reports verification outcomes to
 * registered listeners as JSON strings. Both launch methods check a rate guard, the account
 * version and the activity before starting the verification activity, and only then bind the
 * service. Results come back through onAccountVerifyFailed or a disconnect and pass through
 * notifyCallback, which builds a map of stat, msg and fromcontext. For stat -1 it first attaches a
 * token, fetching one through GetAccountInfoAidlManager when none is cached. Every other result is
 * posted to the main thread and dispatched to all listeners.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class VerifyPwdAidlManager implements AccountAidlCallback {

    private static final String TAG = "VerifyPwdAidlManager";

    public static VerifyPwdAidlManager instance;
    /**
     * Copy-on-write, so dispatchResult iterates a snapshot and a listener may unregister while it
     * is being called.
     */
    public CopyOnWriteArrayList<OnPasswordInfoVerifyListener> listeners =
            new CopyOnWriteArrayList<OnPasswordInfoVerifyListener>();

    public VerifyPwdAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }


    @Override
    public void onServiceDisconnected() {
        if (listeners != null) {
            LogUtils2.w(TAG, "@@@@@ onServiceDisconnected, onPasswordInfoVerifyListeners != null @@@@@");
            // A lost connection reaches listeners as stat -2, with the same text in both msg and
            // fromcontext.
            notifyCallback(-2, "service_disconnected", "service_disconnected");
        }
    }

    public final void notifyCallback(int stat, String msg, String fromContext) {


        LogUtils2.i(TAG, "@@@@@ callBack, size: " + listeners.size() + " @@@@@");

        final HashMap<String, String> verifyInfo = new HashMap<String, String>();
        verifyInfo.put("stat", String.valueOf(stat));
        // String.valueOf turns a null msg into the text null rather than a null value.
        verifyInfo.put("msg", String.valueOf(msg));
        verifyInfo.put("fromcontext", fromContext);
        // Only stat -1 carries a token; for example, a cached token xyz gives stat -1, msg,
        // fromcontext and vivotoken xyz.
        if (stat == -1) {
            String vivotoken = AccountManagerProxy.getInstance().getvivoTokenNew();
            if (!TextUtils.isEmpty(vivotoken)) {
                verifyInfo.put("vivotoken", vivotoken);
            } else {
                // With no cached token, a one-shot listener asks GetAccountInfoAidlManager for
                // account info, and the result is dispatched only when that answer arrives.
                GetAccountInfoAidlManager getInfo = AidlManagerFactory.getAccountInfoAidlManager();
                getInfo.registerListener(new OnAccountInfoRemouteResultListener() {

                    @Override
                    public void onAccountInfoResult(String infoResult) {
                        // Unregistering first keeps this listener from firing twice; it also
                        // unbinds that manager's service connection.
                        AidlManagerFactory.getAccountInfoAidlManager().unregisterListener(this);

                        try {
                            JSONObject userInfo = new JSONObject(infoResult);
                            String vToken ="";
                            // The raw text is checked before reading. If it mentions vivotoken but
                            // the key is missing, getString throws and the catch dispatches with
                            // no vivotoken entry. A failure answer such as stat -2 has no
                            // vivotoken, so an empty vivotoken is sent.
                            if (infoResult.contains("vivotoken")) {
                                vToken = userInfo.getString("vivotoken");
                            }

                            verifyInfo.put("vivotoken", vToken);
                            dispatchResult(VerifyPwdAidlManager.this, verifyInfo, listeners);
                        } catch (JSONException e) {
                            dispatchResult(VerifyPwdAidlManager.this, verifyInfo, listeners);
                        }
                    }

                });
                // Passing false with a null activity means a token-invalid answer only notifies
                // and launches no screen; the call also sets internal mode, so a successful answer
                // includes vivotoken.
                getInfo.getAccountInfoRemote(false, null);
                // Returning here skips the post below, so the result is sent once, from the
                // listener.
                return;
            }
        }

        // Posted so that listeners run on the main thread, the same thread the token path reaches
        // through notifyListeners.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dispatchResult(VerifyPwdAidlManager.this, verifyInfo, listeners);
            }
        });
        LogUtils2.i(TAG, "@@@@@ callBack, finish @@@@@");
    }

    @Override
    public int getClientCount() {
        return listeners.size();
    }

    @Override
    public void onAccountInfoResult(String username, String openid,
            String token, boolean newOpenid) {

    }

    /**
     * 验证密码
     */
    public void startVerifyActivityWithIntent(int mVerifyType, String context, Activity wrapperActivity, CharSequence verifyTips) {
        LogUtils2.i(TAG, "@@@@@ verifyType:" + mVerifyType + "activity: " + wrapperActivity + " @@@@@");


        // A repeat call made too early returns silently, with no callback to listeners.
        if (!AccountUtils.isVerifyAvailable()) {
            VLog.d(TAG, "call verifyPasswordInfo to fast!!!!!");
            return;
        }

        // An unsupported account version reports -4 before the activity check, so listeners hear
        // of it even when the activity is null.
        if (!this.isAccountVersionSupported()) {
            this.notifyCallback(-4, "帐户版本不支持", "帐户版本不支持");
            return;
        }
        if (wrapperActivity == null) {
            LogUtils2.w(TAG, "@@@@@ verifyPasswordInfo error, password is null @@@@@");
            return;
        }

        Intent intent = new Intent();
        // verifyType 1 marks the launch as caused by an invalid token.
        if (mVerifyType == 1) {
            intent.putExtra("from", "tokeninvalid");
        }

        // Only the package installer context is forwarded as pkgName and given the extra launch
        // flag.
        if ("com.android.packageinstaller".equals(context)) {
            intent.putExtra("pkgName", context);
            intent.addFlags(0x40000000);
        }

        if (AccountUtils.shouldStartNewTask(wrapperActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("verifyType", mVerifyType);
        // fromcontext is the activity's toString, not the context argument.
        intent.putExtra("fromcontext", wrapperActivity.toString());
        intent.putExtra("verifytips", verifyTips);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");

        try {
            // If the activity cannot be started, the error is logged and the service is not bound,
            // so no result will follow.
            wrapperActivity.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.e(TAG, "", e);
            return;
        }
        AIDLManager.getInstance().bindService2();
    }

    @Override
    public void onAccountVerifyFailed(int code, String msg,
            String fromContext) {
        LogUtils2.i(TAG, "@@@@@ onAccountVerifyResult\t" + code + "\t" + msg + "\t" + fromContext + " @@@@@");
        // Failure codes go straight to notifyCallback; code -1 takes the token-fetch path.
        notifyCallback(code, msg, fromContext);
    }

    public boolean isAccountVersionSupported() {
        final boolean supportAidl = AccountUtils.isAccountVersionSupported();
        LogUtils2.i(TAG, "supportaidl " + supportAidl);
        return supportAidl;
    }

    @Override
    public void onPasswordVerifyFailed(int code, String msg, String fromContext) {

    }

    public void unregisterListener(OnPasswordInfoVerifyListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }

        LogUtils2.i(TAG, "@@@@@ unRegistOnPasswordInfoVerifyListener.size(): " + this.listeners.size() + " @@@@@");
        // The service is unbound on every call, even for a null or unregistered listener.
        AIDLManager.getInstance().unbindService2();
    }


    /**
     * activity模式验证密码的接口
     *
     */
    public void verifyPasswordInfo(Activity activity,String fromContext, int verifyType, Boolean newTask, String verifyTips, String vFlag, String vFlag2) {
        LogUtils2.i(TAG, "@@@@@ verifyType:" + verifyType + "activity: " + activity + " @@@@@");

        if (!AccountUtils.isVerifyAvailable()) {
            VLog.d(TAG, "call verifyPasswordInfo to fast!!!!!");
            return;
        }

        if (!this.isAccountVersionSupported()) {
            this.notifyCallback(-4, "帐户版本不支持", "帐户版本不支持");
            return;
        }
        if (activity == null) {
            LogUtils2.w(TAG, "@@@@@ verifyPasswordInfo error, activity is null @@@@@");
            return;
        }
        Intent intent = new Intent();
        // Here pkgName is always the caller's own package and fromcontext is passed through as
        // given; vFlag and vFlag2 are sent as verifyContent and verifyHint.
        intent.putExtra("pkgName", activity.getPackageName());
        intent.putExtra("fromcontext", fromContext);
        intent.putExtra("verifyType", verifyType);
        intent.putExtra("verifytips", verifyTips);
        intent.putExtra("verifyContent", vFlag);
        intent.putExtra("verifyHint", vFlag2);

        if (AccountUtils.shouldStartNewTask(activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // newTask is unboxed here, so it must not be null.
        if (newTask) {
            intent.addFlags(0x40000000);
        }
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils2.e(TAG, "", e);
            return;
        }
        AIDLManager.getInstance().bindService2();
    }


    public void registerListener(OnPasswordInfoVerifyListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        LogUtils2.i(TAG, "@@@@@ registeOnPasswordInfoVerifyListener: " + this.listeners.size() + " @@@@@");
    }


    /**
     * Runs on the caller's thread and serializes the map once per listener, so every listener gets
     * the same JSON text.
     */
    public static void dispatchResult(VerifyPwdAidlManager manager, HashMap<String, String> result,
            CopyOnWriteArrayList<OnPasswordInfoVerifyListener> listeners) {
        if (listeners.size() > 0) {
            for (OnPasswordInfoVerifyListener listener : listeners) {
                listener.onPasswordInfoVerifyResult(AccountUtils.mapToJson(result).toString());
                LogUtils2.d(TAG, "--------onAccountsChange----------");
            }
        }
    }

}
