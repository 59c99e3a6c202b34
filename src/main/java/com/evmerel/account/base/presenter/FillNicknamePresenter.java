/*
 * Turns the nickname configuration reply into one callback, a success flag plus a payload string,
 * delivered on the main thread. onResponse and onFailure both end in notifyResult. notifyResult
 * reads nicknameListener only when the posted task runs, so unregisterListener also stops any
 * callback that is still queued.
 */
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.abspresenter.AbsPresenter;
import com.evmerel.account.base.listener.OnNicknameConfigListener;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.utils.LogUtils;
import com.evmerel.account.base.utils.MainThreadHandler;

import org.json.JSONObject;

public class FillNicknamePresenter extends AbsPresenter implements HttpCallback {
    public OnNicknameConfigListener nicknameListener;
    public String bizIdentification;
    public String clientId;
    public String accountId;
    public String nickname;

    /**
     * Captures success and requestData as final so the posted task delivers this call's values. If
     * the listener is cleared before the task runs, nothing is delivered.
     */
    public final void notifyResult(final boolean success, final String requestData) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (FillNicknamePresenter.this.nicknameListener != null) {
                    LogUtils.i("FillNicknamePresenter", "callBackResult callback");
                    FillNicknamePresenter.this.nicknameListener.onNicknameConfigResult(success, requestData);
                }
            }
        });
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        notifyResult(false, "");
    }

    @Override
    public void onResponse(int responseCode, String response) {
        LogUtils.i("FillNicknamePresenter", "FillNicknameRequest respond success");
        try {
            JSONObject originContent = new JSONObject(response);
            // Success needs code 0 and data.bizSwitch true, and then passes on the JSON text of
            // the content object. A missing data or content object throws inside the try. Like any
            // other mismatch, it falls through to the false result with an empty string.
            if (originContent.optInt("code") == 0) {
                JSONObject contentWithRequestData = originContent.optJSONObject("data");
                if (contentWithRequestData.optBoolean("bizSwitch")) {
                    notifyResult(true, contentWithRequestData.optJSONObject("content").toString());
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.i("FillNicknamePresenter", "", e);
        }
        notifyResult(false, "");
    }

    @Override
    public void unregisterListener() {
        LogUtils.i("FillNicknamePresenter", "unregisterListener");
        this.nicknameListener = null;
    }
}
