/*
 * Sends a password-verification POST and reports its outcome as a JSON string to the registered
 * listener on the main thread. startRequest builds the form parameters, encrypts the password with
 * AidlManagerFactory and tags the request with a fresh random secret kept in secretUuid.
 * onResponse then accepts only replies that echo that secret. On stat 200 a returned auth token is
 * saved to the AccountInfoSysAppImpl store, and when removeLocalAccount is set the current account
 * is removed after the result is posted. Failures become stat/msg objects: 13 for network or
 * encryption errors and 400 for a secret mismatch.
 */
package com.evmerel.account.base.presenter;

import android.text.TextUtils;

import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.abspresenter.AbstractResultPresenter;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.utils.AccountHelper;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class VerifyPasswordPresenter extends AbstractResultPresenter implements HttpCallback {
    public boolean removeLocalAccount;
    public String secretUuid;
    public OnPasswordInfoVerifyListener listener;

    public final void notifyResult(final String result) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    LogUtils2.i("VerifyPasswordPresenter","callback verify password input result");
                    listener.onPasswordInfoVerifyResult(result);
                }
            }
        });
    }

    /**
     * Used for a reply whose secret does not match, and reported as stat 400 with a fixed message.
     */
    public final void notifyPasswordError(){
        LogUtils2.i("VerifyPasswordPresenter","verify password input error");
        JSONObject errorInfo = new JSONObject();
        try {
            errorInfo.put("stat", 400);
            errorInfo.put("msg", "密码错误，请重新输入");
            notifyResult(errorInfo.toString());
        } catch (Exception e){
            LogUtils2.e("VerifyPasswordPresenter","", e);
        }
    }

    /**
     * The uuid and openid parameters are added only when non-empty. An empty password sends
     * neither e nor pwd.
     */
    public final void startRequest(String password, String uuid, String openid) {
        LogUtils2.d("VerifyPasswordPresenter","startRequest");
        HashMap<String,String> params = new HashMap<String,String>();
        if(!TextUtils.isEmpty("uuid") && !TextUtils.isEmpty(uuid)){
            params.put("uuid", uuid);
        }
        // Creates the AccountHelper singleton with double-checked locking if it does not exist
        // yet.
        if (AccountHelper.instance == null) {
            synchronized (AccountHelper.class) {
                if (AccountHelper.instance == null) {
                    AccountHelper.instance = new AccountHelper();
                }
            }
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("e", "2");
            // the encryption is tried a second time before giving up
            String encryptedPassword;
            try {
                encryptedPassword = AidlManagerFactory.encryptByPublicKey(password);
            } catch (Exception e) {
                // After a second failure the request is never sent, and the listener gets the stat
                // 13 failure from onFailure.
                try {
                    encryptedPassword = AidlManagerFactory.encryptByPublicKey(password);
                } catch (Exception e1) {
                    LogUtils2.e("RSAUtil", "encodePwdByRsa()", e1);
                    onFailure(0, e1);
                    return;
                }
            }
            params.put("pwd", encryptedPassword);
        } else {
            LogUtils2.d("CommonParamsPassWordImpl", "addCommonParams  null");
        }
        if(!TextUtils.isEmpty("openid") && !TextUtils.isEmpty(openid)){
            params.put("openid", openid);
        }
        // A random UUID with its four dashes removed, leaving 32 hex characters, stored in the
        // field so onResponse can compare the echoed value. Each call replaces it, so only the
        // reply to the latest request passes.
        secretUuid = UUID.randomUUID().toString().replace("-","");
        params.put("secretUUID",secretUuid);
        HttpClient.getInstance().request(HttpMethod.POST, "https://account.example/v2/main/verifyPwd", params, true, this);
    }

    @Override
    public void unregisterListener() {
        LogUtils2.i("VerifyPasswordPresenter","unregister verify password input listener");
        listener = null;
    }

    @Override
    public void onFailure(int errorCode, Exception exception) {
        LogUtils2.i("VerifyPasswordPresenter","verify password input failed");
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("stat", 13);
            errorJson.put("msg", "网络连接错误");
            notifyResult(errorJson.toString());
        } catch (Exception e1){
            LogUtils2.e("VerifyPasswordPresenter","",e1);
        }
    }

    @Override
    public void onResponse(int statusCode, String response) {
        boolean removeLocal = removeLocalAccount;
        String secretUUID = secretUuid;
        LogUtils2.i("VerifyPasswordPresenter","verify password input success");
        try {
            JSONObject responseObject = new JSONObject(response);
            // The check below is skipped when no secret was recorded, for example if onResponse
            // runs without a preceding startRequest.
            String responseSecretUuid = responseObject.optString("secretUUID");
            // a response that does not echo the secret of this request counts as a wrong password
            if(!TextUtils.isEmpty(secretUUID) && !secretUUID.equals(responseSecretUuid)){
                notifyPasswordError();
                return;
            }
            int stat = responseObject.optInt("stat");
            if(stat == 200){
                String vivoToken = responseObject.optString("authtoken");
                if(!TextUtils.isEmpty(vivoToken)){
                    // The authtoken is stored twice: through saveAuthToken and under the vivoToken
                    // key of the account info.
                    AccountInfoSysAppImpl.getInstance().saveAuthToken(vivoToken);
                    AccountInfoSysAppImpl.getInstance().updateAccountInfo("vivoToken",vivoToken);
                }
                notifyResult(response);
                // notifyResult only posts to the main thread, so the listener may run after the
                // removal below.
                if(removeLocal){
                    LogUtils2.i("VerifyPasswordPresenter","remove local account");
                    AccountInfoSysAppImpl.getInstance().removeCurrentAccount();
                }
            } else {
                // Non-200 replies are forwarded raw, and the catch below does the same for bodies
                // that are not JSON.
                notifyResult(response);
            }
        } catch (Exception e) {
            LogUtils2.e("VerifyPasswordPresenter", "", e);
            notifyResult(response);
        }
    }
}
