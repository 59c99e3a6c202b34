/*
 * Base for JSON-backed results, holding a message string and an int status in protected fields
 * that subclasses such as IotCmdValidCheckData inherit.
 */
package com.vivo.findphone.findiotdevice.data;

public class BaseJsonData {

    protected String mMsg;
    protected int mStat;

    public String getMsg() {
        return mMsg;
    }

    public int getStat() {
        return mStat;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setStat(int stat) {
        this.mStat = stat;
    }

}
