/*
 * Keeps the crash collector's runtime settings in one shared ConfigInfo held by a single instance,
 * filled from key-value preferences or from a remote report config. refreshConfig fetches the
 * remote config through CrashReportClient only when the day value of the last request time differs
 * from today's. It writes the fetched fields back to preferences and installs the result.
 * loadConfig reads those same preference keys with built-in defaults, clears the daily report
 * counters when the stored launch day changes, and installs a freshly built ConfigInfo. Until
 * either method installs a config, the getters return constants that match loadConfig's defaults,
 * so they can be called before loading.
 */
package com.vivo.ic.crashcollector.config;

import com.vivo.ic.crashcollector.model.ConfigInfo;
import com.vivo.ic.crashcollector.upload.UploadUtils;
import com.vivo.ic.crashcollector.upload2.CrashReportClient;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class CrashConfigManager {

    /**
     * Shared config, null until loadConfig runs or refreshConfig fetches; each getter checks it
     * for that reason.
     */
    private ConfigInfo config;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private CrashConfigManager() {
    }

    public static CrashConfigManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM creates the static instance when this class is initialized, which happens on its
     * first use. It is public, so other code can also reach the instance through it, as
     * refreshConfig does.
     */
    public static class SingletonHolder {
        private static CrashConfigManager instance = new CrashConfigManager();

        public static CrashConfigManager getInstance() {
            return instance;
        }
    }

    /**
     * Returns 10 when no config is installed, the same default loadConfig uses for the merge-limit
     * preference.
     */
    public int getBackStartMergeLimit() {
        if (config == null) return 10;
        return config.getBackStartMergeLimit();
    }

    /**
     * Returns 24 when nothing is loaded, matching the report-interval preference default.
     */
    public int getBackStartReportInterval() {
        if (config == null) return 24;
        return config.getBackStartReportInterval();
    }

    public ConfigInfo getConfigModel() {
        return config;
    }

    /**
     * loadConfig stores the dmp tag size preference with setUploadInterval, and refreshConfig
     * persists getUploadInterval under that key, so this value and the upload interval are one
     * ConfigInfo field. The default is 10.
     */
    public int getDmpTagSize() {
        if (config == null) return 10;
        return config.getUploadInterval();
    }

    /**
     * Returns 30 before a config exists, the same as the hot-start interval preference default.
     */
    public int getHotStartInterval() {
        if (config == null) return 30;
        return config.getHotStartInterval();
    }

    /**
     * This checks for non-null first, unlike the getters above. Either way 50 comes back before
     * loading, matching the preference default.
     */
    public int getBackMaxTimes() {
        if (config != null) return config.getMaxBackTimes();
        return 50;
    }

    public int getForegroundMaxTimes() {
        if (config != null) return config.getMaxForegroundTimes();
        return 50;
    }


    /**
     * Returns a new empty list when nothing is loaded, so callers can iterate in that case without
     * a null check. Otherwise it returns whatever getSdkInfoList gives.
     */
    public List getSdkList() {
        if (config == null) return new ArrayList();
        return config.getSdkInfoList();
    }

    /**
     * Uses the installed rules only when they exist and are non-empty. Otherwise it parses a
     * built-in JSON array of two rule objects, the same text as loadConfig's preference default.
     * That way an empty rule list from the server still leaves rules to apply.
     */
    public List getStackCalRules() {
        if (config != null && config.getStackAggCalRules() != null && !config.getStackAggCalRules().isEmpty()) {
            return config.getStackAggCalRules();
        }
        // This fallback JSON is parsed again on each call that reaches it; nothing is cached.
        return CrashUtils.parseRules("[{\"groupNumOfReplace\":0,\"minLineOfMerge\":-1,\"maxLineOfReplace\":-1,\"reg\":\"[ \\\\t\\\\f\\\\r]|\\\\d+|\\\\b\\\\d+\\\\b|[\\/;\uff1b\\\\':\\\\\\\"]\",\"replace\":\"\",\"id\":\"2\",\"priority\":1000},{\"groupNumOfReplace\":0,\"minLineOfMerge\":-1,\"maxLineOfReplace\":-1,\"reg\":\"at(\\\\s+)|\\\\(.*:[0-9]+\\\\)|(0x\\\\w+)|-[\\\\w-]*==|~~([\\\\w-]*)==|\\\\b\\\\d+(G?)(M?)(K?)B|\\\\+\\\\d+|\\\\s?\\\\{.*\\\\}\\\\s?|\\\\s?<.*>\\\\s?|\\\\s?\\\\[.*\\\\]\\\\s?|[@].*\\\\s?|#[0-9]+\\\\s?pc\\\\s?[0-9a-f]+|-.*==|~~(.*)==|\\\\s?[(]offset.*[)]\\\\s?|\\\\s?[(]BuildId.*[)]\\\\s?\",\"replace\":\"\",\"id\":\"1\",\"priority\":0}]");
    }

    /**
     * Builds the active config only from preferences, so it picks up whatever the last fetch in
     * refreshConfig stored. Any key never written yields the default beside it. It also records
     * the current time as the launch time, then installs the result as the shared config and
     * returns it.
     */
    public ConfigInfo loadConfig() {
        long launchTime = UploadUtils.getDayStartMillis(PreferenceHelper.getInstance().getLong(
                "vivo_crashsdk_launchTime", 0L));
        // Both the stored launch time and the current time go through the same getDayStartMillis
        // conversion before they are compared below.
        long currentTime = UploadUtils.getDayStartMillis(System.currentTimeMillis());

        int backMaxTimes = PreferenceHelper.getInstance().getInt("vivo_crashsdk_back_maxTimes",
                50);
        int foregroundmaxTimes = PreferenceHelper.getInstance().getInt("vivo_crashsdk_foregroundmaxTimes",
                50);
        int requestDealyBaseTime = PreferenceHelper.getInstance().getInt("vivo_crashsdk_request_dealy_base_time",
                15);
        int hotStartInterval = PreferenceHelper.getInstance().getInt("vivo_crashsdk_hot_start_interval",
                30);
        int hotStartEnable = PreferenceHelper.getInstance().getInt("vivo_crashsdk_hot_start_enable",
                1);
        int anrCatchEnable = PreferenceHelper.getInstance().getInt("vivo_crashsdk_anr_catch_enable",
                0);
        int hprofEnable = PreferenceHelper.getInstance().getInt("vivo_crashsdk_hprof_enable",
                0);
        // The default is a JSON object whose sdk_list entries each have a name, a list of package
        // names and an sdktype of "0" or "1". CrashUtils.parseSdkList parses it further down.
        String sdkListJson = PreferenceHelper.getInstance().getString(
                "vivo_crashsdk_sdk_list", "{\n  \"sdk_list\": [\n    {\n      \"sdkname\": \"CrashSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.crashcollector\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"UpgradeSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.upgradelibrary\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"WarnSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.warnsdk\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VCardSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.vcard\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"ABTestSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.abtest\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VLogSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"vivo.util.VLog\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"AccountSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.evmerel.account.base\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"DownloadSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.dm\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"AnalyticsSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.analytics\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"SecuritySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.security\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"CommonWebView\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.webview\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"CommonLib\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.ic.imei\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.jsonparser\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.minidownload\"\n        },\n        {\n          \"pkgname\": \"com.vivo.ic.spmanager\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"SecKeySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.seckeysdk\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"IdentifySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.identifier\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VivoLiveSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.live\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"KxkSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.kxk.vv\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"UnionPaySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.unionsdk\"\n        },\n        {\n          \"pkgname\": \"com.vivo.union\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"VivoPlaySDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"pushSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.vivo.push\"\n        }\n      ],\n      \"sdktype\": \"0\"\n    },\n    {\n      \"sdkname\": \"lottie\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.airbnb.lottie\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Arouter\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.alibaba.android.arouter\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"sohuSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.sohu\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"MGTVSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.mgtv\"\n        },\n        {\n          \"pkgname\": \"com.hunantv\"\n        },\n        {\n          \"pkgname\": \"cn.com.iresearch.mgtv\"\n        },\n        {\n          \"pkgname\": \"com.yunfan.net\"\n        },\n        {\n          \"pkgname\": \"cn.com.mma.mobile\"\n        },\n        {\n          \"pkgname\": \"com.mgmi\"\n        },\n        {\n          \"pkgname\": \"mgadplus.com\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"LeLinkSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.hpplay\"\n        },\n        {\n          \"pkgname\": \"com.dd.plist\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"YYSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.yy\"\n        },\n        {\n          \"pkgname\": \"com.duowan.mobile\"\n        },\n        {\n          \"pkgname\": \"com.medialib.video\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"OKHttp3\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"okhttp3\"\n        },\n        {\n          \"pkgname\": \"okio\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"LuBanSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"top.zibin.luban\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"ImageLoader\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.imageloader.core\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"AspectJ\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"org.aspectj\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"WechatOpenSDK\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tencent.mm.opensdk\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Glide\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.bumptech.glide\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Reactive\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"io.reactivex.android\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"EventBus\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"org.greenrobot.eventbus\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"MMKV\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tencent.mmkv\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"Retrofit\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"retrofit2.converter.gson\"\n        },\n        {\n          \"pkgname\": \"retrofit2.adapter.rxjava2\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"UltraViewPager\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.tmall.ultraviewpager\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    },\n    {\n      \"sdkname\": \"stickyheadersrecyclerview\",\n      \"pkgname_list\": [\n        {\n          \"pkgname\": \"com.timehop.stickyheadersrecyclerview\"\n        }\n      ],\n      \"sdktype\": \"1\"\n    }\n  ]\n}");
        int backStartMergeLimit = PreferenceHelper.getInstance().getInt("vivo_crashsdk_back_start_merge_limit",
                10);
        int backStartReportInterval = PreferenceHelper.getInstance().getInt("vivo_crashsdk_back_start_report_interval",
                24);
        int defaultValueReport = PreferenceHelper.getInstance().getInt("vivo_crashsdk_default_value_report",
                1);
        int totalDmpTagSize = PreferenceHelper.getInstance().getInt("vivo_crashsdk_dmp_tag_size",
                10);
        // Same default rule JSON as the fallback in getStackCalRules. Change both together.
        String stackCalRulesJson = PreferenceHelper.getInstance().getString(
                "vivo_crashsdk_stack_cal_rules", "[{\"groupNumOfReplace\":0,\"minLineOfMerge\":-1,\"maxLineOfReplace\":-1,\"reg\":\"[ \\\\t\\\\f\\\\r]|\\\\d+|\\\\b\\\\d+\\\\b|[\\/;\uff1b\\\\':\\\\\\\"]\",\"replace\":\"\",\"id\":\"2\",\"priority\":1000},{\"groupNumOfReplace\":0,\"minLineOfMerge\":-1,\"maxLineOfReplace\":-1,\"reg\":\"at(\\\\s+)|\\\\(.*:[0-9]+\\\\)|(0x\\\\w+)|-[\\\\w-]*==|~~([\\\\w-]*)==|\\\\b\\\\d+(G?)(M?)(K?)B|\\\\+\\\\d+|\\\\s?\\\\{.*\\\\}\\\\s?|\\\\s?<.*>\\\\s?|\\\\s?\\\\[.*\\\\]\\\\s?|[@].*\\\\s?|#[0-9]+\\\\s?pc\\\\s?[0-9a-f]+|-.*==|~~(.*)==|\\\\s?[(]offset.*[)]\\\\s?|\\\\s?[(]BuildId.*[)]\\\\s?\",\"replace\":\"\",\"id\":\"1\",\"priority\":0}]");

        // The upload fields read from here on are the ones refreshConfig persists from
        // getNeedUpload through getCrashLogUploadLimitAn.
        int uploadNeed = PreferenceHelper.getInstance().getInt("vivo_crashsdk_upload_need",
                0);
        int uploadMaxCount = PreferenceHelper.getInstance().getInt("vivo_crashsdk_upload_max_count",
                3);
        int uploadMaxSize = PreferenceHelper.getInstance().getInt("vivo_crashsdk_upload_max_size",
                1024);
        int uploadTime = PreferenceHelper.getInstance().getInt("vivo_crashsdk_upload_time",
                30);
        int uploadFailedCount = PreferenceHelper.getInstance().getInt("vivo_crashsdk_upload_failed_count",
                10);
        // Defaults to -1 when refreshConfig has never written this key.
        int limitAn = PreferenceHelper.getInstance().getInt("vivo_crashsdk_crash_log_upload_limit_an", -1);
        // a new day resets the daily report counters
        if (launchTime != currentTime) {
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_background_reportTimes", 0);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_foreground_reportTimes", 0);
        }
        // Written after the comparison above, so the next call compares against this launch. It is
        // written on every call, not only when the day changed.
        PreferenceHelper.getInstance().putLong("vivo_crashsdk_launchTime", System.currentTimeMillis());
        // One apply after all the puts, the same put-then-apply order refreshConfig uses.
        PreferenceHelper.getInstance().apply();
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.setMaxForegroundTimes(foregroundmaxTimes);
        configInfo.setMaxBackTimes(backMaxTimes);
        configInfo.setRequestBaseTime(requestDealyBaseTime);
        configInfo.setHotStartInterval(hotStartInterval);
        configInfo.setHotStartEnable(hotStartEnable);
        configInfo.setAnrCatchEnable(anrCatchEnable);
        configInfo.setHprofEnable(hprofEnable);
        // The list parsed from preferences is added first, and loadDefaultSdkInfo runs after it.
        // refreshConfig installs its fetched object without this call.
        configInfo.addSdkInfos(CrashUtils.parseSdkList(sdkListJson));
        configInfo.loadDefaultSdkInfo();
        configInfo.setBackStartMergeLimit(backStartMergeLimit);
        configInfo.setBackStartReportInterval(backStartReportInterval);
        configInfo.setDefaultValueReport(defaultValueReport);
        // The dmp tag size goes into the upload-interval field. getDmpTagSize and refreshConfig
        // read it back from there, so all three must stay in step.
        configInfo.setUploadInterval(totalDmpTagSize);
        // If the stored rules parse to an empty list, getStackCalRules still falls back to the
        // built-in rules.
        configInfo.setStackAggCalRules(CrashUtils.parseRules(stackCalRulesJson));
        configInfo.setNeedUpload(uploadNeed);
        configInfo.setMaxUploadCount(uploadMaxCount);
        configInfo.setMaxUploadSize(uploadMaxSize);
        configInfo.setMaxUploadTime(uploadTime);
        configInfo.setMaxUploadFailedCount(uploadFailedCount);
        configInfo.setCrashLogUploadLimitAn(limitAn);
        // Assigns through getInstance, which is the same single instance as this. It replaces any
        // config refreshConfig installed earlier.
        CrashConfigManager.getInstance().config = configInfo;
        return configInfo;
    }

    /**
     * Any non-zero flag enables ANR catching, so 2 counts as on. With no config it is off,
     * matching the preference default 0.
     */
    public boolean isAnrCatchEnabled() {
        if (config == null) return false;
        return config.getAnrCatchEnable() != 0;
    }

    /**
     * Only exactly 1 enables hot start, so 2 counts as off. With no config it is on, matching the
     * preference default 1.
     */
    public boolean isHotStartEnabled() {
        if (config == null) return true;
        return config.getHotStartEnable() == 1;
    }

    /**
     * Treated like the ANR flag: any non-zero value turns it on, and with no config it is off.
     */
    public boolean isHprofEnabled() {
        if (config == null) return false;
        return config.getHprofEnable() != 0;
    }

    /**
     * Only 1 enables it, as with hot start. With no config it is on, matching the preference
     * default 1.
     */
    public boolean isDefaultValueReportEnabled() {
        if (config == null) return true;
        return config.getDefaultValueReport() == 1;
    }

    /**
     * When the last request's day value differs from today's, it calls fetchReportConfig on the
     * calling thread, persists each field under the keys loadConfig reads, and installs the
     * result. On a same-day call it changes nothing. Either way it returns the shared config,
     * which is still null on a same-day call if nothing has been installed in this process yet.
     */
    public ConfigInfo refreshConfig() {
        // A missing request time reads as 0 and goes through the same day conversion as the
        // current time.
        long lastTime = UploadUtils.getDayStartMillis(PreferenceHelper.getInstance().getLong(
                "vivo_crashsdk_request_config_time", 0L));
        long currentTime = UploadUtils.getDayStartMillis(System.currentTimeMillis());
        // the remote config is requested at most once a day
        if (lastTime != currentTime) {
            CrashReportClient client = new CrashReportClient();
            // The fetched object itself becomes the shared config, so its values are used exactly
            // as returned. No preference defaults are applied and loadDefaultSdkInfo is not
            // called, unlike in loadConfig.
            ConfigInfo configInfo = client.fetchReportConfig();
            int requestBaseTime = configInfo.getRequestBaseTime();
            int foregroundmaxTimes = configInfo.getMaxForegroundTimes();
            int backMaxTimes = configInfo.getMaxBackTimes();
            int hotStartInterval = configInfo.getHotStartInterval();
            int hotStartEnable = configInfo.getHotStartEnable();
            int anrCatchEnable = configInfo.getAnrCatchEnable();
            int hprofEnable = configInfo.getHprofEnable();
            int backStartMergeLimit = configInfo.getBackStartMergeLimit();
            int backStartReportInterval = configInfo.getBackStartReportInterval();
            int defaultValueReport = configInfo.getDefaultValueReport();
            int totalDmpTagSize = configInfo.getUploadInterval();
            // The SDK list and the rules are saved as strings, so loadConfig can parse them with
            // CrashUtils on a later start.
            String sdkListJson = configInfo.getSdkInfoString();
            String stackCalRulesJson = configInfo.getStackAggCalRulesString();
            // Recorded whatever values came back, so later calls on the same day skip the fetch.
            PreferenceHelper.getInstance().putLong("vivo_crashsdk_request_config_time", System.currentTimeMillis());
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_back_maxTimes", backMaxTimes);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_foregroundmaxTimes", foregroundmaxTimes);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_request_dealy_base_time", requestBaseTime);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_hot_start_interval", hotStartInterval);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_hot_start_enable", hotStartEnable);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_anr_catch_enable", anrCatchEnable);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_hprof_enable", hprofEnable);
            PreferenceHelper.getInstance().putString("vivo_crashsdk_sdk_list", sdkListJson);
            PreferenceHelper.getInstance().putString("vivo_crashsdk_stack_cal_rules", stackCalRulesJson);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_back_start_merge_limit", backStartMergeLimit);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_back_start_report_interval", backStartReportInterval);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_default_value_report", defaultValueReport);
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_dmp_tag_size", totalDmpTagSize);
            // The upload fields are read straight from configInfo rather than through locals.
            // Their keys match the ones loadConfig reads in its upload section.
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_upload_need", configInfo.getNeedUpload());
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_upload_max_count", configInfo.getMaxUploadCount());
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_upload_max_size", configInfo.getMaxUploadSize());
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_upload_time", configInfo.getMaxUploadTime());
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_upload_failed_count", configInfo.getMaxUploadFailedCount());
            PreferenceHelper.getInstance().putInt("vivo_crashsdk_crash_log_upload_limit_an", configInfo.getCrashLogUploadLimitAn());
            // A single apply covers all the puts above, including the request time.
            PreferenceHelper.getInstance().apply();
            CrashConfigManager.getInstance().config = configInfo;
        }
        // Returns through the holder, the same instance as this, so a same-day call gives back
        // whatever loadConfig or an earlier fetch installed.
        return SingletonHolder.getInstance().config;
    }
}
