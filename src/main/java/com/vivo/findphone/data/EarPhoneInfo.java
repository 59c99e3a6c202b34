package com.vivo.findphone.data;

/**
 * An earphone that the earbud feature reports: its Bluetooth MAC, serial number and whether it
 * is connected now.
 */
public class EarPhoneInfo {
    /**
     * All fields stay null or false until set; nothing here is checked or parsed.
     */
    private String mac;
    private String sn;
    private boolean connected;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
