/*
 * Holds the crash collector's settings as plain fields: integer limits, intervals and switches,
 * two JSON strings kept beside their parsed lists, and a list of SdkInfo entries that map SDK
 * names to package names. The scalar fields and the two JSON strings are written only through
 * setters and read back through getters; the class checks and converts nothing, so an int field
 * stays 0 until set. Within this class the SDK list starts empty and is only appended to:
 * addSdkInfos adds caller-supplied entries, and loadDefaultSdkInfo adds entries parsed from a
 * built-in JSON document by CrashUtils.parseSdkList.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.utils.CrashUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so a new instance has every int at 0, both JSON strings null, and
 * both lists empty but non-null.
 */
public class ConfigInfo {
    /**
     * No rule in this class bounds this value; it is only stored, returned by getMaxBackTimes and
     * printed by toString.
     */
    private int maxBackTimes;

    /**
     * Set and read the same way as maxBackTimes; the class sets up no link between the two values,
     * so each must be configured on its own.
     */
    private int maxForegroundTimes;

    /**
     * 请求周期的刻度时间
     */
    private int requestBaseTime;

    /**
     * 热启的时间间隔
     */
    private int hotStartInterval;

    /**
     * 热启开关
     */
    private int hotStartEnable;

    /**
     * ANR开关
     */
    private int anrCatchEnable;

    /**
     * 是否开启hprof
     */
    private int hprofEnable;

    /**
     * SDKInfo json
     */
    private String sdkInfoString;

    /**
     * SDKInfo 列表
     */
    private List<SdkInfo> sdkInfoList = new ArrayList<>();

    /**
     * 是否需要上报
     */
    private int needUpload;

    /**
     * 最大上报大小
     */
    private int maxUploadSize;
    /**
     * 最大上报个数
     */
    private int maxUploadCount;

    /**
     * 最大上报失败次数
     */
    private int maxUploadFailedCount;

    /**
     * No unit is fixed in this class; the int is kept exactly as passed to setMaxUploadTime.
     */
    private int maxUploadTime;

    /**
     * 日志上传的日志级别
     */
    private int crashLogUploadLimitAn;

    /**
     * stackAggCalRules json
     */
    private String stackAggCalRulesString;

    /**
     * stackAggCalRules 列表
     */
    private List stackAggCalRules = new ArrayList<>();
    /**
     * 后台触发量
     */
    private int backStartMergeLimit;

    /**
     * 后台启动上报周期
     */
    private int backStartReportInterval;

    /**
     * Int kept as given by setDefaultValueReport; no default other than 0 is applied here.
     */
    private int defaultValueReport;

    /**
     * Read and written only through setUploadInterval and getUploadInterval; as with the other
     * intervals, its unit is not defined by this class.
     */
    private int uploadInterval;

    /**
     * Switches are stored as plain ints rather than booleans, so any value is accepted unchecked,
     * and this class gives no particular value a meaning.
     */
    public void setAnrCatchEnable(int anrCatchEnable) {
        this.anrCatchEnable = anrCatchEnable;
    }

    public int getAnrCatchEnable() {
        return anrCatchEnable;
    }

    /**
     * Returns 0 when setBackStartMergeLimit has not been called.
     */
    public int getBackStartMergeLimit() {
        return backStartMergeLimit;
    }

    /**
     * Stored unchecked; the class does not map the int to any log level or validate its range.
     */
    public void setCrashLogUploadLimitAn(int crashLogUploadLimitAn) {
        this.crashLogUploadLimitAn = crashLogUploadLimitAn;
    }

    public int getCrashLogUploadLimitAn() {
        return crashLogUploadLimitAn;
    }

    /**
     * Returns 0 unless setDefaultValueReport was called first.
     */
    public int getDefaultValueReport() {
        return defaultValueReport;
    }

    /**
     * Any int is accepted, including negative values; no on/off normalisation happens here.
     */
    public void setHotStartEnable(int hotStartEnable) {
        this.hotStartEnable = hotStartEnable;
    }

    /**
     * Stored as given; a zero or negative interval is not rejected.
     */
    public void setHotStartInterval(int hotStartInterval) {
        this.hotStartInterval = hotStartInterval;
    }

    public int getHotStartInterval() {
        return hotStartInterval;
    }

    /**
     * No check against maxForegroundTimes or any other limit is made when storing.
     */
    public void setMaxBackTimes(int maxBackTimes) {
        this.maxBackTimes = maxBackTimes;
    }

    public int getMaxBackTimes() {
        return maxBackTimes;
    }

    /**
     * Returns 0 until setMaxForegroundTimes is called.
     */
    public int getMaxForegroundTimes() {
        return maxForegroundTimes;
    }

    /**
     * Returns 0 until setMaxUploadCount is called, so code that reads it cannot tell "unset" from
     * an explicit 0.
     */
    public int getMaxUploadCount() {
        return maxUploadCount;
    }

