// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the
// process-wide settings that the SDK is set up with.
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.aisdk.base.ISecurityCipher;

public class SdkGlobalHolder {
    private static final SdkGlobalHolder INSTANCE = new SdkGlobalHolder();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private ISecurityCipher securityCipher;
    private String userId;
    private String appId;
    private String appKey;
    private String packageName;
    private String imei;
    private String vaid;
    private String oaid;
    private int pid;
    private int certifyCode;
    private boolean certified;
    private boolean stat;
    private boolean locationEnable;
    private boolean apiStatEnable;
    private boolean netEnable;
    private Boolean imeiEnable;
    private Boolean vaidEnable;
    private Boolean oaidEnable;

    public static SdkGlobalHolder getInstance() {
        return INSTANCE;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public ISecurityCipher getSecurityCipher() {
        return securityCipher;
    }

    public void setupSecurityCipher(ISecurityCipher securityCipher) {
        this.securityCipher = securityCipher;
    }

    public String getUserId() {
        return userId;
    }

    public void setupUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setCertifyCode(int certifyCode) {
        this.certifyCode = certifyCode;
    }


    public void setCertified(boolean certified) {
        this.certified = certified;
    }


    public void setStat(boolean stat) {
        this.stat = stat;
    }

    public void setLocationEnable(boolean locationEnable) {
        this.locationEnable = locationEnable;
    }


    public void setApiStatEnable(boolean apiStatEnable) {
        this.apiStatEnable = apiStatEnable;
    }

    public boolean isApiStatEnable() {
        return apiStatEnable;
    }

    public void setNetEnable(boolean netEnable) {
        this.netEnable = netEnable;
    }


    public void setImeiEnable(Boolean enable) {
        this.imeiEnable = enable;
    }

    public void setVaidEnable(Boolean enable) {
        this.vaidEnable = enable;
    }

    public void setOaidEnable(Boolean enable) {
        this.oaidEnable = enable;
    }
}
