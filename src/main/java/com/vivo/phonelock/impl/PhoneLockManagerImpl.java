/*
 * Holds no fields and reads none of its arguments, so each method returns a fixed value whatever
 * the input or call order: int methods give -1, String methods give the text "-1", and byte[]
 * methods give null. No call changes anything, so a setter such as setPhoneLockEnable has no
 * effect that any getter here can observe.
 */
package com.vivo.phonelock.impl;

/**
 * Stub implementation: every query and operation reports -1 or null.
 */
public class PhoneLockManagerImpl {

    /**
     * Returns null rather than an empty array, so a caller must check for null before reading its
     * length or passing it on.
     */
    public byte[] getPhoneLockBuffer() {
        return null;
    }

    public byte[] getPhoneLockByte(String type, byte[] pwBuffer) {
        return null;
    }

    /**
     * The result is the string "-1", never null, so a null check alone cannot detect the missing
     * value; Integer.parseInt on it yields -1.
     */
    public String getPhoneLockFieldFromBuffer(byte[] pwBuffer, String type) {
        return "-1";
    }

    public String getPhoneLockField(String type, String auth) {
        return "-1";
    }

    public byte[] getCommonByte(String type, byte[] auth) {
        return null;
    }

    public String getCommonField(String type, String auth) {
        return "-1";
    }

    public String getDeviceInfo(String type, String auth) {
        return "-1";
    }

    public String getTokenForAuth(String auth) {
        return "-1";
    }

    /**
     * Returns -1, which is neither 0 nor 1, so a test for == 1 and a test for == 0 are both false.
     */
    public int isSimLocked() {
        return -1;
    }

    /**
     * pwInput is never read, so a null or empty password gets the same -1 as any other.
     */
    public int verifySimLock(String pwInput) {
        return -1;
    }

    public int setSimLockNeedPassword(String pwInput, String auth) {
        return -1;
    }

    public int setSimLockPwWithAuth(String pwInput, String auth) {
        return -1;
    }

    public int isSimLockNeedPassword() {
        return -1;
    }

    public int setSimLockedEnable(String pwInput, String auth) {
        return -1;
    }

    public int isSimLockedEnable() {
        return -1;
    }

    public int isPhoneLocked() {
        return -1;
    }

    public int verifyPhoneLockPw(String pwInput) {
        return -1;
    }

    public int verifyPhoneLockPwWithAuth(String pwInput, String auth) {
        return -1;
    }

    public int setPhoneLockEnable(String pwInput, String auth) {
        return -1;
    }

    public int isPhoneLockedEnable() {
        return -1;
    }

    public int isPhoneActivated() {
        return -1;
    }

    public int setPhoneActivate(String pwInput, String auth) {
        return -1;
    }

    /**
     * Nothing is stored, so a later getCommonField with the same type and auth still returns "-1".
     */
    public int setCommonFieldWithToken(String type, String value, String auth) {
        return -1;
    }

    public int setPhoneLockPwWithAuth(String pwInput, String auth) {
        return -1;
    }

    public int setCommercial(String type, String auth) {
        return -1;
    }

    public String getCustomize() {
        return "-1";
    }

    public String getCommercial() {
        return "-1";
    }

    public int setPhoneLockFieldWithToken(String type, String value, String auth) {
        return -1;
    }

    /**
     * The buffer is never read, so a null array is accepted and still yields -1.
     */
    public int setPhoneLockByteWithToken(String type, byte[] buffer, String auth) {
        return -1;
    }

    public int setCommonByteWithToken(String type, byte[] buffer, String auth) {
        return -1;
    }
}
