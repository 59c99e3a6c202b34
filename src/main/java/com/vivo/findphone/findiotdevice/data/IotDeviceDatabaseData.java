/*
 * Holds one IoT device record: a MAC address, mSn, an alias, a status string and an integer ring
 * status. Each field is set and read through its own accessor, and no value is checked.
 */
package com.vivo.findphone.findiotdevice.data;

public class IotDeviceDatabaseData {

    private String mMacAddress;
    private String mSn;
    private String mAlias;
    private String mStatus;
    /**
     * Stays 0 until setRingStatus is called, and the string form does not include it.
     */
    private int mRingStatus;


    public String getAlias() {
        return mAlias;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public int getRingStatus() {
        return mRingStatus;
    }

    public String getSn() {
        return mSn;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public void setRingStatus(int ringStatus) {
        mRingStatus = ringStatus;
    }

    public void setSn(String sn) {
        mSn = sn;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // Each string value is wrapped in single quotes, so a null field prints as 'null' instead
        // of being skipped.
        return "IotDeviceDatabaseData{" +
                "mMacAddress='" + mMacAddress + '\'' +
                ", mSn='" + mSn + '\'' +
                ", mAlias='" + mAlias + '\'' +
                ", mStatus='" + mStatus + '\'' +
                '}';
    }
}
