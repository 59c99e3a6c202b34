/*
 * Extends the command result from CommandResultData with an SMS body, a sender and a flag telling
 * whether a callback is wanted. All three are plain fields set by callers.
 */
package com.vivo.findphone.data;

public class SmsSendInitResultData extends CommandResultData {

    private String mSmsContent;

    private String mSender;

    private boolean mNeedCallback;

    public boolean getNeedCallback() {
        return mNeedCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        this.mNeedCallback = needCallback;
    }

    public String getSmsContent() {
        return mSmsContent;
    }

    public void setSmsContent(String smsContent) {
        this.mSmsContent = smsContent;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }
}
