/*
 * One entry of the eid response list. Gson maps the JSON keys keyId, eidList, mac and deviceType
 * onto the four fields through the @SerializedName strings, so renaming a Java field leaves
 * parsing unchanged but editing an annotation string changes which JSON key is read. A key absent
 * from the JSON leaves its field null, or 0 for the device type.
 */
package com.vivo.findphone.findnetwork.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EidInfo {

    /**
     * keyId
     */
    @SerializedName("keyId")
    private String mKeyId;

    /**
     * eid列表
     */
    @SerializedName("eidList")
    private List<String> mEidList;

    /**
     * 蓝牙mac地址
     */
    @SerializedName("mac")
    private String mMac;

    /**
     * 设备类型
     */
    @SerializedName("deviceType")
    private int mDeviceType;


    public int getDeviceType() {
        return mDeviceType;
    }

    public List<String> getEidList() {
        return mEidList;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public String getMac() {
        return mMac;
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

    public void setMac(String mac) {
        this.mMac = mac;
    }

    @Override
    public String toString() {
        return "E2EData{" +
                ", mKeyId='" + mKeyId + '\'' +
                ", mEidList=" + mEidList +
                ", mMac='" + mMac + '\'' +
                ", mDeviceType=" + mDeviceType +
                '}';
    }
}
