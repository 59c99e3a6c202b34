/*
 * Carries the outcome of checking an IoT command: the device type and MAC address it applies to, a
 * location gap, whether the check passed and whether ringing is forced. These sit on top of the
 * message and status from BaseJsonData.
 */
package com.vivo.findphone.findiotdevice.data;

public class IotCmdValidCheckData extends BaseJsonData {
    private int mDeviceType;
    private String mMacAddress;
    private long mLocationGap;
    /**
     * This defaults to false, so an instance whose result was never set reads as not passed.
     */
    private boolean mCmdValidPassed;
    private boolean mIsForceRing;

    public int getDeviceType() {
        return mDeviceType;
    }

    public long getLocationGap() {
        return mLocationGap;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public boolean isCmdValidPassed() {
        return mCmdValidPassed;
    }

    public boolean isIsForceRing() {
        return mIsForceRing;
    }

    public void setCmdValidPassed(boolean cmdValidPassed) {
        this.mCmdValidPassed = cmdValidPassed;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setIsForceRing(boolean isForceRing) {
        this.mIsForceRing = isForceRing;
    }

    public void setLocationGap(long locationGap) {
        this.mLocationGap = locationGap;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

}
