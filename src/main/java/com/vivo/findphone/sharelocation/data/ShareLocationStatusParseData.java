package com.vivo.findphone.sharelocation.data;

/**
 * Holds the sharing status returned for a device. It carries the device flag, model and custom
 * name, plus a system token and an encrypted token. Two integer settings, share-location status
 * and accept-stranger-share, read 0 until set.
 */
public class ShareLocationStatusParseData extends BaseJsonParseData {

    private String mDeviceFlag;
    private String mDeviceModel;
    private String mDeviceCustomizeName;
    private String mSysToken;
    /**
     * Named EncryptToken here, while RefreshTokenParseData uses EncryptedToken; callers must use
     * each class's own accessor names.
     */
    private String mEncryptToken;
    /**
     * Unlike FamilyInfoBean's statuses, no value of this field is interpreted anywhere in this
     * code.
     */
    private int mShareLocationStatus;
    private int mAcceptStrangerShare;

    public ShareLocationStatusParseData() {
    }

    public int getAcceptStrangerShare() {
        return mAcceptStrangerShare;
    }

    public String getDeviceCustomizeName() {
        return mDeviceCustomizeName;
    }

    public String getDeviceFlag() {
        return mDeviceFlag;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getEncryptToken() {
        return mEncryptToken;
    }

    public int getShareLocationStatus() {
        return mShareLocationStatus;
    }

    public String getSysToken() {
        return mSysToken;
    }

    public void setAcceptStrangerShare(int acceptStrangerShare) {
        mAcceptStrangerShare = acceptStrangerShare;
    }

    public void setDeviceCustomizeName(String deviceCustomizeName) {
        mDeviceCustomizeName = deviceCustomizeName;
    }

    public void setDeviceFlag(String deviceFlag) {
        mDeviceFlag = deviceFlag;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public void setEncryptToken(String encryptToken) {
        mEncryptToken = encryptToken;
    }

    public void setShareLocationStatus(int shareLocationStatus) {
        mShareLocationStatus = shareLocationStatus;
    }

    public void setSysToken(String sysToken) {
        mSysToken = sysToken;
    }
}
