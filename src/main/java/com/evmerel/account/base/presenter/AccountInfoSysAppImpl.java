/*
 * Reads and writes the fields of the first Android account of the shared account type through
 * AccountManager. Nearly every getter goes through getCurrentAccount and getAccountInfo, which
 * return null when no such account exists, the key is unset or the lookup throws. The masked
 * email, phone and user-name variants prefer a stored encrypted value and mask the plain one only
 * when that value is empty. The token getter tries three sources in turn. login chooses between
 * launching the account app and AccountManager.addAccount based on the account app's version code.
 * Most calls log exceptions instead of throwing them.
 */
package com.evmerel.account.base.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.common.absinterface.AccountInfoInterface;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.manager.AIDLManager;
import com.evmerel.account.base.manager.AccountChangeAidlManager;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.utils.LogUtils2;
import com.vivo.md5.Wave;

import java.net.URLDecoder;
import java.util.ArrayList;

public class AccountInfoSysAppImpl implements AccountInfoInterface {

    private static final String TAG = "AccountInfoSysAppImpl";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AccountInfoSysAppImpl instance;

    /**
     * Taken from AccountBaseLib when the singleton is built and reused by the signing, update and
     * token methods; the other readers fetch AccountBaseLib's context again on each call.
     */
    public Context context;

    public static AccountInfoSysAppImpl getInstance() {
        if (instance == null) {
            synchronized (AccountInfoSysAppImpl.class) {
                if (instance == null) {
                    instance = new AccountInfoSysAppImpl();
                }
            }
        }
        return instance;
    }

    public AccountInfoSysAppImpl() {
        context = AccountBaseLib.getContext();
    }

    @Override
    public String getSignKey() {
        // Stays "-1" unless a user name exists and signing succeeds.
        String signKey = "-1";
        ArrayList<String> list = new ArrayList<String>();
        // The signing input is an ordered list with the package name first and then the account
        // name; with no account the list is never signed.
        list.add(context.getPackageName());
        String userName = getUserName();
        if (AccountUtils.isNotEmpty(userName)) {
            list.add(userName);
            try {
                // The result is treated as URL-encoded and decoded as UTF-8; a failure in either
                // step is logged and leaves "-1".
                String post = Wave.getM2ForPost(context, list);
                signKey = URLDecoder.decode(post, "utf-8");
            } catch (Exception e) {
                LogUtils2.error(TAG, "", e);
            }
        }
        return signKey;
    }

    @Override
    public void updateAccountInfo(String key, String info) {
        Account bbkAccount = null;
        try {
            // With no account of the type this returns without writing anything, and
            // AccountManager errors are only logged.
            bbkAccount = getCurrentAccount();
            if (bbkAccount == null) {
                return;
            }
            LogUtils2.debug(TAG, "updateAccountInfo key : " + key);
            AccountManager.get(context).setUserData(bbkAccount, key, info);
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
        }
    }

    @Override
    public String getAccountInfo(String key) {
        Account bbkAccounts = null;
        AccountManager accountManager = null;
        String keyValue = null;
        try {
            // Shared reader for most getters, so a null result can mean no account, an unset key
            // or a thrown lookup.
            bbkAccounts = getCurrentAccount();
            accountManager = AccountManager.get(AccountBaseLib.getContext());
            if (bbkAccounts == null) {
                return keyValue;
            }
            LogUtils2.debug(TAG, "getAccountInfo key: " + key);
            keyValue = accountManager.getUserData(bbkAccounts, key);
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
        }
        return keyValue;
    }

    @Override
    public String getAccountNameType() {
        return getAccountInfo("accountNameType");
    }

    @Override
    public String getAccountRegionCode() {
        Account bbkAccounts = getCurrentAccount();
        AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
        // Starts from an empty string, so with no account the result is "" rather than the null
        // getAccountInfo gives; with an account it is whatever getUserData returns for regionCode.
        String regionCode = "";
        if (bbkAccounts != null) {
            regionCode = accountManager.getUserData(bbkAccounts, "regionCode");
        }
        LogUtils2.info(TAG, "getAccountRegionCode regioncode:" + regionCode);
        return regionCode;
    }

    @Override
    public String getOpenid() {
        return getAccountInfo("openid");
    }

    @Override
    public String getSk() {
        return getAccountInfo("sk");
    }

    @Override
    public String getUuid() {
        return getAccountInfo("uuid");
    }

    @Override
    public String getEmail() {
        return getEmail(false);
    }

