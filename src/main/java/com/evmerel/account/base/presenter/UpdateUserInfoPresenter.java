/*
 * Handles the reply to a user-info update. It copies the returned fields into a Bundle, merges
 * them into AccountInfoCache and passes the server code and msg with the Bundle to listener, on
 * the thread that calls onResponse. Unreadable replies report -3 with the exception; transport
 * failures report their own responseCode.
 */
package com.evmerel.account.base.presenter;

import android.os.Bundle;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserInfoUpdateListener;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class UpdateUserInfoPresenter implements HttpCallback, UnRegisterble {
    public OnUserInfoUpdateListener listener;

    @Override
    public void onResponse(int responseCode, String response) {
        String getMsg;
        try {
            JSONObject contentWithUserInfo = new JSONObject(response);
            int getCode = contentWithUserInfo.getInt("code");
            getMsg = contentWithUserInfo.optString("msg");
            JSONObject getData = contentWithUserInfo.optJSONObject("data");
            Bundle bundle = null;
            // The cache is updated whenever data is present, even when code is non-zero or the
            // listener is gone. Without data, the listener gets a null Bundle.
            if (getData != null) {
                bundle = new Bundle();
                Iterator<String> iKey = getData.keys();
                while (iKey.hasNext()) {
                    String strKey = iKey.next();
                    String strInnerKey = getData.optString(strKey);
                    // optString turns a JSON null into the text "null", so null fields are
                    // skipped, and so is the literal string "null". Nested values are stored as
                    // their JSON text.
                    if (!"null".equals(strInnerKey)) {
                        bundle.putString(strKey, strInnerKey);
                    }
                }
                AccountInfoCache.getInstance().putAll(bundle);
            }
            if (this.listener != null) {
                this.listener.userInfoUpdate(new AccountSDKRspCode(getCode, getMsg), bundle);
            }
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.userInfoUpdate(new AccountSDKRspCode(-3, e), null);
            }
        }
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        String LOG_TAG = "UpdateUserInfoPresenter";
        LogUtils.e(LOG_TAG, "responseCode : " + responseCode + ", exception :" + (exception != null ? exception.toString() : "null"));
        if (this.listener != null) {
            this.listener.userInfoUpdate(new AccountSDKRspCode(responseCode, exception), null);
        }
    }

    @Override
    public void unregisterListener() {
        this.listener = null;
    }
}
