/*
 * Holds an owner record that Gson decodes from JSON: an open id, a phone number, an email and an
 * int owner status meant to take one of the three constants below.
 */
package com.vivo.findphone.data;

import com.google.gson.annotations.SerializedName;

public class OwnerInfo {
    /**
     * These are the values for mOwnerStatus. NO_OWNER is 0, so a JSON reply without ownerStatus
     * leaves the field at NO_OWNER.
     */
    public static final int NO_OWNER = 0;
    public static final int IS_OWNER = 1;
    public static final int IS_NOT_OWNER = 2;

    @SerializedName("openid")
    private String mOpenId;
    @SerializedName("ownerPhoneNum")
    private String mPhoneNum;
    @SerializedName("ownerEmail")
    private String mEmail;
    @SerializedName("ownerStatus")
    private int mOwnerStatus;

    public String getEmail() {
        return mEmail;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public int getOwnerStatus() {
        return mOwnerStatus;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    public void setOwnerStatus(int ownerStatus) {
        this.mOwnerStatus = ownerStatus;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    @Override
    public String toString() {
        // This quotes mOwnerStatus the same way as the string fields, even though it is an int.
        return "OwnerInfo{" +
                "mOpenId='" + mOpenId + '\'' +
                ", mPhoneNum='" + mPhoneNum + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mOwnerStatus='" + mOwnerStatus + '\'' +
                '}';
    }
}