    @Override
    public String getEmail(boolean encryptFlag) {
        // With encryptFlag false the plain email is returned; otherwise the stored encryptEmail
        // value is used, or AidlManagerFactory masks the plain email when that value is null or
        // empty.
        String email = getAccountInfo("email");
        if (!encryptFlag) {
            return email;
        }
        String encryptEmail = getAccountInfo("encryptEmail");
        if (TextUtils.isEmpty(encryptEmail)) {
            encryptEmail = AidlManagerFactory.maskEmail(email);
        }
        return encryptEmail;
    }

    @Override
    public String getPhonenum() {
        return getPhonenum(false);
    }

    @Override
    public String getPhonenum(boolean encryptFlag) {
        String phoneNumber = getAccountInfo("phonenum");
        if (!encryptFlag) {
            return phoneNumber;
        }
        // Same fallback as getEmail: the stored encryptPhone value first, and a masked plain
        // number only when it is empty.
        String encryptPhoneNumber = getAccountInfo("encryptPhone");
        if (TextUtils.isEmpty(encryptPhoneNumber)) {
            encryptPhoneNumber = AidlManagerFactory.maskPhone(phoneNumber);
        }
        return encryptPhoneNumber;
    }

    @Override
    public String getUserName() {
        return getUserName(false);
    }

    @Override
    public String getVivoId() {
        // Prefers the account_name key and falls back to name when the first is null or empty.
        String vivoId = getAccountInfo("account_name");
        if (TextUtils.isEmpty(vivoId)) {
            vivoId = getAccountInfo("name");
        }
        return vivoId;
    }

    @Override
    public String getUserName(boolean encrypt) {
        LogUtils2.debug(TAG, " ------ getUserName ------ ");
        // The plain name is the Account object's own name, not a user-data key, so it is null when
        // no account exists.
        Account bbkAccounts = getCurrentAccount();
        String accName = null;
        if (bbkAccounts != null) {
            accName = bbkAccounts.name;
        }
        if (!encrypt) {
            return accName;
        }
        String name = accName;
        // Masking follows accountNameType: phonenum uses encryptPhone or maskPhone, email uses
        // encryptEmail or maskEmail, and any other or empty type returns the plain account name
        // unchanged.
        String accountNameType = getAccountNameType();
        LogUtils2.debug(TAG, "account name type is " + accountNameType);
        if (AccountUtils.isNotEmpty(accountNameType)) {
            if (accountNameType.equals("phonenum")) {
                name = getAccountInfo("encryptPhone");
                if (TextUtils.isEmpty(name)) {
                    name = AidlManagerFactory.maskPhone(accName);
                }
            } else if (accountNameType.equals("email")) {
                name = getAccountInfo("encryptEmail");
                if (TextUtils.isEmpty(name)) {
                    name = AidlManagerFactory.maskEmail(accName);
                }
            }
        }
        return name;
    }

