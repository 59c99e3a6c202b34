// Stands in for the cowork SDK's (com.vivo.cowork) extra data of a classic bluetooth connection.
package com.vivo.cowork.bean.conn;

public class CoworkBRConnExtraInfo {
    private final String mac;

    public CoworkBRConnExtraInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
