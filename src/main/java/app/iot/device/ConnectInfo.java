/*
 * Mutable holder for one connection snapshot: MAC, connection type, A2DP status and an integer
 * state. Two static comparisons treat a null argument as different. isSameDevice matches on MAC
 * and A2DP status, while isSameConnection matches on MAC, connection type and state, so the two
 * can disagree for the same pair.
 */
package app.iot.device;

import android.text.TextUtils;

public class ConnectInfo {
    public String mac;
    public String connectType;
    public String a2dpConnectStatus;
    /**
     * Stays -1 until setState is called, so two snapshots with no state set compare equal on
     * state.
     */
    public int state = -1;

    public static boolean isSameDevice(ConnectInfo oldInfo, ConnectInfo newInfo) {
        if (oldInfo == null || newInfo == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so infos with null MACs and null A2DP
        // statuses count as the same device.
        return TextUtils.equals(oldInfo.getMac(), newInfo.getMac())
                && TextUtils.equals(oldInfo.getA2dpConnectStatus(), newInfo.getA2dpConnectStatus());
    }

    public static boolean isSameConnection(ConnectInfo oldInfo, ConnectInfo newInfo){
        if (oldInfo == null || newInfo == null) {
            return false;
        }
        return TextUtils.equals(oldInfo.getMac(), newInfo.getMac())
                && TextUtils.equals(oldInfo.getConnectType(), newInfo.getConnectType())
                && oldInfo.getState() == newInfo.getState();
    }

    public String getA2dpConnectStatus() {
        return a2dpConnectStatus;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getMac() {
        return mac;
    }

    public int getState() {
        return state;
    }

    public void setA2dpConnectStatus(String a2dpConnectStatus) {
        this.a2dpConnectStatus = a2dpConnectStatus;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // state is not included in the text.
        return "ConnectInfo{" +
                "mac='" + mac + '\'' +
                ", connectType='" + connectType + '\'' +
                ", a2dpConnectStatus='" + a2dpConnectStatus + '\'' +
                '}';
    }
}
