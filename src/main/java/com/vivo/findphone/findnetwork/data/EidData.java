/*
 * Response wrapper that Gson fills from JSON, mapping the "data" key to a list of EidInfo entries
 * on top of what BaseData holds.
 */
package com.vivo.findphone.findnetwork.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.findphone.baselibrary.net.BaseData;

import java.util.List;

public class EidData extends BaseData {

    @SerializedName("data")
    private List<EidInfo> mData;

    public List<EidInfo> getData() {
        return mData;
    }

    public void setData(List<EidInfo> data) {
        this.mData = data;
    }
}
