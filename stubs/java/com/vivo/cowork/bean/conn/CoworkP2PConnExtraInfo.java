// Stands in for the cowork SDK's (com.vivo.cowork) extra data of a peer-to-peer connection.
package com.vivo.cowork.bean.conn;

public class CoworkP2PConnExtraInfo {
    private final String ip;

    public CoworkP2PConnExtraInfo(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
