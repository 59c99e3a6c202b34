/*
 * Holds the settings for initialising a client as a mutable bean that callers fill through
 * constructors and setters and then read back through getters. The constructors set the business
 * id, device source, device types and connect types. The safety and pair connect types start at 0
 * and are set only through their own setters. toString prints every field in one line for logging.
 */
package com.vivo.proxy.sdk;

public class DdsInitParams {
    private int mBusinessId;//业务ID
    private int mDeviceSource;
    private int mDeviceTypes;
    private int mConnectTypes;
    private boolean mIsAutoDisconnectService;
    private boolean mIsSameAccount;
    private int mSafetyConnTypes;
    private int mPairConnTypes;

    /**
     * Delegates to the four-argument constructor with a device source of 3, so callers that leave
     * out the source get that value.
     */
    public DdsInitParams(int businessId, int deviceTypes, int connectTypes) {
        this(businessId, 3, deviceTypes, connectTypes);
    }

    /**
     * Both boolean flags start as true here, while the safety and pair connect types keep Java's
     * default of 0 until their setters run.
     */
    public DdsInitParams(int businessId, int deviceSource, int deviceTypes, int connectTypes) {
        this.mBusinessId = businessId;
        this.mDeviceSource = deviceSource;
        this.mDeviceTypes = deviceTypes;
        this.mConnectTypes = connectTypes;
        this.mIsAutoDisconnectService = true;
        this.mIsSameAccount = true;
    }

    public int getBusinessId() {
        return this.mBusinessId;
    }

    public int getConnectTypes() {
        return this.mConnectTypes;
    }

    public int getDeviceSource() {
        return this.mDeviceSource;
    }

    public int getDeviceTypes() {
        return this.mDeviceTypes;
    }

    public boolean getIsAutoDisconnectService() {
        return this.mIsAutoDisconnectService;
    }

    public boolean getIsSameAccount() {
        return this.mIsSameAccount;
    }

    public int getPairConnTypes() {
        return this.mPairConnTypes;
    }

    public int getSafetyConnTypes() {
        return this.mSafetyConnTypes;
    }

    public void setBusinessId(int businessId) {
        this.mBusinessId = businessId;
    }

    /**
     * Writes the field that getPairConnTypes returns, even though this setter's name does not
     * match the field or the getter.
     */
    public void setConnPairType(int connTypes) {
        this.mPairConnTypes = connTypes;
    }

    public void setConnectTypes(int connectTypes) {
        this.mConnectTypes = connectTypes;
    }

    public void setDeviceSource(int deviceSource) {
        this.mDeviceSource = deviceSource;
    }

    public void setDeviceTypes(int deviceTypes) {
        this.mDeviceTypes = deviceTypes;
    }

    public void setIsAutoDisconnectService(boolean isAutoDisconnectService) {
        this.mIsAutoDisconnectService = isAutoDisconnectService;
    }

    public void setIsSameAccount(boolean isSameAccount) {
        this.mIsSameAccount = isSameAccount;
    }

    public void setSafetyConnTypes(int connTypes) {
        this.mSafetyConnTypes = connTypes;
    }

    @Override
    public String toString() {
        // The safety and pair fields are printed under the labels mConnSafetyTypes and
        // mConnPairTypes rather than their field names, so searches of the log output must use
        // those labels.
        return "DdsInitParams{mBusinessId=" + this.mBusinessId + ", mDeviceSource=" + this.mDeviceSource + ", mDeviceTypes=" + this.mDeviceTypes + ", mConnectTypes=" + this.mConnectTypes + ", mIsAutoDisconnectService=" + this.mIsAutoDisconnectService + ", mIsSameAccount=" + this.mIsSameAccount + ", mConnSafetyTypes=" + this.mSafetyConnTypes + ", mConnPairTypes=" + this.mPairConnTypes + '}';
    }
}
