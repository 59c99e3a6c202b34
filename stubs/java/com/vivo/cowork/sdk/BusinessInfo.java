// Stands in for the cowork SDK's (com.vivo.cowork) description of the app's business with the
// nearby-device service.
package com.vivo.cowork.sdk;

public class BusinessInfo {
    private final int businessId;
    private final int deviceTypes;
    private final int connectTypes;
    private final String packageName;
    private boolean sameAccount = true;
    private int deviceSource;
    private int safetyConnTypes;
    private int pairConnTypes;

    public BusinessInfo(int businessId, int deviceTypes, int connectTypes, String packageName) {
        this.businessId = businessId;
        this.deviceTypes = deviceTypes;
        this.connectTypes = connectTypes;
        this.packageName = packageName;
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getDeviceTypes() {
        return deviceTypes;
    }

    public int getConnectTypes() {
        return connectTypes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSameAccount(boolean sameAccount) {
        this.sameAccount = sameAccount;
    }

    public void setDeviceSource(int deviceSource) {
        this.deviceSource = deviceSource;
    }

    public void setSafetyConnTypes(int safetyConnTypes) {
        this.safetyConnTypes = safetyConnTypes;
    }

    public void setPairConnTypes(int pairConnTypes) {
        this.pairConnTypes = pairConnTypes;
    }

    @Override
    public String toString() {
        return "BusinessInfo{business=" + businessId + ", devices=" + deviceTypes + ", connectTypes=" + connectTypes
                + ", package=" + packageName + "}";
    }
}