    @Override
    public String getvivoToken() {
        // First source: the newer lowercase user-data token key, returned only when it is
        // non-empty and AccountUtils reports token support; otherwise the AccountManager auth
        // token and then the older camel-case key are tried.
        String vivotoken = getvivoTokenNew();
        if (!TextUtils.isEmpty(vivotoken) && AccountUtils.isVivoTokenSupported()) {
            return vivotoken;
        }
        vivotoken = null;
        try {
            Account account = getCurrentAccount();
            if (account != null) {
                // peekAuthToken only reads the token already cached by AccountManager and never
                // asks the authenticator for a new one, so null means nothing is cached.
                vivotoken = AccountManager.get(context).
                        peekAuthToken(account, "BBKOnLineServiceAuthToken");
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
        }
        if (TextUtils.isEmpty(vivotoken)) {
            vivotoken = getAccountInfo("vivoToken");
            // The older key's value is copied into the auth-token cache, so the next call can find
            // it at the peek step.
            saveAuthToken(vivotoken);
        }
        return vivotoken;
    }

    @Override
    public String getvivoTokenNew() {
        return getAccountInfo("vivotoken");
    }

    public void saveAuthToken(String token) {
        try {
            // Without an account nothing is stored; the token type matches the one read by the
            // token getter.
            Account account = getCurrentAccount();
            if (account == null) {
                return;
            }
            AccountManager.get(context).
                    setAuthToken(account, "BBKOnLineServiceAuthToken", token);
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
        }
    }

    @Override
    public boolean isLogin() {
        // Logged in only means that an account of the type exists; no token or user data is
        // checked.
        Account account = getCurrentAccount();
        boolean isLogin = (account != null);
        LogUtils2.debug(TAG, "account isLogin : " + isLogin);
        return isLogin;
    }

    @Override
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity act) {
        LogUtils2.debug(TAG, "Account not exist. Do login");
        if (act == null) {
            LogUtils2.info(TAG, "login(), activity is null !!!");
            return;
        }
        // When any account-change listener is registered and the AIDL service is not connected, a
        // fresh intent is built, stored on the manager and used to bind; with no listeners no bind
        // is attempted.
        if (AccountChangeAidlManager.getInstance().
                listeners.size() > 0) {
            LogUtils2.debug(TAG, "account change listener size > 0");
            AIDLManager aidlManager = AIDLManager.getInstance();
            LogUtils2.debug(aidlManager.tag, "tryBindService for normal");
            if (!aidlManager.isConnected()) {
                aidlManager.bindWithIntent(aidlManager.intent = aidlManager.buildIntent());
            }
        }
        LogUtils2.debug(TAG, "------start login-------");
        // From account app version 5300 the app's main launcher is opened even when already logged
        // in, using the activity's package, class and instance string instead of the pkgName and
        // fromDetail arguments; older versions use addAccount when logged out or the main screen
        // when logged in.
        if (AccountUtils.getAccountVersionCode() >= 5300) {
            try {
                LogUtils2.debug(TAG, "------start login by launcherActivity-------");
                // start accountapp main to login
                Intent loginIntent = new Intent();
                loginIntent.setAction("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                loginIntent.setPackage("com.evmerel.account");
                loginIntent.putExtra("loginpkgName", act.getPackageName());
                loginIntent.putExtra("fromDetail", act.getClass().getName());
                loginIntent.putExtra("fromcontext", act.toString());
                AccountUtils.startActivity(act, loginIntent);
            } catch (Exception e) {
                LogUtils2.error(TAG, "", e);
            }
        } else {
            if (!isLogin()) {
                LogUtils2.debug(TAG, "------start login by addAccount-------");
                addAccount(pkgName, fromDetail, loginJumpPage, act);
            } else {
                try {
                    // open the account main screen
                    Intent intent = new Intent();
                    intent.setAction("com.evmerel.account.ACCOUNT_MAIN_SCREEN");
                    act.startActivity(intent);
                } catch (Exception e) {
                    LogUtils2.error(TAG, "", e);
                }
            }
        }
    }

    /**
     * login from addaccount.
     * @param pkgName login package name
     * @param fromDetail from detail
     * @param loginJumpPage page to open after login
     * @param act activity
     */
    private void addAccount(String pkgName, String fromDetail, String loginJumpPage, Activity act) {
        LogUtils2.debug(TAG, "loginFromAddAccount()");
        try {
            // An empty pkgName falls back to the activity's package, and an empty fromDetail then
            // falls back to that name, so both are non-empty when sent.
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = act.getPackageName();
            }
            if (TextUtils.isEmpty(fromDetail)) {
                fromDetail = pkgName;
            }
            LogUtils2.info(TAG, "login pkgName : " + pkgName + "\tfromDetail : " + fromDetail + "\tactivity : " + act.toString());
            AccountManager accountManager = AccountManager.get(act);
            Bundle fromDetailData = new Bundle();
            fromDetailData.putString("loginpkgName",pkgName);
            fromDetailData.putString("fromDetail", fromDetail);
            fromDetailData.putString("fromcontext", act.toString());
            fromDetailData.putString("loginJumpPage", loginJumpPage);
            // The options bundle carries the caller details to the authenticator; passing the
            // activity lets AccountManager start the login screen itself, and with no callback the
            // result is not observed here.
            accountManager.addAccount("BBKOnLineService", null, null, fromDetailData, act, null, null);
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
        }
    }

    @Override
    public void removeAccount() {
    }

    /**
     * Uses the first account of the type in AccountManager's list and ignores any others; null
     * means none exist or the lookup threw.
     */
    public Account getCurrentAccount() {
        try {
            Account[] accountsByType = AccountManager.get(AccountBaseLib.getContext()).getAccountsByType(
                    "BBKOnLineService");
            if (accountsByType.length > 0) {
                return accountsByType[0];
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
        }
        return null;
    }

    public void removeCurrentAccount() {
        LogUtils2.debug(TAG, "accountRemove start");
        try {
            // AccountInfoCache is cleared right after the removal request, so it no longer serves
            // values from the removed account; if removeAccount throws, the cache is left as it
            // was.
            AccountManager.get(AccountBaseLib.getContext()).removeAccount(getCurrentAccount(), null, null);
            AccountInfoCache.getInstance().cache.evictAll();
            LogUtils2.debug(TAG, "accountRemove success");
        } catch (Exception e) {
            LogUtils2.error(TAG, "", e);
            LogUtils2.debug(TAG, "accountRemove error");
        }
    }
}
