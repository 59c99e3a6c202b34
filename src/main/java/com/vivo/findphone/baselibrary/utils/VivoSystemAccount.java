/*
 * Returns the account token, user name, open id and bound account id, each gated by
 * BluetoothManager.isAuthorized. Values come from AccountUtil and, for all but the token, are
 * cached in static fields on first non-empty read. clearCache empties these caches. accountSource
 * records which path getAccount last took.
 */
package com.vivo.findphone.baselibrary.utils;

import android.text.TextUtils;

import app.log.FindPhoneLog;

/**
 * 系统内置帐号获取帮助类
 */
public abstract class VivoSystemAccount {

    /**
     * Set by getAccount to "8", "3" or "7"; other paths leave it as it was.
     */
    public static String accountSource = "0"; //account source
    public static String cachedAccount; //获取到的openid，后面内存中使用这个缓存
    public static String cachedOpenId;
    public static String cachedUserId;


    /**
     * 清除所有缓存的临时数据
     */
    public static synchronized void clearCache() {
        // Empty strings count as missing under TextUtils.isEmpty, so the next getter call reloads.
        cachedAccount= "";
        cachedOpenId= "";
        cachedUserId= "";
    }

    /**
     * 返回帐号登陆的Token
     */
    public static String getAccountToken() {
        if (!BluetoothManager.isAuthorized()) {
            FindPhoneLog.logError("VivoSystemAccount", "isAuthorizedOrFindPhoneOpened false!!!");
            return "";
        }
        // Not cached; each call asks AccountUtil again.
        String token = AccountUtil.getVivoToken();
        return token;
    }


    /**
     * 获取用户的账号登陆名称\查找手机显示的名称
     */
    public static String getUserId() {
        if (!BluetoothManager.isAuthorized()) {
            FindPhoneLog.logError("VivoSystemAccount", "isAuthorizedOrFindPhoneOpened false!!!");
            return "";
        }

        // An empty result is not kept, so the next call retries the lookup.
        if (TextUtils.isEmpty(cachedUserId)) {
            // 从系统账户读取
            cachedUserId = AccountUtil.getUserName2();
        }
        return cachedUserId;
    }

    /**
     * 获取内部系统账户数据
     *
     * @return 当前用户绑定的帐号ID, 空字符串或者帐号ID
     */
    public static String getAccount() {
        // A linked account skips the authorization check and the cache. Source "8" is set only
        // when the RPMB openid is non-empty; the recovery path leaves accountSource unchanged.
        if (AuthState.isAccountLinked()) {
            String token = ActivationLockUtil.getRpmbOpenid();
            if (!TextUtils.isEmpty(token)) {
                accountSource = "8";
                return token;
            }
            // rpmb被擦除，查看之前的uid
            return AccountUtil.getOpenidFromRecovery();
        }

        if (!BluetoothManager.isAuthorized()) {
            FindPhoneLog.logError("VivoSystemAccount", "isAuthorizedOrFindPhoneOpened false!!!");
            accountSource = "3";
            return "";
        }

        // A fresh load leaves accountSource unchanged; only a cache hit sets "7".
        if (TextUtils.isEmpty(cachedAccount)) {
            // 从系统账户读取
            cachedAccount = AccountUtil.getOpenid2();
        } else {
            accountSource = "7";
        }
        return cachedAccount;
    }

    public static String getAccountSource() {
        return accountSource;
    }

    /**
     * 返回帐号登陆的OPENID，唯一标识
     */
    public static String getOpenId() {
        if (!BluetoothManager.isAuthorized()) {
            FindPhoneLog.logError("VivoSystemAccount", "isAuthorizedOrFindPhoneOpened false!!!");
            return "";
        }


        // Filled on the first non-empty read and reused until clearCache.
        if (TextUtils.isEmpty(cachedOpenId)) {
            // 从系统账户读取
            cachedOpenId = AccountUtil.getUuid2();
        }
        return cachedOpenId;
    }
}
