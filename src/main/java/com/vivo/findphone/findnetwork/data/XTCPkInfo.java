/*
 * Holds one public key that Gson reads from the JSON key subKey, not pk, into mPk; an absent key
 * leaves it null.
 */
package com.vivo.findphone.findnetwork.data;

import com.google.gson.annotations.SerializedName;

public class XTCPkInfo {

    /**
     * 公钥
     */
    @SerializedName("subKey")
    private String mPk;


    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    @Override
    public String toString() {
        return "XTCPkInfo{" +
                "mPk='" + mPk + '\'' +
                '}';
    }
}
