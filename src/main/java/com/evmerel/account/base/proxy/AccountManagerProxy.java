/*
 * Fronts account-info queries with a delegate picked once at construction and a shared
 * AccountInfoCache. Device and package checks choose the delegate. AccountInfoErrorImp is used
 * when the version code is negative, or when the passport provider is missing off those phones;
 * AccountInfoSysAppImpl or AccountInfoImpl is used depending on AppPackageInfo.isEnabled;
 * otherwise PassportInfoPresenter. Many getters first return a fresh cached value under a fixed
 * key; otherwise they ask the delegate and store only non-empty answers, so an empty or null
 * result is retried on the next call. User name, sign key, id, login and updateAccountInfo go
 * straight to the delegate.
 */
package com.evmerel.account.base.proxy;

import android.app.Activity;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountInfoInterface;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.passport.PassportInfoPresenter;
import com.evmerel.account.base.presenter.AccountInfoErrorImp;
import com.evmerel.account.base.presenter.AccountInfoImpl;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.presenter.SdkInfoReporter;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;

public class AccountManagerProxy implements AccountInfoInterface {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile AccountManagerProxy sInstance;

    /**
     * Assigned only in the constructor; every interface method ends in a call on it.
     */
    public AccountInfoInterface delegate;

    public AccountManagerProxy() {
        if (AccountUtils.isVivoPhone()) {
            // Same negative-version rule as AccountLoginProxy: the error implementation answers
            // every query.
            if (AccountUtils.getVivoVersionCode() < 0) {
                delegate = new AccountInfoErrorImp();
            } else {
                boolean isSystemApp = AppPackageInfo.getInstance().isEnabled();
                AccountInfoInterface presenter;
                if (isSystemApp) {
                    LogUtils2.i("AccountManagerProxy", "this is system app");
                    presenter = AccountInfoSysAppImpl.getInstance();
                } else {
                    LogUtils2.i("AccountManagerProxy", "this is non-system app");
                    presenter = AccountInfoImpl.getInstance();
                }
                delegate = presenter;
            }
        } else {
            boolean isProviderInstalled = AppPackageInfo.getInstance().isPassportProviderInstalled();
            // Off those phones the delegate depends only on whether the passport provider is
            // installed.
            delegate = isProviderInstalled ? PassportInfoPresenter.getInstance() : new AccountInfoErrorImp();
        }

    }

