/*
 * Static helpers for an account client library. Most checks read the installed account app
 * package's version code from the package manager and compare it with a fixed minimum. Others read
 * manifest metadata, build fields or platform classes found by reflection. The package-manager and
 * reflection lookups catch their own exceptions and fall back to a default value: -1, null, an
 * empty string, false or "phone". The only shared state is two static fields: a device-type cache
 * filled on first use, and the latest result of the SDK class probe. The remaining helpers fill
 * request maps, format the locale and convert maps and lists to JSON.
 */
package com.evmerel.account.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import b.b.d.e;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.common.AccountBaseLib;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Utils {
    private static final String TAG = "Utils";
    private static final String BRAND_IQOO = "iqoo";
    /**
     * Cached device type. It stays null until getDeviceType runs, then holds the reflected value
     * or "phone" for the rest of the process.
     */
    private static String mDeviceType;
    /**
     * Overwritten on every isImportSDK3 call, so it only holds the latest probe result.
     */
    private static boolean mIsImportSDK3 = false;

    /**
     * Adds the pair only when the map is non-null and both key and value are non-empty. Otherwise
     * the map is left as is, so an empty value never overwrites an earlier entry and a new key
     * simply stays absent.
     */
    public static void checkPut(HashMap<String, String> params, String key, String value) {
        if (params == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads this app's own version code and returns -1 if the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ex) {
            e.a(TAG, "", ex);
        }
        return versionCode;
    }

    /**
     * Returns null rather than an empty string when the lookup fails, unlike
     * getAccountVersionName.
     */
    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();

        String versionName = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            e.a(TAG, "", ex);
        }
        return versionName;
    }

    /**
     * Returns -1 when the "com.evmerel.account" package is not installed, so every threshold check
     * built on this method returns false in that case.
     */
    public static int getAccountVersion() {
        int versionCode = -1;
        try {
            final PackageManager pm = AccountBaseLib.getContext().getPackageManager();
            final PackageInfo info = pm.getPackageInfo("com.evmerel.account", 0);
            versionCode = info.versionCode;
            e.a(TAG, "getAccountAPKVersion APK Version=" + versionCode);
        } catch (Exception ex) {
            e.b(TAG, "have no account apk");
        }
        return versionCode;
    }

    /**
     * Each capability check compares the same installed version code against a fixed minimum, so
     * every one is false when the account app is absent (-1). For example, version 5000 passes the
     * 24, 4020 and 5000 checks but fails the 5300, 6060 and 6310 ones.
     */
    public static boolean isAccountAppSupportAIDL() {
        return getAccountVersion() >= 24;
    }

    public static boolean isAccountAppSupportCustomVerifyPasswordDialog() {
        return getAccountVersion() >= 4020;
    }

    /**
     * Probes for the passport provider class on every call rather than caching it. Class.forName
     * throws when the class is not on the classpath, and the catch turns that into false.
     */
    public static boolean isImportSDK3() {
        String accountPassportProvider = "com.evmerel.account.base.passport.provider.AccountPassportProvider";
        try {
            mIsImportSDK3 = Class.forName(accountPassportProvider) != null;
        } catch (Exception ex) {
            ex.printStackTrace();
            mIsImportSDK3 = false;
        }
        return mIsImportSDK3;
    }

    public static boolean isAccountAppSupportJumpToStore() {
        return getAccountVersion() >= 6060;
    }

    public static boolean isSupportFillNicknameDialog() {
        return getAccountVersion() >= 6310;
    }

    /**
     * Builds "package:pid", for example "com.example.app:12345". A null context yields an empty
     * string instead of throwing.
     */
    public static String getPkgNameAndPID(Context context) {
        String pkgNameAndPID = "";
        if (context != null) {
            String packageName = context.getPackageName();
            // 这里拿到的是app自己的进程ID
            String pidStr = getProcessId();
            pkgNameAndPID = packageName + ":" + pidStr;
            e.a(TAG, "pkgAndProcess is: " + pkgNameAndPID);
        }
        return pkgNameAndPID;
    }

    /**
     * Takes the calling process's pid from android.os.Process and returns it as decimal text.
     */
    public static String getProcessId() {
        int pid = android.os.Process.myPid();
        e.a(TAG, "PID is: " + pid);
        return String.valueOf(pid);
    }

    /**
     * Returns an empty string when the account package is missing. It can still return null if the
     * package is found but declares no version name.
     */
    public static String getAccountVersionName() {
        String accountVersionName = "";
        try {
            final PackageManager pm = AccountBaseLib.getContext().getPackageManager();
            final PackageInfo info = pm.getPackageInfo("com.evmerel.account", 0);
            accountVersionName = info.versionName;
            e.a(TAG, "getAccountAPKVersion APK VersionName=" + accountVersionName);
        } catch (Exception ex) {
            e.b(TAG, "have no account apk");
        }
        return accountVersionName;
    }

    /**
     * Uses the same threshold as isAccountAppSupportGlobal, so both turn true together from
     * version 5000.
     */
    public static boolean isAccountOverSeasupport() {
        return getAccountVersion() >= 5000;
    }

    public static boolean isAccountAppSupportGlobal() {
        return getAccountVersion() >= 5000;
    }

    /**
     * Requires a non-empty token from the account manager singleton before the AIDL version check.
     * An empty or null token returns false without reading the package version.
     */
    public static boolean isAccountAppSupportAIDLAndUseNewToken() {
        String vivoTokenStr = BBKAccountManager.getInstance().getvivoToken();
        if (Utils.isNotEmpty(vivoTokenStr)) {
            return isAccountAppSupportAIDL();
        }
        return false;
    }

    /**
     * When the code starts with "+", replace removes every "+" in it, so "+86" becomes "86". Input
     * without a leading "+" is returned unchanged, and empty or null input returns null.
     */
    public static String getRegionPhoneCode(String phoneCode) {
        if (TextUtils.isEmpty(phoneCode)) {
            return null;
        }
        if (phoneCode.startsWith("+")) {
            return phoneCode.replace("+", "");
        }
        return phoneCode;
    }

    /**
     * True only when the daemon service package declares the recovery metadata key with the value
     * "1st". A missing package or a missing metadata bundle throws into the catch, and an absent
     * key gives null; all of these end in false.
     */
    public static boolean isSetUpWizardSupportNewRecovery() {
        try {
            final PackageManager pm = AccountBaseLib.getContext().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.vivo.daemonService",
                    PackageManager.GET_META_DATA);
            Bundle meteData = applicationInfo.metaData;
            String level = meteData.getString("com.evmerel.account.recovery");
            return "1st".equals(level);
        } catch (Exception ex) {
            e.a(TAG, "", ex);
        }
        return false;
    }

    /**
     * Applies the same metadata test as isSetUpWizardSupportNewRecovery, but reads the account app
     * package's own manifest.
     */
    public static boolean isAccountSupportAIDLVerifyPassword() {
        e.c(TAG, "isAccountSupportAIDLVerifyPassword");
        try {
            final PackageManager pm = AccountBaseLib.getContext().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.evmerel.account",
                    PackageManager.GET_META_DATA);
            Bundle meteData = applicationInfo.metaData;
            String level = meteData.getString("com.evmerel.account.recovery");
            e.c(TAG, "vivo account account_level :" + level);
            return "1st".equals(level);
        } catch (Exception ex) {
            e.a(TAG, "", ex);
        }
        return false;
    }

    /**
     * Strictly greater than 28, so API 28 itself returns false and API 29 and later return true.
     */
    public static boolean isAboveAndroidP() {
        return Build.VERSION.SDK_INT > 28;
    }

    /**
     * 判断是否是pad设备
     */
    public static boolean isPadDevice() {
        if ("tablet".equals(getDeviceType())) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备类型
     */
    public static String getDeviceType() {
        // Returns the cached value once it is set, so the reflective lookup normally runs only on
        // the first call.
        if (!TextUtils.isEmpty(mDeviceType)) {
            return mDeviceType;
        }
        // Calls a hidden static getDeviceType through reflection. On builds without that class, or
        // when it returns an empty string, the type falls back to "phone". That fallback is cached
        // too, so the lookup is not retried.
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceTypeMethod = clazz.getDeclaredMethod("getDeviceType", new Class[]{});
            getDeviceTypeMethod.setAccessible(true);
            String getDeviceType = (String) getDeviceTypeMethod.invoke(null, new Object[]{});
            if (!TextUtils.isEmpty(getDeviceType)) {
                mDeviceType = getDeviceType;
            } else {
                mDeviceType = "phone";
            }
        } catch (Exception ex) {
            e.a(TAG, "getDeviceType is not rom ");
            mDeviceType = "phone";
        }
        return mDeviceType;
    }

    public static boolean isAccountAppSupportLauncher() {
        return getAccountVersion() >= 5300;
    }

    public static boolean isNotEmpty(String data) {
        return !TextUtils.isEmpty(data);
    }

    /**
     * 当前语言
     *
     * @return xx_xx
     */
    public static String getLanguage() {
        // Joins language and country with an underscore, for example "en_US". A locale with no
        // country gives a trailing underscore, as in "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Converts nested maps and lists into JSONObject and JSONArray values.
     *
     * @return the converted value, or null on failure
     */
    public static Object jsonEnclose(Object object) {
        // Each map entry is written with its value converted recursively, then the built text is
        // reparsed into a JSONObject. Only ArrayList is treated as an array, so other List types
        // and all scalars fall through and are returned unchanged. Example: a map {"ids":
        // ArrayList[1, 2]} becomes the JSONObject {"ids":[1,2]}.
        try {
            if (object instanceof java.util.Map) {
                Map<String, Object> map = (Map<String, Object>) object;
                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                JSONStringer jsonStringer = new JSONStringer().object();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    jsonStringer.key(entry.getKey()).value(jsonEnclose(entry.getValue()));
                }
                return new JSONObject(new JSONTokener(jsonStringer.endObject().toString()));
            } else if (object instanceof ArrayList) {
                ArrayList list = (ArrayList) object;
                JSONStringer jsonStringer = new JSONStringer().array();
                for (int index = 0; index < list.size(); index++) {
                    jsonStringer.value(jsonEnclose(list.get(index)));
                }
                return new JSONArray(new JSONTokener(jsonStringer.endArray().toString()));
            }
        } catch (Exception ex) {
            // An exception at this level discards everything built so far for this value and
            // returns null for it.
            e.a(TAG, "", ex);
            return null;
        }
        return object;
    }

    /**
     * Lowercases the product series and checks whether it contains the brand constant, so the
     * match ignores case. An empty or null series returns false.
     */
    public static boolean isIqooBrand() {
        String brand = AccountSystemProperties.getInstance().getProductSeries();

        if (!TextUtils.isEmpty(brand)) {
            brand = brand.toLowerCase();
            if (brand.contains(BRAND_IQOO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为vivo/bbk设备且已安装帐号应用
     */
    public static boolean isVivoPhone() {
        // Matches either manufacturer string ignoring case. It also requires the account package
        // to be installed, which the >= 0 test checks because a missing package reports -1.
        return ("vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER)) && getAccountVersion() >= 0;
    }

    /**
     * Looks up a public static getOrCreateInstance(Activity, boolean) on the given class and calls
     * it with the activity and true. Any reflection failure returns null.
     */
    private static Object getOrCreateInstance(Class cls, Activity act) {
        Object mPerf = null;
        try {
            Method getOrCreateInstance = cls.getMethod("getOrCreateInstance", Activity.class, boolean.class);
            mPerf = getOrCreateInstance.invoke(null, act, true);
            e.a(TAG, "getOrCreateInstance(), mPerf:" + mPerf);
        } catch (Exception ex) {
            e.a(TAG, "addVivoFlags error", ex);
        }
        return mPerf;
    }

    /**
     * Resolves the splitter class and its cancelBreak(Intent) method by name, obtains the instance
     * for this activity, then invokes cancelBreak with the intent. On builds without the class the
     * lookup throws and the catch ends the call. A null instance makes the instance-method invoke
     * throw, and the same catch absorbs that.
     */
    public static void cancelBreak(Activity activity, Intent intent) {
        try {
            Class cls = Class.forName("android.app.VivoActivitySplitterImpl");
            Method cancelBreak = cls.getMethod("cancelBreak", Intent.class);
            Object object = getOrCreateInstance(cls, activity);
            cancelBreak.invoke(object, intent);
        } catch (Exception ex) {
            e.a(TAG, "cancelBreak error", ex);
        }
    }
}
