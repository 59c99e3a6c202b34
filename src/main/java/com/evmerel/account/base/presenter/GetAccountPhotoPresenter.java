/*
 * Reads the avatar lookup reply and reports either the avatar URL or an error to listener on the
 * main thread. A stat of 200 queues a PhotoLoadTask carrying the avatarURL value. Any other stat
 * goes to notifyError with the server msg. Unreadable replies and transport failures both become
 * error 13 with a fixed message.
 */
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnAccountPhotoDataListener;
import com.evmerel.account.base.abspresenter.AbsPhotoPresenter;
import com.evmerel.account.base.net.HttpCallback;
import com.evmerel.account.base.utils.LogUtils;
import com.evmerel.account.base.utils.MainThreadHandler;

import org.json.JSONObject;

public class GetAccountPhotoPresenter extends AbsPhotoPresenter implements HttpCallback {
    public OnAccountPhotoDataListener listener;

    @Override
    public void onResponse(int responseCode, String response) {
        LogUtils.i("GetAccountPhotoPresenter", "GetAccountPhotoRequest respond success");
        try {
            JSONObject contentJson = new JSONObject(response);
            int stat = contentJson.optInt("stat");
            if (stat != 200) {
                notifyError(stat, contentJson.optString("msg"));
                return;
            }
            // PhotoLoadTask reads the listener when it runs, not at this point.
            MainThreadHandler.getInstance().post(new PhotoLoadTask(this, stat, contentJson.optString("avatarURL")));
        } catch (Exception e) {
            LogUtils.i("GetAccountPhotoPresenter", "", e);
            notifyError(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
        }
    }

    /**
     * Checks listener inside the posted task, so calling unregisterListener before the task runs
     * suppresses the error callback.
     */
    public final void notifyError(final int stat, final String msg) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (GetAccountPhotoPresenter.this.listener != null) {
                    LogUtils.i("GetAccountPhotoPresenter", "callBackResult callback");
                    GetAccountPhotoPresenter.this.listener.onPhotoError(stat, msg);
                }
            }
        });
    }

    @Override
    public void onFailure(int responseCode, Exception exception) {
        notifyError(13, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef");
    }

    @Override
    public void unregisterListener() {
        this.listener = null;
    }
}
