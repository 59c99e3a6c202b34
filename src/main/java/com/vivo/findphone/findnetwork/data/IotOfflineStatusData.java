/*
 * Gson response wrapper whose JSON "data" object becomes one IotOfflineStatusInfo. When that key
 * is missing the getter returns null, so callers must check before reading the offline status.
 * toString shows only this nested object.
 */
package com.vivo.findphone.findnetwork.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.findphone.baselibrary.net.BaseData;

public class IotOfflineStatusData extends BaseData {
    @SerializedName("data")
    private IotOfflineStatusInfo mIotOfflineStatusInfo;

    public IotOfflineStatusInfo getIotOfflineStatusInfo() {
        return mIotOfflineStatusInfo;
    }

    public void setIotOfflineStatusInfo(IotOfflineStatusInfo iotOfflineStatusInfo) {
        this.mIotOfflineStatusInfo = iotOfflineStatusInfo;
    }

    @Override
    public String toString() {
        return "IotOfflineStatusData{" +
                "mIotOfflineStatusInfo=" + mIotOfflineStatusInfo +
                '}';
    }
}
