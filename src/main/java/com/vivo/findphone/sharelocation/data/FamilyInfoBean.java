/*
 * Holds one family member's account, avatar, names, openid and sharing state. The adapter chooses
 * a row title from the remark name, then the nick name, then the account number. It shows the
 * avatar and uses the openid in click reports.
 */
package com.vivo.findphone.sharelocation.data;

public class FamilyInfoBean {

    private String mAccountNumber;
    private String mAvatar;
    private String mNickName;
    private String mOpenid;
    private String mRemarkName;
    private int mShareTime;
    /**
     * The adapter treats only 2 as "this member shares location with you"; unset, the value is 0.
     */
    private int mShareToMeStatus;
    /**
     * The adapter checks the member's switch only when this is 2; unset, the value is 0.
     */
    private int mShareToOtherStatus;

    public FamilyInfoBean() {
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getOpenid() {
        return mOpenid;
    }

    public String getRemarkName() {
        return mRemarkName;
    }

    public int getShareTime() {
        return mShareTime;
    }

    public int getShareToMeStatus() {
        return mShareToMeStatus;
    }

    public int getShareToOtherStatus() {
        return mShareToOtherStatus;
    }

    public void setAccountNumber(String accountNumber) {
        mAccountNumber = accountNumber;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setOpenid(String openid) {
        mOpenid = openid;
    }

    public void setRemarkName(String remarkName) {
        mRemarkName = remarkName;
    }

    public void setShareTime(int shareTime) {
        mShareTime = shareTime;
    }

    public void setShareToMeStatus(int shareToMeStatus) {
        mShareToMeStatus = shareToMeStatus;
    }

    public void setShareToOtherStatus(int shareToOtherStatus) {
        mShareToOtherStatus = shareToOtherStatus;
    }
}
