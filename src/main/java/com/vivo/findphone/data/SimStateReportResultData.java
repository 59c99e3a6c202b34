/*
 * Adds two SIM ids and an SMS flag to the command result from CommandResultData, for a SIM state
 * report.
 */
package com.vivo.findphone.data;

public class SimStateReportResultData extends CommandResultData {

    private String mSimId1;
    private String mSimId2;
    private boolean mSendSms;

    public String getSimId1() {
        return mSimId1;
    }

    public String getSimId2() {
        return mSimId2;
    }

    /**
     * Although it is named as a question, it only returns the flag set by setSendSms, which is
     * false by default.
     */
    public boolean needSendSms() {
        return mSendSms;
    }

    public void setSendSms(boolean sendSms) {
        this.mSendSms = sendSms;
    }

    public void setSimId1(String simId1) {
        this.mSimId1 = simId1;
    }

    public void setSimId2(String simId2) {
        this.mSimId2 = simId2;
    }
}
