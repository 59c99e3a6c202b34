/*
 * Gson response wrapper that maps the JSON "data" object to an XTCPkInfo holding a public key.
 * toString also prints mMsg and mStat, which this class does not declare and so inherits from
 * BaseData.
 */
package com.vivo.findphone.findnetwork.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.findphone.baselibrary.net.BaseData;

public class XTCE2EData extends BaseData {

    @SerializedName("data")
    private XTCPkInfo mXTCPkInfo;

    public XTCPkInfo getXTCPkInfo() {
        return mXTCPkInfo;
    }

    public void setXTCPkInfo(XTCPkInfo XTCPkInfo) {
        this.mXTCPkInfo = XTCPkInfo;
    }

    @Override
    public String toString() {
        return "XTCE2EData{" +
                "mXTCPkInfo=" + mXTCPkInfo +
                ", mMsg='" + mMsg + '\'' +
                ", mStat=" + mStat +
                '}';
    }
}
