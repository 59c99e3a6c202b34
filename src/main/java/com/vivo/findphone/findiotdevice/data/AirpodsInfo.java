/*
 * Describes an earbud set: battery levels for the left bud, right bud and case as strings, a wear
 * type, and two bit masks for charging and in-ear state. The static helpers each test one bit of a
 * mask passed in, so they work on any int and not only on this object's fields. Both masks use
 * 0x01 for left and 0x02 for right, and the charging mask adds 0x04 for the case.
 */
package com.vivo.findphone.findiotdevice.data;

public class AirpodsInfo {
    /**
     * The in-ear and charging constants share 0x01 and 0x02 because they apply to different masks
     * and are never combined in this class.
     */
    public static final int LEFT_IN_EAR = 0x01;
    public static final int RIGHT_IN_EAR = 0x02;
    public static final int LEFT_CHARGING = 0x01;
    public static final int RIGHT_CHARGING = 0x02;
    public static final int CASE_CHARGING = 0x04;
    String leftBattery, rightBattery, caseBattery;
    /**
     * 佩戴类型
     */
    int wearType = -1;
    int chargeStatus = 0; // 充电状态 0x01 左耳充电 0x02 右耳充电 0x04 盒子充电(同时对应两位置1).
    /**
     * This starts at -1, which isUnKnownEarStatus treats as unknown.
     */
    int inEarStatus = -1; // 入耳状态 0x01 左耳机  0x02 右耳机 (同时对应两位置1，同chargeStatus）

    public String getCaseBattery() {
        return caseBattery;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getInEarStatus() {
        return inEarStatus;
    }

    public String getLeftBattery() {
        return leftBattery;
    }

    public String getRightBattery() {
        return rightBattery;
    }

    public int getWearType() {
        return wearType;
    }

    public void setCaseBattery(String caseBattery) {
        this.caseBattery = caseBattery;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setInEarStatus(int inEarStatus) {
        this.inEarStatus = inEarStatus;
    }

    public void setLeftBattery(String leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setRightBattery(String rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setWearType(int wearType) {
        this.wearType = wearType;
    }

    @Override
    public String toString() {
        return "AirpodsInfo{"
                + "leftBattery='" + leftBattery + '\''
                + ", rightBattery='" + rightBattery + '\''
                + ", caseBattery='" + caseBattery + '\''
                + ", wearType=" + wearType
                + ", chargeStatus=" + chargeStatus
                + ", inEarStatus=" + inEarStatus
                + '}';
    }

    /**
     * Because -1 has every bit set, isLeftInEar(-1) and isRightInEar(-1) both return true, so
     * check isUnKnownEarStatus first. For a mask of 0x03, both buds are in.
     */
    public static boolean isLeftInEar(int inEarStatus) {
        return (inEarStatus & LEFT_IN_EAR) == LEFT_IN_EAR;
    }

    public static boolean isRightInEar(int inEarStatus) {
        return (inEarStatus & RIGHT_IN_EAR) == RIGHT_IN_EAR;
    }

    public static boolean isUnKnownEarStatus(int inEarStatus) {
        return inEarStatus == -1;
    }

    public static boolean isLeftCharging(int chargeStatus) { // 耳机仓中的左耳机是否在充电
        return (chargeStatus & LEFT_CHARGING) == LEFT_CHARGING;
    }

    public static boolean isRightCharging(int chargeStatus) { // 耳机仓中的右耳机是否在充电
        return (chargeStatus & RIGHT_CHARGING) == RIGHT_CHARGING;
    }

    /**
     * With chargeStatus 0x05, this method and isLeftCharging return true and isRightCharging
     * returns false.
     */
    public static boolean isCaseCharging(int chargeStatus) { // 充电仓本身是否在充电
        return (chargeStatus & CASE_CHARGING) == CASE_CHARGING;
    }
}
