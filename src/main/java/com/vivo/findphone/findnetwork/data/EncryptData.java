/*
 * Pairs a temporary public key with an encrypted result string; both come in through the
 * constructor and can be replaced later through the setters, so an instance can change after
 * creation.
 */
package com.vivo.findphone.findnetwork.data;

/**
 * 加密数据对象
 */
public class EncryptData {

    private String mTempPk;

    private String mResult;

    public EncryptData(String tempPk, String result) {
        mTempPk = tempPk;
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    public String getTempPk() {
        return mTempPk;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public void setTempPk(String tempPk) {
        this.mTempPk = tempPk;
    }
}
