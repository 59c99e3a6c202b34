// Stands in for the dds proxy SDK's (com.vivo.proxy) record of the three ids of one nearby device:
// its bluetooth id, its vdfs id and its connection-center id.
package com.vivo.proxy.bean;

public class DdsDeviceIdInfo {
    private final String bleDeviceId;
    private String vdfsDeviceId;
    private String connCenterId;

    public DdsDeviceIdInfo(String bleDeviceId, String vdfsDeviceId, String connCenterId) {
        this.bleDeviceId = bleDeviceId;
        this.vdfsDeviceId = vdfsDeviceId;
        this.connCenterId = connCenterId;
    }

    public String getBleDeviceId() {
        return bleDeviceId;
    }

    public String getVdfsDeviceId() {
        return vdfsDeviceId;
    }

    public void setVdfsDeviceId(String vdfsDeviceId) {
        this.vdfsDeviceId = vdfsDeviceId;
    }

    public String getConnCenterId() {
        return connCenterId;
    }

    public void setConnCenterId(String connCenterId) {
        this.connCenterId = connCenterId;
    }

    @Override
    public String toString() {
        return "DdsDeviceIdInfo{b=" + (bleDeviceId != null) + ", v=" + (vdfsDeviceId != null) + ", c=" + (connCenterId != null) + "}";
    }
}
