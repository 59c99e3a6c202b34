// Stands in for the dds proxy SDK's (com.vivo.proxy) state of one connection (type, state) to a
// nearby device; joined to the cowork SDK's CoworkConnInfo (state 101 is connected).
package com.vivo.proxy.bean.conn;

import com.vivo.cowork.bean.conn.CoworkConnInfo;

public class DdsConnInfo extends CoworkConnInfo {
    public DdsConnInfo() {
    }

    public DdsConnInfo(int connectType, int connectState) {
        super(connectType, connectState);
    }

    @Override
    public String toString() {
        return "DdsConnInfo{type=" + getConnectType() + ", state=" + getConnectState() + "}";
    }
}