    /**
     * No lower or upper bound is enforced; a negative or zero value is kept as is.
     */
    public void setMaxUploadSize(int maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    public int getMaxUploadSize() {
        return maxUploadSize;
    }

    /**
     * Stored unchecked like the other int switches.
     */
    public void setNeedUpload(int needUpload) {
        this.needUpload = needUpload;
    }

    /**
     * Stored as given; the class does not derive any other interval from this base value.
     */
    public void setRequestBaseTime(int requestBaseTime) {
        this.requestBaseTime = requestBaseTime;
    }

    public int getRequestBaseTime() {
        return requestBaseTime;
    }

    /**
     * Returns the field itself as a raw List, not a copy, so changes the caller makes show up in
     * this config. Its elements are the SdkInfo objects appended by addSdkInfos and
     * loadDefaultSdkInfo.
     */
    public List getSdkInfoList() {
        return sdkInfoList;
    }

    /**
     * Returns the stored JSON text unchanged; this class never parses it into sdkInfoList, so the
     * string and the list can disagree.
     */
    public String getSdkInfoString() {
        return sdkInfoString;
    }

    /**
     * Labels carry an m prefix and differ from the field names in places, such as mRequsetBaseTime
     * and mSDKInfoList, so log searches must use these labels. Both lists are printed through
     * their own toString, which calls SdkInfo.toString for each SdkInfo element.
     */
    @Override
    public String toString() {
        return "ConfigInfo{" +
                "mMaxBackTimes=" + maxBackTimes +
                ", mMaxForegroundTimes=" + maxForegroundTimes +
                ", mRequsetBaseTime=" + requestBaseTime +
                ", mHotStartInterval=" + hotStartInterval +
                ", mHotStartEnable=" + hotStartEnable +
                ", mAnrCatchEnable=" + anrCatchEnable +
                ", mHprofEnable=" + hprofEnable +
                ", mSDKInfoString='" + sdkInfoString + '\'' +
                ", mSDKInfoList=" + sdkInfoList +
                ", mNeedUpload=" + needUpload +
                ", mMaxUploadSize=" + maxUploadSize +
                ", mMaxUploadCount=" + maxUploadCount +
                ", mMaxUploadFailedCount=" + maxUploadFailedCount +
                ", mMaxUploadTime=" + maxUploadTime +
                ", mCrashLogUploadLimitAn=" + crashLogUploadLimitAn +
                ", mStackAggCalRulesString='" + stackAggCalRulesString + '\'' +
                ", mStackAggCalRules=" + stackAggCalRules +
                ", mBackStartMergeLimit=" + backStartMergeLimit +
                ", mBackStartReportInterval=" + backStartReportInterval +
                ", mDefaultValueReport=" + defaultValueReport +
                '}';
    }

    /**
     * Returns the current list reference, which is null if setStackAggCalRules was passed null.
     */
    public List getStackAggCalRules() {
        return stackAggCalRules;
    }

    /**
     * Returns the raw JSON text; this class never derives stackAggCalRules from it, so the two are
     * kept in step only by whoever sets them.
     */
    public String getStackAggCalRulesString() {
        return stackAggCalRulesString;
    }

    /**
     * Only stores the text; sdkInfoList is not refreshed from it here.
     */
    public void setSdkInfoString(String sdkInfoString) {
        this.sdkInfoString = sdkInfoString;
    }

    /**
     * Replaces the list reference rather than copying or appending, so the caller's list becomes
     * shared with this config, and a null argument is kept as null.
     */
    public void setStackAggCalRules(List stackAggCalRules) {
        this.stackAggCalRules = stackAggCalRules;
    }

    /**
     * Stored as given; no relation to backStartMergeLimit or any other interval is enforced.
     */
    public void setBackStartReportInterval(int backStartReportInterval) {
        this.backStartReportInterval = backStartReportInterval;
    }

    /**
     * Returns 0 when the interval was never set.
     */
    public int getBackStartReportInterval() {
        return backStartReportInterval;
    }

    /**
     * No validation; the value is just kept for getDefaultValueReport.
     */
    public void setDefaultValueReport(int defaultValueReport) {
        this.defaultValueReport = defaultValueReport;
    }

    /**
     * Stored as given; zero and negative values are accepted.
     */
    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    /**
     * Returns the raw int last passed to setHotStartEnable, or 0 if none was passed.
     */
    public int getHotStartEnable() {
        return hotStartEnable;
    }

    /**
     * Stored unchecked like the other int switches; the class attaches no meaning to particular
     * values.
     */
    public void setHprofEnable(int hprofEnable) {
        this.hprofEnable = hprofEnable;
    }

    public int getHprofEnable() {
        return hprofEnable;
    }

    /**
     * No check against maxBackTimes is made.
     */
    public void setMaxForegroundTimes(int maxForegroundTimes) {
        this.maxForegroundTimes = maxForegroundTimes;
    }

    /**
     * Any int is kept, including 0 and negatives.
     */
    public void setMaxUploadCount(int maxUploadCount) {
        this.maxUploadCount = maxUploadCount;
    }

    /**
     * Stored as given; this class keeps no running count of failures to compare against it.
     */
    public void setMaxUploadFailedCount(int maxUploadFailedCount) {
        this.maxUploadFailedCount = maxUploadFailedCount;
    }

    /**
     * Returns 0 until setMaxUploadFailedCount is called.
     */
    public int getMaxUploadFailedCount() {
        return maxUploadFailedCount;
    }

    /**
     * No unit conversion or range check is done.
     */
    public void setMaxUploadTime(int maxUploadTime) {
        this.maxUploadTime = maxUploadTime;
    }

    public int getMaxUploadTime() {
        return maxUploadTime;
    }

    /**
     * Returns 0 until setNeedUpload is called.
     */
    public int getNeedUpload() {
        return needUpload;
    }

    /**
     * Appends rather than replaces, so entries added by an earlier call or by loadDefaultSdkInfo
     * stay, and a repeated entry is kept twice. The parameter is a raw List, so the compiler does
     * not check that its elements are SdkInfo.
     */
    public void addSdkInfos(List sdkInfoList) {
        // The null check keeps addAll from throwing NullPointerException; the empty check only
        // skips a call that would add nothing.
        if (sdkInfoList != null && !sdkInfoList.isEmpty()) {
            this.sdkInfoList.addAll(sdkInfoList);
        }
    }

    /**
     * Only stores the text; stackAggCalRules is left untouched.
     */
    public void setStackAggCalRulesString(String stackAggCalRulesString) {
        this.stackAggCalRulesString = stackAggCalRulesString;
    }

    /**
     * Any int is accepted without a bound.
     */
    public void setBackStartMergeLimit(int backStartMergeLimit) {
        this.backStartMergeLimit = backStartMergeLimit;
    }

    /**
     * 解析默认的SDKInfo配置JSON，并加入{@link #sdkInfoList}
     */
    public void loadDefaultSdkInfo() {
        // The JSON below is handed to CrashUtils.parseSdkList. It is a sdk_list array whose
        // objects hold an sdkname, a pkgname_list of objects with one pkgname each, and an sdktype
        // given as a string. Entries of type "0" come before those of type "1". An entry may list
        // several pkgname objects, so one SdkInfo can cover more than one package name.
        String current_config = "{\n" +
                "  \"sdk_list\": [\n" +
                "    {\n" +
                "      \"sdkname\": \"CrashSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.crashcollector\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"UpgradeSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.upgradelibrary\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"WarnSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.warnsdk\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"VCardSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.vcard\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"ABTestSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.abtest\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"VLogSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"vivo.util.VLog\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"AccountSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.evmerel.account.base\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"DownloadSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.dm\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"AnalyticsSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.analytics\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"SecuritySDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.security\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"CommonWebView\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.webview\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"CommonLib\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.imei\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.jsonparser\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.minidownload\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.ic.spmanager\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"SecKeySDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.seckeysdk\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"IdentifySDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.identifier\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"VivoLiveSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.live\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"KxkSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.kxk.vv\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"UnionPaySDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.unionsdk\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.union\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"VivoPlaySDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"pushSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.vivo.push\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"lottie\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.airbnb.lottie\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"Arouter\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.alibaba.android.arouter\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"sohuSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.sohu\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"MGTVSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.mgtv\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.hunantv\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"cn.com.iresearch.mgtv\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.yunfan.net\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"cn.com.mma.mobile\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.mgmi\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"mgadplus.com\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"LeLinkSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.hpplay\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.dd.plist\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"YYSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.yy\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.duowan.mobile\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"com.medialib.video\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"OKHttp3\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"okhttp3\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"okio\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"LuBanSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"top.zibin.luban\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"ImageLoader\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.imageloader.core\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"AspectJ\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"org.aspectj\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"WechatOpenSDK\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.tencent.mm.opensdk\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"Glide\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.bumptech.glide\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"Reactive\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"io.reactivex.android\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"EventBus\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"org.greenrobot.eventbus\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"MMKV\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.tencent.mmkv\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"Retrofit\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"retrofit2.converter.gson\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"pkgname\": \"retrofit2.adapter.rxjava2\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"UltraViewPager\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.tmall.ultraviewpager\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"sdkname\": \"stickyheadersrecyclerview\",\n" +
                "      \"pkgname_list\": [\n" +
                "        {\n" +
                "          \"pkgname\": \"com.timehop.stickyheadersrecyclerview\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"sdktype\": \"1\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        // The text is parsed again on every call, and each call appends again, so calling this
        // method twice adds every default entry twice.
        List<SdkInfo> def = CrashUtils.parseSdkList(current_config);
        // The result is checked for null and empty before use, so a null or empty parse result
        // leaves sdkInfoList unchanged instead of throwing.
        if (def != null && !def.isEmpty()) {
            // The defaults are added after any entries already present, so they follow entries
            // added earlier through addSdkInfos.
            sdkInfoList.addAll(def);
        }
    }
}
