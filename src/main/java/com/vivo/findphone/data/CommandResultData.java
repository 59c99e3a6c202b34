/*
 * Common base for the command result types in this package. It adds encrypted, RPMB, system and
 * server temporary token strings to the status and message from BaseJsonData. Each is a plain
 * field with no validation, null until its setter runs.
 */
package com.vivo.findphone.data;

public class CommandResultData extends BaseJsonData {
    private String mEncryptedToken;
    private String mRpmbToken;
    private String mSysToken;
    private String mTmpTokenFromServer;

    public String getEncryptedToken() {
        return this.mEncryptedToken;
    }

    public String getRpmbToken() {
        return this.mRpmbToken;
    }

    public String getSysToken() {
        return this.mSysToken;
    }

    public String getTmpTokenFromServer() {
        return this.mTmpTokenFromServer;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.mEncryptedToken = encryptedToken;
    }

    public void setRpmbToken(String rpmbToken) {
        this.mRpmbToken = rpmbToken;
    }

    public void setSysToken(String sysToken) {
        this.mSysToken = sysToken;
    }

    public void setTmpTokenFromServer(String tmpTokenFromServer) {
        this.mTmpTokenFromServer = tmpTokenFromServer;
    }
}
