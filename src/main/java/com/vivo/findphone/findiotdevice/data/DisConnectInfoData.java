/*
 * Holds the disconnect-reminder payload that Gson reads from a reply: a reminder status, a count
 * of trusted locations, one location and a list of trusted locations. It extends BaseData like its
 * wrapper, but its toString prints only these four fields.
 */
package com.vivo.findphone.findiotdevice.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.findphone.baselibrary.net.BaseData;

import java.util.List;

public class DisConnectInfoData extends BaseData {

    /**
     * Keys missing from the JSON leave the ints at 0 and the location and list at null, so callers
     * must handle a null locationVO or trustLocationVOList.
     */
    @SerializedName("disconnectRemindStatus")
    private int disconnectRemindStatus;
    /**
     * The count comes from its own key and is never checked against the size of
     * trustLocationVOList.
     */
    @SerializedName("trustLocationCount")
    private int trustLocationCount;
    @SerializedName("locationVO")
    private LocationInfo locationVO;
    @SerializedName("trustLocationVOList")
    private List<TrustLocationInfo> trustLocationVOList;

    public int getDisconnectRemindStatus() {
        return disconnectRemindStatus;
    }

    public LocationInfo getLocationVO() {
        return locationVO;
    }

    public int getTrustLocationCount() {
        return trustLocationCount;
    }

    public List<TrustLocationInfo> getTrustLocationVOList() {
        return trustLocationVOList;
    }

    public void setDisconnectRemindStatus(int disconnectRemindStatus) {
        this.disconnectRemindStatus = disconnectRemindStatus;
    }

    public void setLocationVO(LocationInfo locationVO) {
        this.locationVO = locationVO;
    }

    public void setTrustLocationCount(int trustLocationCount) {
        this.trustLocationCount = trustLocationCount;
    }

    public void setTrustLocationVOList(List<TrustLocationInfo> trustLocationVOList) {
        this.trustLocationVOList = trustLocationVOList;
    }


    @Override
    public String toString() {
        return
                "DisConnectInfoData{" +
                        "disconnectRemindStatus=" + disconnectRemindStatus +
                        ", trustLocationCount=" + trustLocationCount +
                        ", locationVO=" + locationVO +
                        ", trustLocationVOList=" + trustLocationVOList +
                        "}";
    }

}
