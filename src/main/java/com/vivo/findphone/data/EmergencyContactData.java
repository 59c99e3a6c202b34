/*
 * Command result carrying only an emergency contact count on top of the inherited tokens, status
 * and message.
 */
package com.vivo.findphone.data;

public class EmergencyContactData extends CommandResultData {
    private int mEmergencyContactCount;

    public int getEmergencyContactCount() {
        return this.mEmergencyContactCount;
    }

    public void setEmergencyContactCount(int emergencyContactCount) {
        this.mEmergencyContactCount = emergencyContactCount;
    }
}
