/*
 * Static helpers for the collector: finding and caching the crash directory, reading app, device
 * and network state, putting device identifiers into request parameters, parsing crash rules and
 * SDK lists from JSON, running the user crash callback with a timeout, and making exception ids.
 * Most methods read the CrashCollector singleton for the context, init params, identifier and
 * strategy. Failures are mostly caught and logged, and defaults such as "", null, false or "phone"
 * are returned instead.
 */
package com.vivo.ic.crashcollector.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.model.InitParam;
import com.vivo.ic.crashcollector.model.Param;
import com.vivo.ic.crashcollector.model.SdkInfo;
import com.vivo.ic.crashcollector.strategy.CrashStrategy;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.simplify.CrashRule;
import com.vivo.ic.crashcollector.simplify.MessageSimplifier;
import com.vivo.ic.crashcollector.upload3.HashUtils;
import com.vivo.ic.crashcollector.upload3.TaskExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashUtils {
    /**
     * Starts at the default path, which getCrashDirectory treats as unresolved. Once set to any
     * other path, it is returned without checking again.
     */
    private static String crashDirectory = "/sdcard/.vivocrash";

    /**
     * Returns "" when getPackageName throws, for example on a null context.
     */
    public static String getPackageName2(Context context) {
        String packName = "";
        try {
            packName = context.getPackageName();
        } catch (Exception ex) {
        }
        return packName;
    }

    /**
     * True only when the app's uid equals the system uid; a missing package is logged and gives
     * false.
     */
    public static boolean isSystemUid(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo pkg = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            int uid = pkg.uid;
            if (uid == Process.SYSTEM_UID) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("CrashCollectorUtil ", "getuid : " + e.getMessage());
        }
        return false;
    }

    /**
     * Formats at most dmpTagSize entries from TaskFactory's report list. With 5 entries and a size
     * of 3, the result is "[t1, t2, t3]". An empty or null list gives "".
     */
    public static String getTopStack() {
        List taskIds = TaskFactory.getInstance().getReportList();
        if (taskIds == null || taskIds.isEmpty()) {
            return "";
        }
        Object[] obj = taskIds.toArray(new String[]{});
        int size = obj.length;
        int dmpTagSize = CrashConfigManager.getInstance().getDmpTagSize();
        return Arrays.toString(Arrays.copyOfRange(obj, 0, Math.min(size, dmpTagSize)));
    }

    /**
     * Builds a per-package hidden folder under external storage; on any exception the default path
     * is returned.
     */
    public static String getExternalCrashDirectory() {
        String packageCrashDirectory = "/sdcard/.vivocrash";
        try {
            Context context = CrashCollector.getInstance().getContext();
            packageCrashDirectory = Environment.getExternalStorageDirectory().getPath() + "/.vivocrash/" + getPackageName2(context);
        } catch (Exception e) {
            LogUtil.warn("CrashCollectorUtil ", "getExternalCrashDirectory error");
        }
        return packageCrashDirectory;
    }

    /**
     * Uses a subfolder of the app's private files directory, or the default path if the context is
     * unavailable.
     */
    public static String getInnerCrashDirectory() {
        String packageCrashDirectory = "/sdcard/.vivocrash";
        try {
            Context context = CrashCollector.getInstance().getContext();
            packageCrashDirectory = context.getFilesDir() + "/" + "vivocrash";
        } catch (Exception e) {
            LogUtil.warn("CrashCollectorUtil ", "getInnerCrashDirectory error");
        }
        return packageCrashDirectory;
    }

    /**
     * Asks the init param's callback for the name; "" when there is no init param or no callback.
     */
    public static String getRpkPkgName2() {
        String rpkPkgName = "";
        InitParam initParam = CrashCollector.getInstance().getInitParam();
        if (initParam != null && initParam.getRpkPkgNameInter() != null) {
            rpkPkgName = initParam.getRpkPkgNameInter().getRpkPkgName();
        }
        return rpkPkgName;
    }

    /**
     * True as soon as any reported network is CONNECTED; a missing service or an exception gives
     * false.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) CrashCollector.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("CrashCollectorUtil ", e.getMessage());
        }
        return false;
    }

    /**
     * Does nothing without an identifier. Empty guid, vaid and gaid are stored as "". imei and
     * snCode are SHA-256 hashed only when isEncrypt is set. id_limited gets "1" or "0" only when
     * gaid is non-empty.
     */
    public static void fillIdentifiers(Map params, boolean isEncrypt) {
        Identifer identifer = CrashCollector.getInstance().getIdentifier();
        if (identifer == null) {
            return;
        }
        String guid = identifer.getGuid();
        String vaid = identifer.getVaid();
        String imei = identifer.getImei();
        String gaid = identifer.getGaid();
        String idLimited = identifer.getIdLimited() ? "1" : "0";
        String sn = identifer.getSn();
        params.put("guid", TextUtils.isEmpty(guid) ? "" : guid);
        params.put("vaid", TextUtils.isEmpty(vaid) ? "" : vaid);
        params.put("imei", isEncrypt ? HashUtils.sha256OfString(imei) : imei);
        params.put("gaid", TextUtils.isEmpty(gaid) ? "" : gaid);
        params.put("id_limited", TextUtils.isEmpty(gaid) ? "" : idLimited);
        params.put("snCode", isEncrypt ? HashUtils.sha256OfString(sn) : sn);

    }

    /**
     * Returns null for empty text or an empty array. For each object, every Param-annotated field
     * of CrashRule is filled from the JSON key named in the annotation. After any exception the
     * error is reported, and the rules built so far are returned.
     */
    public static List parseRules(String jsonString) {
        List rules = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray ruleArray = new JSONArray(jsonString);
                if (ruleArray.length() <= 0) {
                    return null;
                }
                rules = new ArrayList();
                for (int i = 0; i < ruleArray.length(); i++) {
                    JSONObject object = ruleArray.getJSONObject(i);
                    CrashRule rule = new CrashRule();
                    Field[] fields = CrashRule.class.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.isAnnotationPresent(Param.class)) {
                            Param param = field.getAnnotation(Param.class);
                            String key = param.name();
                            Object obj = object.opt(key);
                            // The generic type of a primitive field prints as "int" or "long", so
                            // boxed and other fields fall through to a direct set with the raw
                            // JSON value, which is null when the key is absent.
                            String fieldType = field.getGenericType().toString();
                            if ("int".equals(fieldType)) {
                                UploadUtils.setIntField(rule, field, obj);
                            } else if ("long".equals(fieldType)) {
                                UploadUtils.setLongField(rule, field, obj);
                            } else {
                                try {
                                    field.setAccessible(true);
                                    field.set(rule, obj);
                                } catch (IllegalAccessException e) {
                                    LogUtil.error("StringHelper", e.getMessage());
                                }
                            }

                        }
                    }
                    rules.add(rule);
                }
            }
        } catch (Exception e) {
            MessageSimplifier.reportSimplifyError(null, "parse json rule error", e);
            LogUtil.error("CrashCollectorUtil ", e.getMessage());
        }
        return rules;
    }

    /**
     * External storage is used only on Android 9 or lower, with media mounted and
     * WRITE_EXTERNAL_STORAGE granted; otherwise the internal folder is used. The choice is cached.
     * If resolving throws, the default path stays and is tried again on the next call.
     */
    public static String getCrashDirectory() {
        if (!TextUtils.isEmpty(crashDirectory) && !"/sdcard/.vivocrash".equals(crashDirectory)) {
            return crashDirectory;
        }
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                boolean granted = false;
                try {
                    final PackageManager pm = CrashCollector.getInstance().getContext().getPackageManager();
                    granted = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, CrashCollector.getInstance().getContext().getPackageName()));
                } catch (Exception e) {
                    LogUtil.error("CrashCollectorUtil ", "check storage permission failed.");
                }
                if (granted) {
                    crashDirectory = getExternalCrashDirectory();
                    return crashDirectory;
                }
            }
            crashDirectory = getInnerCrashDirectory();
        } catch (Exception e) {
            LogUtil.warn("CrashCollectorUtil ", "getCrashDirectory error");
        }

        return crashDirectory;
    }

    /**
     * The callback runs through TaskExecutor.callWithTimeout with a limit of 1L. It yields "" when
     * there is no strategy or callback.
     */
    public static String invokeCrashCallBack(String crashInfo, String error_log) {
        // 通过TaskExecutor回调用户接口并获取返回值
        String result = TaskExecutor.getInstance().callWithTimeout(new Callable() {
            @Override
            public Object call() {
                CrashStrategy crashStrategy = CrashCollector.getInstance().getCrashStrategy();
                if (crashStrategy != null && crashStrategy.getOnCrashCallBack() != null) {
                    return crashStrategy.getOnCrashCallBack().onCrashCallBack(crashInfo, error_log, Thread.currentThread());
                }
                return "";
            }
        }, 1L);
        return result;
    }

    /**
     * Changes the given list in place. A LinkedHashSet keeps the first of each equal element, in
     * its original order, e.g. [a, b, a] becomes [a, b].
     */
    public static List removeDuplicates(List collectorList) {
        if (collectorList == null) {
            return null;
        }
        Set set = new LinkedHashSet();
        set.addAll(collectorList);
        collectorList.clear();
        collectorList.addAll(set);
        return collectorList;
    }

    /**
     * Calls a static getDeviceType method by reflection and returns its value in lowercase; a
     * missing class, a failed call or an empty value gives "phone".
     */
    public static String getDeviceType() {
        String deviceType = null;
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        try {
            Class clazz = Class.forName("android.util.FtDeviceInfo");
            Method method = clazz.getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            deviceType = (String) method.invoke(null);
            if (!TextUtils.isEmpty(deviceType)) {
                return deviceType.toLowerCase();
            }
        } catch (Exception e) {
            LogUtil.error("CrashCollectorUtil ", "getDeviceType exception ");
        }
        return "phone";
    }

    /**
     * Empty text gives null. Any other text that parses gives a list, empty when sdk_list is
     * absent. Each entry holds a name, a type and its package names. An entry without pkgname_list
     * throws inside the loop, so the list keeps only the entries read before it.
     */
    public static List parseSdkList(String jsonString) {
        List sdkList = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                sdkList = new ArrayList();
                JSONObject sdkJsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = sdkJsonObject.optJSONArray("sdk_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SdkInfo sdkInfo = new SdkInfo();
                        List pkgNameList = new ArrayList();

                        JSONObject sdk = jsonArray.getJSONObject(i);
                        String sdkName = sdk.optString("sdkname");
                        String sdkType = sdk.optString("sdktype");
                        JSONArray pkglist = sdk.optJSONArray("pkgname_list");

                        if (pkglist.length() > 0) {
                            for (int j = 0; j < pkglist.length(); j++) {
                                String pkgName = pkglist.getJSONObject(j).optString("pkgname");
                                pkgNameList.add(pkgName);
                            }
                        }
                        sdkInfo.setSdkName(sdkName);
                        sdkInfo.setSdkType(sdkType);
                        sdkInfo.setPkgNameList(pkgNameList);
                        sdkList.add(sdkInfo);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("CrashCollectorUtil ", e.getMessage());
        }
        return sdkList;
    }

    /**
     * For a crash record, returns a random UUID with its dashes removed (32 hex characters); for
     * null or isCrash 0 it returns "".
     */
    public static String generateExceptionId(CollectorInfo info) {
        if (info != null && info.isCrash != 0) {
            String uuid = UUID.randomUUID().toString();
            return uuid.replaceAll("-", "");
        }
        return "";
    }


}
