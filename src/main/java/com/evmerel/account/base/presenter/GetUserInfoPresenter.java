/*
 * Fetches user profile fields by category, caches them and reports them to listener directly,
 * without posting to the main thread. requestUserInfo sends baseInfoCategory and
 * extendInfoCategory and names this object as the callback. onResponse flattens the nested reply
 * into a Bundle and stores it in AccountInfoCache and, through saveUserInfo, in preferences. It
 * then hands the listener a result shaped by filterMode and scopes. saveUserInfo also writes time
 * stamps, which isBaseInfoExpired and isExtendInfoExpired compare against a 60-second window.
 */
package com.evmerel.account.base.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GetUserInfoPresenter implements HttpCallback, UnRegisterble {
    /**
     * Both categories are sent as request parameters; baseInfoCategory also forms the suffix of
     * the time preferences that saveUserInfo writes.
     */
    public String baseInfoCategory;
    public String extendInfoCategory;
    public OnUserInfoReceiveListener listener;
    /**
     * 0 delivers the whole Bundle, and 1 delivers only the keys listed in scopes. Any other value,
     * or a non-zero mode with empty scopes, ends onResponse without a callback.
     */
    public int filterMode;
    public String[] scopes;

    /**
     * For scope "1" this takes the newer of the two stored base-info stamps; for "2" it takes only
     * time_baseInfo_2. It reports expired when more than 60000 ms have passed. Example for "1":
     * stamps 1000 and 5000 at time 70000 give 70000 - 5000 = 65000, which is above 60000, so the
     * result is true. An empty scope returns false.
     */
    public final boolean isBaseInfoExpired(String getScope) {
        if (TextUtils.isEmpty(getScope)) {
            return false;
        }
        long getTimeFromLocal1 = AidlManagerFactory.getLongPref("time_baseInfo_1");
        long getTimeFromLocal2 = AidlManagerFactory.getLongPref("time_baseInfo_2");
        long getResultTime = System.currentTimeMillis();
        if ("1".equals(getScope)) {
            if (getTimeFromLocal2 > getTimeFromLocal1) {
                getResultTime = getTimeFromLocal2;
            } else {
                getResultTime = getTimeFromLocal1;
            }
            if (System.currentTimeMillis() - getResultTime > 60000L) {
                return true;
            }
            return false;
        } else if ("2".equals(getScope)) {
            getResultTime = getTimeFromLocal2;
            if (System.currentTimeMillis() - getResultTime > 60000L) {
                return true;
            }
            return false;
        } else {
            if (System.currentTimeMillis() - getResultTime > 60000L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onResponse(int responseCode, String response) {
        String LOG_TAG = "GetUserInfoPresenter";
        LogUtils.i(LOG_TAG, "responseCode: " + responseCode);
        String getMsg;
        int getCode;
        try {
            JSONObject contentWithUserInfo = new JSONObject(response);
            // A missing top-level code makes getInt throw, which lands in the catch and reports -3
            // with the exception.
            getCode = contentWithUserInfo.getInt("code");
            getMsg = contentWithUserInfo.optString("msg");
            JSONObject getData = contentWithUserInfo.optJSONObject("data");
            if (getData == null) {
                this.listener.userInfoReceive(new AccountSDKRspCode(getCode, getMsg), null);
                return;
            }
            AccountSDKRspCode getErrorMsg;
            // A non-zero inner data.code is reported with the inner msg and no Bundle, in place of
            // the outer code.
            if (getData.getInt("code") != 0) {
                getErrorMsg = new AccountSDKRspCode(getData.getInt("code"), getData.getString("msg"));
                this.listener.userInfoReceive(getErrorMsg, null);
                return;
            }
            Bundle bundle = null;
            JSONObject getDataContent = getData.optJSONObject("data");
            // Flattens two levels: each category object under data.data adds its own key/value
            // pairs. For example, {"1":{"nickname":"a"},"2":{"gender":"m"}} yields a Bundle
            // holding nickname and gender. A key that appears in two categories keeps the later
            // value in iteration order.
            if (getDataContent != null) {
                bundle = new Bundle();
                Iterator<String> iKey = getDataContent.keys();
                while (iKey.hasNext()) {
                    String strKey = iKey.next();
                    JSONObject getInnerContent = getDataContent.getJSONObject(strKey);
                    if (getInnerContent == null) {
                        bundle = null;
                        break;
                    }
                    Iterator<String> iInnerContent = getInnerContent.keys();
                    while (iInnerContent.hasNext()) {
                        String strInnerKey = iInnerContent.next();
                        bundle.putString(strInnerKey, getInnerContent.getString(strInnerKey));
                    }
                }
                // Caching and saving happen before the listener check, so the data is stored even
                // after unregisterListener.
                if (!(bundle == null || bundle.isEmpty())) {
                    AccountInfoCache.getInstance().putAll(bundle);
                    saveUserInfo(bundle);
                }
            }
            if (this.listener == null) {
                return;
            }
            if (this.filterMode == 0) {
                getErrorMsg = new AccountSDKRspCode(getCode, getMsg);
            } else if (this.scopes == null || this.scopes.length == 0) {
                return;
            } else {
                if (this.filterMode == 1) {
                    if (bundle == null || bundle.isEmpty()) {
                        return;
                    }
                    Bundle filterBundle = new Bundle();
                    // A scope that is absent from the reply is still put, with a null value.
                    for (String getScope : this.scopes) {
                        filterBundle.putString(getScope, bundle.getString(getScope));
                    }
                    getErrorMsg = new AccountSDKRspCode(getCode, getMsg);
                    bundle = filterBundle;
                } else {
                    return;
                }
            }
            this.listener.userInfoReceive(getErrorMsg, bundle);
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.userInfoReceive(new AccountSDKRspCode(-3, e), null);
            }
        }
    }

    /**
     * operationType is sent as decimal text. The reply comes back through onResponse or onFailure
     * of this object.
     */
    public final void requestUserInfo(String clientId, String scene, int operationType) {
        LogUtils.d("GetUserInfoPresenter", "------requestUserInfo------");
        HashMap<String, String> param = new HashMap<>();
        param.put("clientId", clientId);
        param.put("packageName", AccountBaseLib.getContext().getPackageName());
        param.put("scene", scene);
        param.put("baseInfoCategory", this.baseInfoCategory);
        param.put("extendInfoCategory", this.extendInfoCategory);
        param.put("operationType", String.valueOf(operationType));
        HttpClient.getInstance().request(HttpMethod.POST,
                "https://accountinfo.example/userplatform/sdk/category/userinfo", param, true, this);
    }

    /**
     * Stores each value under its key followed by the current openid, using a separate editor and
     * apply. A failure on one key is swallowed and the remaining keys still save. A null or empty
     * Bundle writes nothing, time stamps included.
     */
    public final void saveUserInfo(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty()) {
            for (String key : bundle.keySet()) {
                String value = bundle.getString(key);
                try {
                    String openid = AccountManagerProxy.getInstance().getOpenid();
                    SharedPreferences.Editor editor = AccountBaseLib.getContext()
                            .getSharedPreferences("accountSdk_shared_info", 0).edit();
                    editor.putString(key + openid, value);
                    editor.apply();
                } catch (Exception e) {
                }
            }
            // These stamps feed the 60-second expiry checks. For example, baseInfoCategory "2"
            // writes time_baseInfo_2, which is the only stamp isBaseInfoExpired reads for scope
            // "2".
            AidlManagerFactory.putLongPref("time_baseInfo_" + this.baseInfoCategory, System.currentTimeMillis());
            AidlManagerFactory.putLongPref("time_extendInfo_" + this.baseInfoCategory, System.currentTimeMillis());
        }
    }

    /**
     * True when more than 60000 ms have passed since the time_extendInfo_ stamp for this category
     * was written; an empty category returns false.
     */
    public final boolean isExtendInfoExpired(String category) {
        if (TextUtils.isEmpty(category)) {
            return false;
        }
        return System.currentTimeMillis() - AidlManagerFactory.getLongPref("time_extendInfo_" + category) > 60000L;
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        String LOG_TAG = "GetUserInfoPresenter";
        LogUtils.e(LOG_TAG, "responseCode : " + responseCode + ", exception :" + (exception != null ? exception.toString() : "null"));
        if (this.listener != null) {
            this.listener.userInfoReceive(new AccountSDKRspCode(responseCode, exception), null);
        }
    }

    @Override
    public void unregisterListener() {
        this.listener = null;
    }
}
