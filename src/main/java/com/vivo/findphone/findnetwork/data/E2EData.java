/*
 * Holds the values for one end-to-end encryption record: a scanned eid, a public key, a key id, an
 * eid list, a Bluetooth MAC address, an integer device type and a location result. It inherits the
 * message and status fields from BaseJsonData. Every field is read and written only through plain
 * getters and setters with no checks, so strings, the list and the location stay null and the
 * device type stays 0 until set. toString prints all seven of its own fields but not the inherited
 * message and status.
 */
package com.vivo.findphone.findnetwork.data;

import com.vivo.findphone.baselibrary.data.LocationResultData;

import java.util.List;

/**
 * E2E加密方案数据
 */
public class E2EData extends BaseJsonData {

    /**
     * 这个eid是扫描的
     */
    private String mScannedEid;

    /**
     * 公钥
     */
    private String mPk;

    /**
     * Key identifier stored exactly as given; no format or length is enforced here.
     */
    private String mKeyId;

    /**
     * eid列表
     */
    private List<String> mEidList;

    /**
     * 蓝牙mac地址
     */
    private String mMac;

    /**
     * 设备类型
     */
    private int mDeviceType;

    /**
     * 定位数据
     */
    private LocationResultData mLocationResultData;

    public int getDeviceType() {
        return mDeviceType;
    }

    public List<String> getEidList() {
        return mEidList;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public LocationResultData getLocationResultData() {
        return mLocationResultData;
    }

    public String getMac() {
        return mMac;
    }

    public String getPk() {
        return mPk;
    }

    public String getScannedEid() {
        return mScannedEid;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setEidList(List<String> eidList) {
        this.mEidList = eidList;
    }

    public void setKeyId(String keyId) {
        this.mKeyId = keyId;
    }

    public void setLocationResultData(LocationResultData locationResultData) {
        this.mLocationResultData = locationResultData;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public void setScannedEid(String scannedEid) {
        this.mScannedEid = scannedEid;
    }

    @Override
    public String toString() {
        return "E2EData{" +
                "mScannedEid='" + mScannedEid + '\'' +
                ", mPk='" + mPk + '\'' +
                ", mKeyId='" + mKeyId + '\'' +
                ", mEidList=" + mEidList +
                ", mMac='" + mMac + '\'' +
                ", mDeviceType=" + mDeviceType +
                ", mLocationResultData=" + mLocationResultData +
                '}';
    }
}
