/*
 * Lock-screen command result that adds a lost-mode message and number to the inherited tokens,
 * status and message; the accessors for mLostModeMsg use the full word Message.
 */
package com.vivo.findphone.data;

public class LockScreenResultData extends CommandResultData {
    private String mLostModeMsg;
    private String mLostModeNumber;

    public String getLostModeMessage() {
        return this.mLostModeMsg;
    }

    public String getLostModeNumber() {
        return this.mLostModeNumber;
    }

    public void setLostModeMessage(String lostModeMsg) {
        this.mLostModeMsg = lostModeMsg;
    }

    public void setLostModeNumber(String lostModeNumber) {
        this.mLostModeNumber = lostModeNumber;
    }
}
