/*
 * Holds one cloud command pushed from the server as plain mutable state: the command text, numeric
 * id, origin, EMMC id, location time gap, server signature, and a flag for whether the command was
 * started locally. Every field is protected, so subclasses can set values directly. The getters
 * and setters read and write those fields with no checks. Until a setter runs, the strings are
 * null, the longs are 0 and the flag is false.
 */
package com.vivo.findphone.baselibrary.data;

/**
 * BaseCommandData
 * 服务器后台推送云指令Data
 */

public class BaseCommandData {
    // 服务器后台推送的云指令
    protected String mCommand;
    // 服务器后台推送的指令id
    protected long mCommandID;
    // 指令来源
    protected String mCommandOrigin;
    // 手机本地的EMMC
    protected String mEmmcid;
    // 定位所耗时间
    protected long mLocationGap;
    // 指令签名
    protected String mSignFromServer;
    // 判断命令是否为主动请求
    protected boolean mIsLocalStart;

    public String getCommand() {
        return mCommand;
    }

    public long getCommandID() {
        return mCommandID;
    }

    public String getCommandOrigin() {
        return mCommandOrigin;
    }

    public String getEmmcid() {
        return mEmmcid;
    }

    public long getLocationGap() {
        return mLocationGap;
    }

    public String getSignFromServer() {
        return mSignFromServer;
    }

    public boolean isLocalStart() {
        return mIsLocalStart;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    /**
     * Any long is accepted, including 0 and negative values; the getter returns exactly what was
     * stored.
     */
    public void setCommandID(long commandID) {
        mCommandID = commandID;
    }

    public void setCommandOrigin(String commandOrigin) {
        mCommandOrigin = commandOrigin;
    }

    public void setEmmcid(String emmcid) {
        mEmmcid = emmcid;
    }

    public void setIsLocalStart(boolean isLocalStart) {
        mIsLocalStart = isLocalStart;
    }

    public void setLocationGap(long locationGap) {
        mLocationGap = locationGap;
    }

    public void setSignFromServer(String signFromServer) {
        mSignFromServer = signFromServer;
    }
}
