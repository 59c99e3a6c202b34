/*
 * Result of a state check. It holds a server-side open flag, an open id, an operate time, an SMS
 * flag, a SIM id, a waiting command string and an expiry, on top of the inherited tokens, status
 * and message.
 */
package com.vivo.findphone.data;

public class CheckStateData extends CommandResultData {
    private long mExpiry;
    private boolean mOpenInServer;
    private String mOpenUid;
    private long mOperateTime;
    private boolean mSendSms;
    private String mSimID;
    private String mWattingCmd;

    /**
     * Returns milliseconds as stored by setExpiryDuration, not the day count that was passed in.
     */
    public long getExpiryDuration() {
        return this.mExpiry;
    }

    /**
     * Reads mOpenUid, the same field setOpenOpenId writes.
     */
    public String getOpenOpenId() {
        return this.mOpenUid;
    }

    public long getOperateTime() {
        return this.mOperateTime;
    }

    public String getSimID() {
        return this.mSimID;
    }

    public String getWattingCmd() {
        return this.mWattingCmd;
    }

    public boolean isOpenInServer() {
        return this.mOpenInServer;
    }

    public boolean isSendSms() {
        return this.mSendSms;
    }

    // Converts a duration in days to milliseconds
    public void setExpiryDuration(int i) {
        // The cast to long comes before the multiply so the product is computed in 64 bits. For
        // example, 30 days gives 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647.
        this.mExpiry = ((long) i) * 86400000;
    }

    public void setOpenInServer(boolean openInServer) {
        this.mOpenInServer = openInServer;
    }

    public void setOpenOpenId(String openUid) {
        this.mOpenUid = openUid;
    }

    public void setOperateTime(long operateTime) {
        this.mOperateTime = operateTime;
    }

    public void setSendSms(boolean sendSms) {
        this.mSendSms = sendSms;
    }

    public void setSimID(String simID) {
        this.mSimID = simID;
    }

    public void setWattingCmd(String wattingCmd) {
        this.mWattingCmd = wattingCmd;
    }
}
