/*
 * Turns the HTTP result of an account-info request into a JSON string for the registered listener,
 * always delivered on the main thread through notifyResult. onResponse routes by the stat field. A
 * stat of 200 goes to handleSuccess, which writes changed fields into the AccountInfoSysAppImpl
 * store and builds a summary. Stats 441 and 20002 mark an invalid token and may start password
 * verification, while other codes and any parse or network failure become a stat/msg pair through
 * notifyStat. The caller sets the listener and the public fields before the request completes, and
 * unregisterListener stops later deliveries.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.abspresenter.AbstractAccountPresenter;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountInfoResultPresenter extends AbstractAccountPresenter implements HttpCallback {

    public Activity activity;
    public boolean removeLocalAccount;
    /**
     * When true, an invalid-token reply opens password verification, provided activity is set and
     * not finishing.
     */
    public boolean verifyOnInvalidToken;

    public OnAccountInfoResultListener listener;

    /**
     * The openid that handleSuccess reports when the response brings no new valid openid.
     */
    public String defaultOpenid;
    public boolean shouldValidateToken;

    /**
     * Network failures are reported with the same stat 13 and message as an unparseable response,
     * so the listener cannot tell the two apart.
     */
    @Override
    public void onFailure(int errorCode, Exception exception) {
        LogUtils2.i("AccountInfoResultPresenter", "callBackFailed failed");
        notifyStat(13, "网络连接错误");
    }

    @Override
    public void onResponse(int statusCode, String response) {
        try {
            JSONObject resultJson = new JSONObject(response);

            int stat = resultJson.optInt("stat");
            if(stat == 200){
                handleSuccess(resultJson);
            } else {
                switch (stat) {
                    case 441:
                    case 20002:
                        LogUtils2.i("AccountInfoResultPresenter", "callbackForVivoTokenInvalid");
                        // The verification prompt needs a live Activity. Without one, the
                        // invalid-token case still reaches the listener below.
                        if(verifyOnInvalidToken && activity != null && !activity.isFinishing()){
                            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(1, AccountBaseLib.getContext().getPackageName(), activity, null);
                        }
                        // The raw server response is forwarded here, not a rebuilt stat/msg
                        // object.
                        notifyResult(response);
                        break;
                   default:
                        // optString yields an empty string when msg is absent, so the listener
                        // then gets the stat with an empty msg.
                        String msg = resultJson.optString("msg");
                        notifyStat(stat, msg);
                        break;
                }
            }
        } catch (Exception e){
            LogUtils2.e("AccountInfoResultPresenter", "", e);
            LogUtils2.i("AccountInfoResultPresenter", "callBackFailed failed");
           notifyStat(13, "网络连接错误");
        }
    }

    public final void handleSuccess(JSONObject resultJson){
        LogUtils2.i("AccountInfoResultPresenter", "callBackSuccess");

        // Fields are checked in the order email, phone, name, and each valid one overwrites
        // keyUserName, so name wins over phone and phone over email. For example, a reply with
        // email and phonenum but no name reports the phone as username.
        String keyUserName = "";
        // Each field is written to the store only when it is valid and differs from the stored
        // value, so an unchanged value triggers no update.
        String email = resultJson.optString("email");
        if(AccountUtils.isValidValue(email)){
            final String currentEmail = AccountInfoSysAppImpl.getInstance().getAccountInfo("email");
            if(!email.equals(currentEmail)) {
                AccountInfoSysAppImpl.getInstance().updateAccountInfo("email", email);
            }
            keyUserName = email;
        }

        String phone = resultJson.optString("phonenum");
        if(AccountUtils.isValidValue(phone)) {
            final String currentPhone = AccountInfoSysAppImpl.getInstance().getAccountInfo("phonenum");
            if(!phone.equals(currentPhone)) {
                AccountInfoSysAppImpl.getInstance().updateAccountInfo("phonenum", phone);
            }
            keyUserName = phone;
        }

        String userName = resultJson.optString("name");
        if(AccountUtils.isValidValue(userName)) {
            final String currentName = AccountInfoSysAppImpl.getInstance().getAccountInfo("name");
            if(!userName.equals(currentName)) {
                AccountInfoSysAppImpl.getInstance().updateAccountInfo("name", userName);
            }
            keyUserName = userName;
        }

        String originSk = resultJson.optString("sk");
        if(AccountUtils.isValidValue(originSk)) {
            final String currentSk = AccountInfoSysAppImpl.getInstance().getAccountInfo("sk");
            if(!originSk.equals(currentSk)) {
                AccountInfoSysAppImpl.getInstance().updateAccountInfo("sk", originSk);
            }
        }

        String openid = resultJson.optString("openid");
        // an openid that is missing or unchanged is reported as the presenter's own openid
        if(AccountUtils.isValidValue(openid) && !openid.equals(AccountInfoSysAppImpl.getInstance().getAccountInfo("openid"))) {
            AccountInfoSysAppImpl.getInstance().updateAccountInfo("openid", openid);
        } else {
            openid = defaultOpenid;
        }

        HashMap<String, String> account = new HashMap<String, String>();
        account.put("username", keyUserName);
        account.put("openid", openid);
        // Phone, email and sk are reported as received, even when not valid, and optString turns
        // an absent one into an empty string.
        account.put("phonenum", phone);
        account.put("email", email);
        account.put("sk", originSk);
        // The token is not taken from this response. It is read back from the store as it stands
        // after the updates above.
        account.put("vivotoken", AccountInfoSysAppImpl.getInstance().getvivoToken());
        JSONObject callbackResultJson = AccountUtils.mapToJson(account);
        notifyResult(callbackResultJson.toString());
    }

    public final void notifyStat(int stat, String msg) {
        LogUtils2.i("AccountInfoResultPresenter", "callBackStat stat:" + stat + ",failed: " + msg);
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("stat", stat);
            resultJson.put("msg", msg);
            notifyResult(resultJson.toString());
        } catch (Exception e1){
            LogUtils2.e("AccountInfoResultPresenter", "", e1);
        }
    }

    public final void notifyResult(final String result) {
        // The listener is checked only when the posted Runnable runs on the main thread, so
        // unregistering before then drops the result.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    LogUtils2.i("AccountInfoResultPresenter","callBackResult callback");
                    listener.onAccountInfoResult(result);
                }
            }
        });
    }

    @Override
    public void unregisterListener() {
        LogUtils2.i("AccountInfoResultPresenter","unregisterListener");
        listener = null;
    }

}
