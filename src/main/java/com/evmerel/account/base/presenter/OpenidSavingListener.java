/*
 * Copies a non-empty openid from an account-info callback into AccountInfoCache. It ignores name,
 * vivotoken and the success flag, and an empty openid leaves the cache unchanged.
 */
package com.evmerel.account.base.presenter;

import android.text.TextUtils;

import com.evmerel.account.base.OnAccountDataListener;
import com.evmerel.account.base.data.AccountInfoCache;

/**
 * 用来缓存 openid 的 listener.
 */
public class OpenidSavingListener implements OnAccountDataListener {

    public OpenidSavingListener(EmptyPresenterHolder presenter) {
    }

    @Override
    public void onAccountInfo(String name, String openid, String vivotoken, boolean isSuccessed) {
        if (!TextUtils.isEmpty(openid)) {
            AccountInfoCache.getInstance().putValue("openid", openid);
        }
    }
}
