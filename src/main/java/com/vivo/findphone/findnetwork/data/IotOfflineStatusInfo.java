/*
 * Holds the single offlineStatus integer that Gson reads from JSON; an absent key leaves it 0.
 * toString wraps the number in quotes, like a string.
 */
package com.vivo.findphone.findnetwork.data;

import com.google.gson.annotations.SerializedName;

public class IotOfflineStatusInfo {
    /**
     * 离线状态
     */
    @SerializedName("offlineStatus")
    private int mOfflineStatus;

    public int getOfflineStatus() {
        return mOfflineStatus;
    }

    public void setOfflineStatus(int offlineStatus) {
        this.mOfflineStatus = offlineStatus;
    }

    @Override
    public String toString() {
        return "IotOfflineStatusInfo{" +
                "mOfflineStatus='" + mOfflineStatus + '\'' +
                '}';
    }
}
