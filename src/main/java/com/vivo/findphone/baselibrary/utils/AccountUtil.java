/*
 * Wraps the system account manager and package queries to supply account ids, tokens and recovery
 * data, and to open account or web pages. A shared static CachedAccount holds the openid and token
 * captured by cacheAccountData. While the device is an FBE project whose user key is still locked,
 * getVivoToken and getOpenid2 read that cache instead of asking the account manager, so
 * cacheAccountData must have delivered data first. Most getters turn null or empty results into an
 * empty string. Openid lookups also write a code to VivoSystemAccount.accountSource that marks
 * which branch produced the value.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountDataListener;

import log.Logger;

public abstract class AccountUtil {
    /**
     * Shared mutable state, written by the listener in cacheAccountData and read by getVivoToken
     * and getOpenid2; it starts with null strings and invalid false.
     */
    public static CachedAccount cachedAccount = new CachedAccount();

    public static class CachedAccount {
        public String openid;
        public String vivoToken;
        public boolean invalid; // account失效了
    }

    public static CachedAccount getCachedAccount() {
        return cachedAccount;
    }

    public static void cacheAccountData() {
        // Caching happens only while the user key is locked; otherwise the method does nothing,
        // because the getters then query the account manager directly.
        if (FbeUtils.isFbeProject() && !LockUtil.isUserKeyUnlocked(AppUtils2.getInstance().getApplication())) {
            Logger.logInfo("AccountUtil", "cache account data when fbe!");
            boolean bbkAccountVersionInvalid = isBbkAccountVersionInvalid();

            // A blocked account app version returns before any listener is registered, so the
            // cache keeps whatever it held before.
            if (bbkAccountVersionInvalid) {
                Logger.logError("AccountUtil", "Aaccount version error! get account data failed");
                return;
            }

            try {
                BBKAccountManager.getInstance().getAccountData(
                        new OnAccountDataListener() {
                            @Override
                            public void onAccountInfo(String userName, String openid, String vivoToken, boolean invalid) {
                                // The cache changes only when the listener is invoked, and each
                                // call overwrites all three fields, null values included.
                                getCachedAccount().openid = openid;
                                getCachedAccount().vivoToken = vivoToken;
                                getCachedAccount().invalid = invalid;

                                Logger.logInfo("AccountUtil", "cache account data when fbe suc: " + !TextUtils.isEmpty(openid));
                            }
                        }
                );
            } catch (Exception e) {
                // Failures are only logged, and the cache keeps its earlier values.
                Logger.logError("AccountUtil", e.getMessage());
            }
        }
    }

    public static String getVivoToken() {
        String vivoToken = null;
        if (FbeUtils.isFbeProject() && !LockUtil.isUserKeyUnlocked(AppUtils2.getInstance().getApplication())) {
            // A cache marked invalid, or one with an empty token, leaves vivoToken null, which
            // ends as an empty string.
            if (cachedAccount != null && !cachedAccount.invalid && !TextUtils.isEmpty(cachedAccount.vivoToken)) {
                vivoToken = cachedAccount.vivoToken;
            }
        } else {
            vivoToken = BBKAccountManager.getInstance().getvivoToken();
        }

        // Turns a null token into an empty string, so this method does not return null.
        if (TextUtils.isEmpty(vivoToken)) {
            return "";
        }
        return vivoToken;
    }

    public static String getUserName2() {
        String userName = BBKAccountManager.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return userName;
    }

    public static int getBbkAccountVersionCode() {
        // Stays 0 when the account package is not installed, because the lookup exception is
        // caught.
        int bbkAccountVersionCode = 0;

        try {
            PackageInfo packageInfo = AppUtils2.getInstance().getApplication().getPackageManager().
                    getPackageInfo("com.evmerel.account", 0);

            if (packageInfo != null) {
                bbkAccountVersionCode = packageInfo.versionCode;

                Logger.logInfo("AccountUtil", "bbk account version: " + bbkAccountVersionCode);
            }
        } catch (Exception e) {
            Logger.logError("AccountUtil", e.getMessage());
        }

        return bbkAccountVersionCode;
    }

    public static String getOpenid2() {
        String openid = null;

        if (FbeUtils.isFbeProject() && !LockUtil.isUserKeyUnlocked(AppUtils2.getInstance().getApplication())) {
            Logger.logInfo("AccountUtil", "get openid in fbe!");

            // Unlike getVivoToken, this branch does not consult the invalid flag and returns the
            // cached openid as it is.
            if (cachedAccount != null) {
                openid = cachedAccount.openid;

                // The branches set accountSource to 4 for a cache read, 5 for a missing cache and
                // 6 for an account manager read.
                VivoSystemAccount.accountSource = "4";

                Logger.logInfo("AccountUtil", "get openid is null: " + TextUtils.isEmpty(openid));
            } else {
                VivoSystemAccount.accountSource = "5";
            }
        } else {
            Logger.logInfo("AccountUtil", "get openid not fbe!");

            openid = BBKAccountManager.getInstance().getOpenid();

            VivoSystemAccount.accountSource = "6";
        }

        if (TextUtils.isEmpty(openid)) {
            return "";
        }

        return openid;
    }

    public static String getOpenidFromRecovery() {
        // Starts empty, but it becomes null if the recovery bundle has no openid key, because
        // Bundle.getString returns null in that case.
        String openid = "";

        Bundle recoveryAccount = getRecoveryAccount2();
        if (recoveryAccount != null && !recoveryAccount.isEmpty()) {
            openid = recoveryAccount.getString("openid");

            // Source 1 marks a non-empty recovery bundle, and 2 marks a missing or empty one.
            VivoSystemAccount.accountSource = "1";
        } else {
            VivoSystemAccount.accountSource = "2";
        }

        Logger.logInfo("AccountUtil", "openid from recoveryAccount: " + openid);

        return openid;
    }

    public static Bundle getRecoveryAccount2() {
        return BBKAccountManager.getInstance().getRecoveryAccount();
    }

    public static String getDeviceId() {
        String deviceId = DeviceIdUtil.getDeviceId(AppUtils2.getInstance().getApplication());
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return deviceId;
    }

    public static String getUuid2() {
        String uuid = BBKAccountManager.getInstance().getUuid();
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }
        return uuid;
    }

    public static boolean hasRecoveryAccount() {
        boolean result = false;
        Bundle recoveryAccount = getRecoveryAccount2();
        // Uses the same non-null, non-empty test as getOpenidFromRecovery, so both methods agree
        // on whether recovery data exists.
        if (recoveryAccount != null && !recoveryAccount.isEmpty()) {
            result = true;
        }

        Logger.logInfo("AccountUtil", "has recovery account data: " + result);

        return result;
    }

    // Returns true for the faulty account app version 6445
    public static boolean isBbkAccountVersionInvalid() {
        boolean result = false;

        try {
            PackageInfo packageInfo = AppUtils2.getInstance().getApplication().getPackageManager().
                    getPackageInfo("com.evmerel.account", 0);

            // A missing package is caught and leaves the result false, so only an installed app
            // with exactly this version code counts.
            if (packageInfo != null && packageInfo.versionCode == 6445) {
                Logger.logError("AccountUtil", "BBKAccount is 6445!!!!!");

                result = true;
            }
        } catch (Exception e) {
            Logger.logError("AccountUtil", e.getMessage());
        }

        return result;
    }

    public static boolean isLoggedIn() {
        return BBKAccountManager.getInstance().isLogin();
    }

    public static void jumpToWebPage(Activity activity, Intent intent) {
        // Returns early for a destroyed activity, so no web page is launched from it.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        String emmcId =  IntentUtil.getStringExtra(intent, "emmcid", "");

        Logger.logInfo("AccountUtil", "emmcid is null? " + TextUtils.isEmpty(emmcId));

        // A jumpPage of 0 opens the remote-open page and 1 opens the device detail page; the
        // default -1, or any other value, logs an error and returns without launching.
        int jumpPage = IntentUtil.getIntExtra(intent, "jumpPage", -1);

        String url;
        if (jumpPage == 0) {
            // emmcId is appended exactly as read from the intent, and it is empty when the extra
            // is absent.
            url = "https://find.example/h5/remoteOpenIndex?ev=nbw&showtitle=true&emmcId=" + emmcId;
            Logger.logInfo("AccountUtil", "jump to remote open page!");
        } else if (jumpPage == 1) {
            url = "https://find.example/h5/home/detail?ev=nbw&showtitle=true&emmcId=" + emmcId;

            Logger.logInfo("AccountUtil", "jump to device detail page!");
        } else {
            Logger.logError("AccountUtil", "jump destination page param error!");

            return;
        }

        WebPageLauncher.startWebActivity(activity, intent,
                "com.vivo.findphone.ui.FindPhoneWebActivity", url, "", true, true);
    }

    public static void openVivoAccountPage(Activity activity) {
        BBKAccountManager.getInstance().toVivoAccount(activity);
    }
}
