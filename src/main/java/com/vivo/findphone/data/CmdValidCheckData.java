/*
 * Result of validating an incoming command. It holds a pass flag, server system and ring times, a
 * location gap, a lock password and the nested remote-open, SIM-lock and temporary-password
 * payloads. Six of these fields share names and types with fields of CommandData, and everything
 * sits on top of the inherited tokens, status and message.
 */
package com.vivo.findphone.data;

public class CmdValidCheckData extends CommandResultData {
    /**
     * Defaults to false, so a result never passed to setCmdValidPassed(true) reads as not passed.
     */
    private boolean mCmdValidPassed;
    /**
     * Stored and returned as a plain long; no unit conversion is applied here, unlike the expiry
     * in CheckStateData.
     */
    private long mLocationGap;
    private String mLockPassword;
    /**
     * The three nested payloads stay null until set, so callers of their getters must handle an
     * absent value.
     */
    private RemoteOpenData mRemoteOpenData;
    private long mRingCmdTimeFromServer;
    private SimLockData mSimLockData;
    private long mSystemTimeFromServer;
    private TmpPasswordData mTmpPasswordData;

    public long getLocationGap() {
        return this.mLocationGap;
    }

    public String getLockPassword() {
        return this.mLockPassword;
    }

    public RemoteOpenData getRemoteOpenData() {
        return this.mRemoteOpenData;
    }

    public long getRingCmdTimeFromServer() {
        return this.mRingCmdTimeFromServer;
    }

    public SimLockData getSimLockData() {
        return this.mSimLockData;
    }

    public long getSystemTimeFromServer() {
        return this.mSystemTimeFromServer;
    }

    public TmpPasswordData getTmpPasswordData() {
        return this.mTmpPasswordData;
    }

    public boolean isCmdValidPassed() {
        return this.mCmdValidPassed;
    }

    public void setCmdValidPassed(boolean cmdValidPassed) {
        this.mCmdValidPassed = cmdValidPassed;
    }

    public void setLocationGap(long locationGap) {
        this.mLocationGap = locationGap;
    }

    public void setLockPassword(String lockPassword) {
        this.mLockPassword = lockPassword;
    }

    public void setRemoteOpenData(RemoteOpenData remoteOpenData) {
        this.mRemoteOpenData = remoteOpenData;
    }

    public void setRingCmdTimeFromServer(long ringCmdTimeFromServer) {
        this.mRingCmdTimeFromServer = ringCmdTimeFromServer;
    }

    public void setSimLockData(SimLockData simLockData) {
        this.mSimLockData = simLockData;
    }

    public void setSystemTimeFromServer(long systemTimeFromServer) {
        this.mSystemTimeFromServer = systemTimeFromServer;
    }

    public void setTmpPasswordData(TmpPasswordData tmpPasswordData) {
        this.mTmpPasswordData = tmpPasswordData;
    }
}
