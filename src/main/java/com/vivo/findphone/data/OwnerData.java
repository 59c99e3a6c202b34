/*
 * Network response wrapper whose JSON "data" object Gson maps to an OwnerInfo. The message and
 * status fields come from BaseData, and toString prints all three.
 */
package com.vivo.findphone.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.findphone.baselibrary.net.BaseData;

public class OwnerData extends BaseData {
    @SerializedName("data")
    private OwnerInfo mOwnerInfo;

    public OwnerInfo getOwnerInfo() {
        return this.mOwnerInfo;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.mOwnerInfo = ownerInfo;
    }

    public String toString() {
        return "OwnerData{mOwnerInfo=" + this.mOwnerInfo + ", mMsg='" + this.mMsg + '\'' + ", mStat=" + this.mStat + '}';
    }
}
