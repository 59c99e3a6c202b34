/*
 * Bundles a temporary password in encrypted form with its salt value and validity time.
 */
package com.vivo.findphone.data;

public class TmpPasswordData {

    /***
     * 加密后的临时密码
     */
    private String mEncryptedPassword;
    /***
     * Salt值
     */
    private String mSaltValues;
    /***
     * 有效时间
     */
    private String mValidTime;

    public String getEncryptedPassword() {
        return mEncryptedPassword;
    }

    public String getSaltValues() {
        return mSaltValues;
    }

    /**
     * The validity time is kept as a String and is neither parsed nor checked here, so its format
     * is whatever the setter was given.
     */
    public String getValidTime() {
        return mValidTime;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.mEncryptedPassword = encryptedPassword;
    }

    public void setSaltValues(String saltValues) {
        this.mSaltValues = saltValues;
    }

    public void setValidTime(String validTime) {
        this.mValidTime = validTime;
    }
}
