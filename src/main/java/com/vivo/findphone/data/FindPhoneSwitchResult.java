/*
 * Reports whether an operation succeeded and which switch type it targeted. Unlike the other
 * result types here, it has no base class and no status or message.
 */
package com.vivo.findphone.data;

public class FindPhoneSwitchResult {
    private boolean mOperationSuccess;
    private int mSwitchType;

    public int getSwitchType() {
        return this.mSwitchType;
    }

    public boolean isOperationSuccess() {
        return this.mOperationSuccess;
    }

    public void setOperationSuccess(boolean operationSuccess) {
        this.mOperationSuccess = operationSuccess;
    }

    public void setSwitchType(int switchType) {
        this.mSwitchType = switchType;
    }
}
