/*
 * Wraps a DisConnectInfoData under the JSON key data, next to the base response fields of
 * BaseData. The inherited mMsg and mStat appear in toString.
 */
package com.vivo.findphone.findiotdevice.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.findphone.baselibrary.net.BaseData;

public class DisConnectInfo extends BaseData {

    @SerializedName("data")
    private DisConnectInfoData data;

    public DisConnectInfoData getData() {
        return data;
    }

    public void setData(DisConnectInfoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The nested data is printed through its own toString.
        return
                "DisConnectInfo{" +
                        "data=" + data +
                        ", mMsg='" + mMsg + '\'' +
                        ", mStat=" + mStat +
                        "}";
    }

}
