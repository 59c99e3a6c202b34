/*
 * Turns the HTTP reply to an avatar upload into a single callback on the registered
 * OnUserAvatarUploadListener. A transport failure passes the raw response code and exception
 * through. A reply body is parsed as JSON: its code and msg become the result, and its optional
 * data object is copied into a Bundle.
 */
package com.evmerel.account.base.presenter;

import android.os.Bundle;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.OnUserAvatarUploadListener;
import com.evmerel.account.base.abspresenter.AbsUploadPresenter;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.utils.LogUtils2;

import java.util.Iterator;

import org.json.JSONObject;

public class UploadUserAvatarPresenter extends AbsUploadPresenter implements HttpCallback {

    /**
     * Cleared by unregisterListener; every callback path checks it for null, so a reply arriving
     * after unregistering is dropped.
     */
    public OnUserAvatarUploadListener listener;

    @Override
    public void unregisterListener() {
        listener = null;
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        LogUtils2.error("UploadUserAvatarPresenter", "responseCode : " + responseCode + ", exception :" + (exception != null ? exception.toString() : null));
        if (listener != null) {
            listener.userAvatarUpload(new AccountSDKRspCode(responseCode, exception), null);
        }
    }

    @Override
    public void onResponse(int responseCode, String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.optString("msg");
            // Each value in data is read with optString, so numbers or nested objects reach the
            // Bundle in their string form; a missing data object gives a null Bundle.
            JSONObject data = jsonObject.optJSONObject("data");
            Bundle bundle = null;
            if (data != null) {
                bundle = new Bundle();
                final Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    final String value = data.optString(key);
                    bundle.putString(key, value);
                }
            }
            if (listener != null) {
                listener.userAvatarUpload(new AccountSDKRspCode(code, msg), bundle);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.userAvatarUpload(new AccountSDKRspCode(-3, e), null);
            }
        }
    }
}
