/*
 * Loads the recovery bundle on the thread running the task, then posts a main-thread step that
 * copies its openid, when present, into AccountInfoCache.
 */
package com.evmerel.account.base.presenter;

import android.os.Bundle;

import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.utils.MainThreadHandler;

public class AccountRecoverySyncTask implements Runnable {

    public AccountRecoverySyncTask(EmptyPresenterHolder holder) {
    }

    @Override
    public void run() {
        final Bundle recovery = new AccountRecoveryPresenter().getAccountRecovery();

        // Only the cache write runs on the main thread; the provider query has already finished.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (recovery != null) {
                    if (recovery.containsKey("openid")) {
                        AccountInfoCache.getInstance().
                                putValue("openid", recovery.getString("openid"));
                    }
                }
            }
        });
    }

}
