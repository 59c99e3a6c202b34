/*
 * Result of an activation-lock command. To the tokens, status and message inherited through
 * CommandResultData it adds a content string, a find-phone status code and a number, each stored
 * as given with no checks.
 */
package com.vivo.findphone.data;

public class ActivationLockResultData extends CommandResultData {
    private String mContent;
    private int mFindPhoneStatus;
    private String mNumber;

    public String getContent() {
        return this.mContent;
    }

    public int getFindPhoneStatus() {
        return this.mFindPhoneStatus;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setFindPhoneStatus(int findPhoneStatus) {
        this.mFindPhoneStatus = findPhoneStatus;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }
}
