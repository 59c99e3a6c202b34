package com.evmerel.account.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountExtrasOperator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the account SDK's AccountUtils (part of the bundled account SDK that is not in the
 * sources). It extends the SDK's own Utils, which already holds the device and account-app checks,
 * and answers every capability question from the installed account app ("com.evmerel.account"):
 * its version, its meta-data and the services and provider it declares.
 */
public class AccountUtils extends Utils {

    private static final String ACCOUNT_PACKAGE = "com.evmerel.account";

    private static long lastCallTime;

    public static String getPackageName(Context context) {
        return getAppPackageName(context);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getAccountVersionCode() {
        return getAccountVersion();
    }

    public static int getAccountAppVersionCode() {
        return getAccountVersion();
    }

    public static int getVersionCode() {
        return getAccountVersion();
    }

    public static int getVivoVersionCode() {
        return getAccountVersion();
    }

    public static String getAccountAppVersionName() {
        return getAccountVersionName();
    }

    public static String getVersionName() {
        return getAccountVersionName();
    }

    /** An int meta-data value of the account app, 0 when the app or the key is missing. */
    public static int getAccountMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(ACCOUNT_PACKAGE, PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt(key, 0);
        } catch (Exception e) {
            LogUtils2.d("AccountUtils", "getAccountMetaData " + key, e);
            return 0;
        }
    }

    public static int getAccountAppIntValue(Context context, String key) {
        return getAccountMetaData(context, key);
    }

    public static int getIntFeature(Context context, String key) {
        return getAccountMetaData(context, key);
    }

    /** The account app runs the account (rather than the bundled passport SDK). */
    public static boolean isAccountAppMode() {
        return isVivoPhone();
    }

    public static boolean isSupportedDevice() {
        return isVivoPhone();
    }

    /** True when the account app declares a service for the given action. */
    private static boolean hasAccountService(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(ACCOUNT_PACKAGE);
        try {
            return !AccountBaseLib.getContext().getPackageManager().queryIntentServices(intent, 0).isEmpty();
        } catch (Exception e) {
            LogUtils2.d("AccountUtils", "queryIntentServices " + action, e);
            return false;
        }
    }

    public static boolean isSupportCommand() {
        return hasAccountService("com.evmerel.account.commandService");
    }

    public static boolean isSupportCommandForActivity() {
        return isSupportCommand();
    }

    public static boolean isAidlSupported() {
        return hasAccountService("com.evmerel.account.aidlService");
    }

    public static boolean supportsAidl() {
        return isAidlSupported();
    }

    public static boolean isSupportAccountSdk() {
        return isAidlSupported();
    }

    public static boolean isSupportGetAccountData() {
        return isAidlSupported();
    }

    public static boolean isAccountVersionSupported() {
        return isAccountAppSupportAIDL();
    }

    public static boolean shouldSyncInBackground() {
        return !isAidlSupported();
    }

    /** True when the account app publishes the extras provider. */
    public static boolean isAccountExtrasSupported() {
        try {
            return AccountBaseLib.getContext().getPackageManager()
                    .resolveContentProvider(AccountExtrasOperator.CONTENT_URI.getAuthority(), 0) != null;
        } catch (Exception e) {
            LogUtils2.d("AccountUtils", "resolveContentProvider", e);
            return false;
        }
    }

    public static boolean isSupportAccountExtras() {
        return isAccountExtrasSupported();
    }

    public static boolean isVivoTokenSupported() {
        return isAccountAppSupportAIDL();
    }

    public static boolean isSupportVivoToken() {
        return isAccountAppSupportAIDL();
    }

    public static boolean isNewTokenEnabled() {
        return isAccountAppSupportAIDL();
    }

    public static boolean isNewTokenApiSupported() {
        return isAccountAppSupportAIDL();
    }

    public static boolean isNewVersion() {
        return isAccountAppSupportGlobal();
    }

    public static boolean isVerifyAvailable() {
        return isAccountSupportAIDLVerifyPassword();
    }

    public static boolean isPasswordVerifySupported() {
        return isAccountSupportAIDLVerifyPassword();
    }

    public static boolean isSupportReinstallRom() {
        return isSetUpWizardSupportNewRecovery();
    }

    public static boolean isOverseas() {
        return EnvironmentUtils.getInstance().isOversea;
    }

    /** A value the account app stores for "nothing" is null, empty or the text "null". */
    public static boolean isValidValue(String value) {
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value);
    }

    /** False when called again within a second of the last call. */
    public static synchronized boolean checkCallInterval() {
        long now = SystemClock.elapsedRealtime();
        if (lastCallTime != 0 && now - lastCallTime < 1000) {
            return false;
        }
        lastCallTime = now;
        return true;
    }

    public static boolean needNewTask(Context context) {
        return !(context instanceof Activity);
    }

    public static boolean shouldStartNewTask(Context context) {
        return needNewTask(context);
    }

    public static boolean needCheckPermission(Activity activity) {
        return activity != null && isVivoPhone();
    }

    public static void handleIntent(Activity activity, Intent intent) {
        cancelBreak(activity, intent);
    }

    public static void startActivity(Activity activity, Intent intent) {
        if (needNewTask(activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public static void launchIntent(Activity activity, Intent intent) {
        startActivity(activity, intent);
    }

    public static void launchWithIntent(Activity activity, Intent intent) {
        startActivity(activity, intent);
    }

    public static JSONObject mapToJson(Map map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    public static JSONObject buildJson(HashMap<String, String> map) {
        return mapToJson(map);
    }

    public static JSONObject toJson(HashMap<String, String> map) {
        return mapToJson(map);
    }

    public static JSONObject toJsonObject(HashMap<String, String> map) {
        return mapToJson(map);
    }
}