    /**
     * Unlike AccountLoginProxy, this returns the proxy itself, so callers also get the caching
     * below.
     */
    public static AccountManagerProxy getInstance() {
        if (sInstance == null) {
            synchronized (AccountManagerProxy.class) {
                if (sInstance == null) {
                    sInstance = new AccountManagerProxy();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getAccountInfo(String key) {
        // The caller's key is used directly as the cache key, so it shares entries with the
        // dedicated getters. For example, getAccountInfo("openid") can return a value cached by
        // getOpenid.
        if (AccountInfoCache.getInstance().isFresh(key)) {
            return AccountInfoCache.getInstance().getValue(key);
        }
        String value = delegate.getAccountInfo(key);
        // Empty or null answers are not cached, so a failed lookup goes back to the delegate next
        // time instead of being served from the cache.
        if (!TextUtils.isEmpty(value)) {
            AccountInfoCache.getInstance().putValue(key, value);
        }
        return value;
    }

    @Override
    public String getUserName(boolean encrypt) {
        // The user name bypasses the cache for both encrypt values.
        return delegate.getUserName(encrypt);
    }

    @Override
    public String getUserName() {
        // Delegates with encrypt false; no cache is consulted.
        return delegate.getUserName(false);
    }

    @Override
    public String getAccountNameType() {
        if (AccountInfoCache.getInstance().isFresh("accountNameType")) {
            return AccountInfoCache.getInstance().getValue("accountNameType");
        }
        String accountNameType = delegate.getAccountNameType();
        if (!TextUtils.isEmpty(accountNameType)) {
            AccountInfoCache.getInstance().putValue("accountNameType", accountNameType);
        }
        return accountNameType;
    }

    @Override
    public String getAccountRegionCode() {
        if (AccountInfoCache.getInstance().isFresh("regionCode")) {
            return AccountInfoCache.getInstance().getValue("regionCode");
        }
        String regionCode = delegate.getAccountRegionCode();
        if (!TextUtils.isEmpty(regionCode)) {
            AccountInfoCache.getInstance().putValue("regionCode", regionCode);
        }
        return regionCode;
    }

    @Override
    public String getOpenid() {
        if (AccountInfoCache.getInstance().isFresh("openid")) {
            return AccountInfoCache.getInstance().getValue("openid");
        }
        String openid = delegate.getOpenid();
        if (!TextUtils.isEmpty(openid)) {
            AccountInfoCache.getInstance().putValue("openid", openid);
        }
        return openid;
    }

    @Override
    public String getSignKey() {
        // The sign key is always fetched from the delegate, never cached.
        return delegate.getSignKey();
    }

    @Override
    public String getSk() {
        if (AccountInfoCache.getInstance().isFresh("sk")) {
            return AccountInfoCache.getInstance().getValue("sk");
        }
        String sk = delegate.getSk();
        if (!TextUtils.isEmpty(sk)) {
            AccountInfoCache.getInstance().putValue("sk", sk);
        }
        return sk;
    }

    @Override
    public String getUuid() {
        if (AccountInfoCache.getInstance().isFresh("uuid")) {
            return AccountInfoCache.getInstance().getValue("uuid");
        }
        String uuid = delegate.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            AccountInfoCache.getInstance().putValue("uuid", uuid);
        }
        return uuid;
    }

    @Override
    public String getVivoId() {
        return delegate.getVivoId();
    }

    @Override
    public String getPhonenum() {
        return getPhonenum(false);
    }

    @Override
    public String getPhonenum(boolean encrypt) {
        // Plain and encrypted numbers use separate keys, phonenum and encryptPhone, so a cached
        // plain number is never returned for encrypt true, and the reverse.
        if (!encrypt) {
            if (AccountInfoCache.getInstance().isFresh("phonenum")) {
                return AccountInfoCache.getInstance().getValue("phonenum");
            } else {
                String phonenum = delegate.getPhonenum(false);
                if (!TextUtils.isEmpty(phonenum)) {
                    AccountInfoCache.getInstance().putValue("phonenum", phonenum);
                }
                return phonenum;
            }
        } else {
            if (AccountInfoCache.getInstance().isFresh("encryptPhone")) {
                return AccountInfoCache.getInstance().getValue("encryptPhone");
            } else {
                String encrytphonenum = delegate.getPhonenum(true);
                if (!TextUtils.isEmpty(encrytphonenum)) {
                    AccountInfoCache.getInstance().putValue("encryptPhone", encrytphonenum);
                }
                return encrytphonenum;
            }
        }
    }

    @Override
    public String getvivoTokenNew() {
        LogUtils2.d("AccountManagerProxy", "getvivoTokenNew");
        // Cached under vivotoken, separate from the authtoken entry that getvivoToken uses.
        if (AccountInfoCache.getInstance().isFresh("vivotoken")) {
            return AccountInfoCache.getInstance().getValue("vivotoken");
        }
        String token = delegate.getvivoTokenNew();
        if (!TextUtils.isEmpty(token)) {
            AccountInfoCache.getInstance().putValue("vivotoken", token);
        }
        return token;
    }

    @Override
    public String getvivoToken() {
        LogUtils2.d("AccountManagerProxy", "getvivoToken");
        // Prefers the new-style token. Only when it comes back empty does this check the authtoken
        // cache and then delegate.getvivoToken.
        String token = getvivoTokenNew();
        if (TextUtils.isEmpty(token)) {
            if (AccountInfoCache.getInstance().isFresh("authtoken")) {
                return AccountInfoCache.getInstance().getValue("authtoken");
            }
            String authToken = delegate.getvivoToken();
            if (!TextUtils.isEmpty(authToken)) {
                AccountInfoCache.getInstance().putValue("authtoken", authToken);
                return authToken;
            }
        }
        // If both lookups are empty, this is the original empty or null value from
        // getvivoTokenNew.
        return token;
    }

    @Override
    public boolean isLogin() {
        // Each isLogin call builds a reporter and reports SDK info. An Exception from it is only
        // logged, and the login state still comes from the delegate.
        try {
            new SdkInfoReporter(AccountBaseLib.getContext()).reportSdkInfo();
        } catch (Exception e) {
            LogUtils2.w("AccountManagerProxy", e.getMessage());
        }
        return delegate.isLogin();
    }

    @Override
    public String getEmail() {
        return getEmail(false);
    }

    @Override
    public String getEmail(boolean encrypt) {
        // Email follows the same split as the phone number, with keys email and encryptEmail.
        if (!encrypt) {
            if (AccountInfoCache.getInstance().isFresh("email")) {
                return AccountInfoCache.getInstance().getValue("email");
            } else {
                String email = delegate.getEmail(false);
                if (!TextUtils.isEmpty(email)) {
                    AccountInfoCache.getInstance().putValue("email", email);
                }
                return email;
            }
        } else {
            if (AccountInfoCache.getInstance().isFresh("encryptEmail")) {
                return AccountInfoCache.getInstance().getValue("encryptEmail");
            } else {
                String encryptEmail = delegate.getEmail(true);
                if (!TextUtils.isEmpty(encryptEmail)) {
                    AccountInfoCache.getInstance().putValue("encryptEmail", encryptEmail);
                }
                return encryptEmail;
            }
        }

    }

    @Override
    public void login(String email, String password, String token, Activity activity) {
        delegate.login(email, password, token, activity);
    }

    @Override
    public void removeAccount() {
        // The whole cache is cleared before removal only when isVivoPhone is false; on those
        // phones, entries already cached are left in place.
        if (!AccountUtils.isVivoPhone()) {
            AccountInfoCache.getInstance().cache.evictAll();
        }
        delegate.removeAccount();
    }

    @Override
    public void updateAccountInfo(String key, String value) {
        // The change goes only to the delegate; AccountInfoCache is not touched here.
        delegate.updateAccountInfo(key, value);
    }
}
