/*
 * Turns an account-info request into a POST to the open-token endpoint and passes the reply on to
 * listeners as JSON. The constructor registers with the shared AIDL manager. onAccountInfoResult
 * builds the form map and hands an OpenTokCallback to HttpClient. callbackSuccess takes
 * partnerOpenid and openToken from the response's data object and passes them to notifyListeners.
 */
package com.evmerel.account.base.manageroversea;

import com.evmerel.account.base.manager.AIDLManager;
import com.evmerel.account.base.net.HttpClient;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAccountInfoAidlManager extends com.evmerel.account.base.manager.GetAccountInfoAidlManager {
    public GetAccountInfoAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    @Override
    public void onAccountInfoResult(String packageName, String openId, String token, boolean isAuthToken) {
        LogUtils2.i("GetAccountInfoAidlManager", "OverseaAccountInfoRemoteRequest run");
        HashMap<String, String> urlParamMap = new HashMap<>();
        urlParamMap.put("token", token);
        // Empty values are left out, so the server always gets token and isAuthToken but gets
        // openid only when one is given.
        if (AccountUtils.isNotEmpty(openId)) {
            urlParamMap.put("openid", openId);
        }
        urlParamMap.put("isAuthToken", isAuthToken ? "1" : "0");
        // appId is not declared here; it comes from the base class and is sent only when
        // non-empty.
        if (AccountUtils.isNotEmpty(appId)) {
            urlParamMap.put("appId", appId);
        }

        HttpClient.getInstance().request(HttpMethod.POST, "https://account.example/login/user/getOpenToken",
                urlParamMap, true, new OpenTokCallback(this, openId, packageName, token));
    }

    @Override
    public void callbackSuccess(JSONObject object, String packageName, String clientSecret, String appId) {
        LogUtils2.i("GetAccountInfoAidlManager", "callBackSuccess");
        JSONObject accountName = object.optJSONObject("data");
        HashMap<String, String> resParams = new HashMap<>();
        String openId = accountName.optString("partnerOpenid");
        String openToken = accountName.optString("openToken");
        // Keys with empty values are left out of the JSON that listeners receive.
        if (AccountUtils.isNotEmpty(openId)) {
            resParams.put("partnerOpenid", openId);
        }
        if (AccountUtils.isNotEmpty(openToken)) {
            resParams.put("openToken", openToken);
        }
        notifyListeners(AccountUtils.toJsonObject(resParams).toString());
    }
}
