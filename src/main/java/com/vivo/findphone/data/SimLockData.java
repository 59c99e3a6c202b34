/*
 * Holds the strings for a SIM lock request: which SIM to lock, that SIM's PIN, and an old and a
 * new PIN for a PIN change.
 */
package com.vivo.findphone.data;

public class SimLockData {
    /**
     * 要锁定的SIM卡编号
     */
    private String mLockedSimId;
    /**
     * 新的PIN码
     */
    private String mNewPin;

    /**
     * 旧的PIN码
     */
    private String mOldPin;
    /**
     * 要锁定的SIM卡的PIN码
     */
    private String mLockedSimPin;

    /**
     * None of the getters validates or defaults anything, so each field stays null until its
     * setter runs.
     */
    public String getLockedSimId() {
        return mLockedSimId;
    }

    public String getLockedSimPin() {
        return mLockedSimPin;
    }

    public String getNewPin() {
        return mNewPin;
    }

    public String getOldPin() {
        return mOldPin;
    }

    public void setLockedSimId(String lockedSimId) {
        this.mLockedSimId = lockedSimId;
    }

    public void setLockedSimPin(String lockedSimPin) {
        this.mLockedSimPin = lockedSimPin;
    }

    public void setNewPin(String newPin) {
        this.mNewPin = newPin;
    }

    public void setOldPin(String oldPin) {
        this.mOldPin = oldPin;
    }

}
