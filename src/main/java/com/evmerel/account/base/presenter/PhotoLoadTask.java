/*
 * Carries the stat and avatar URL from a GetAccountPhotoPresenter reply and hands them to that
 * presenter's listener when run. GetAccountPhotoPresenter posts it to the main thread.
 */
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.utils.LogUtils;

public class PhotoLoadTask implements Runnable {
    public final String avatarUrl;
    public final GetAccountPhotoPresenter presenter;
    public final int stat;

    @Override
    public void run() {
        // The listener is read at run time, so a listener cleared by unregisterListener gets no
        // call.
        if (this.presenter.listener != null) {
            LogUtils.i("GetAccountPhotoPresenter", "callBackResult callback");
            this.presenter.listener.onPhotoLoad(this.stat, this.avatarUrl);
        }
    }

    public PhotoLoadTask(GetAccountPhotoPresenter getAccountPhotoPresenter, int i, String str) {
        this.presenter = getAccountPhotoPresenter;
        this.stat = i;
        this.avatarUrl = str;
    }
}
