package com.vivo.findphone.sharelocation.data;

/**
 * Carries a system token and an encrypted token alongside the base code and message; both are null
 * until set.
 */
public class RefreshTokenParseData extends BaseJsonParseData {

    private String mSysToken;
    private String mEncryptedToken;

    public String getEncryptedToken() {
        return mEncryptedToken;
    }

    public String getSysToken() {
        return mSysToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        mEncryptedToken = encryptedToken;
    }

    public void setSysToken(String sysToken) {
        mSysToken = sysToken;
    }
}
