/*
 * Collects the values for one find-network record: scanned eid, public key, key id, secure base
 * id, eid list, location result, Bluetooth MAC, sn, eid length and device type. Unlike the
 * Gson-mapped classes beside it, it carries no serialization annotations. It does not extend
 * BaseJsonData, so it has no message or status. Each field is set and read only through plain
 * setters and getters with no validation, so the strings and the list stay null and the two ints
 * stay 0 until set.
 */
package com.vivo.findphone.findnetwork.data;

import com.vivo.findphone.baselibrary.data.LocationResultData;

import java.util.List;

public class FindNetWorkInfo {

    /**
     * 这个eid是扫描的
     */
    private String mScannedEid;

    /**
     * 公钥
     */
    private String mPk;

    /**
     * Key identifier kept as passed in; nothing here ties it to the public key or to the eid list.
     */
    private String mKeyId;

    /**
     * secureBaseId
     */
    private String mSecureBaseId;

    /**
     * eid列表
     */
    private List<String> mEidList;

    /**
     * 定位数据
     */
    private LocationResultData mLocationResultData;

    /**
     * 网络查找 蓝牙设备mac地址
     */
    private String mac;

    /**
     * 网络查找 sn
     */
    private String sn;

    /**
     * 网络查找 eid长度
     */
    private int mEidLength;

    /**
     * 网络查找 设备类型
     */
    private int mFindNetWorkDeviceType;

    public int getEidLength() {
        return mEidLength;
    }

    public List<String> getEidList() {
        return mEidList;
    }

    public int getFindNetWorkDeviceType() {
        return mFindNetWorkDeviceType;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public LocationResultData getLocationResultData() {
        return mLocationResultData;
    }

    public String getMac() {
        return mac;
    }

    public String getPk() {
        return mPk;
    }

    public String getScannedEid() {
        return mScannedEid;
    }

    public String getSecureBaseId() {
        return mSecureBaseId;
    }

    public String getSn() {
        return sn;
    }

    public void setEidLength(int eidLength) {
        this.mEidLength = eidLength;
    }

    public void setEidList(List<String> eidList) {
        this.mEidList = eidList;
    }

    public void setFindNetWorkDeviceType(int findNetWorkDeviceType) {
        this.mFindNetWorkDeviceType = findNetWorkDeviceType;
    }

    public void setKeyId(String keyId) {
        this.mKeyId = keyId;
    }

    public void setLocationResultData(LocationResultData locationResultData) {
        this.mLocationResultData = locationResultData;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public void setScannedEid(String scannedEid) {
        this.mScannedEid = scannedEid;
    }

    public void setSecureBaseId(String secureBaseId) {
        this.mSecureBaseId = secureBaseId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Prints six fields only; mac, sn, eid length and device type do not appear in the text, so
     * log output built from it will not show them.
     */
    @Override
    public String toString() {
        return "FindNetWorkInfo{" +
                "mScannedEid='" + mScannedEid + '\'' +
                ", mPk='" + mPk + '\'' +
                ", mKeyId='" + mKeyId + '\'' +
                ", mSecureBaseId='" + mSecureBaseId + '\'' +
                ", mEidList=" + mEidList +
                ", mLocationResultData=" + mLocationResultData +
                '}';
    }
}
