/*
 * Result of an open command, adding an SMS flag and a SIM id to the inherited tokens, status and
 * message.
 */
package com.vivo.findphone.data;

public class OpenResultData extends CommandResultData {
    private boolean mSendSms;
    private String mSimID;

    public String getSimID() {
        return this.mSimID;
    }

    public boolean isSendSms() {
        return this.mSendSms;
    }

    public void setSendSms(boolean sendSms) {
        this.mSendSms = sendSms;
    }

    public void setSimID(String simID) {
        this.mSimID = simID;
    }
}
