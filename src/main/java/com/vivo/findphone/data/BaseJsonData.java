/*
 * Base for the command result types here, holding a numeric status and a message as protected
 * fields that subclasses can reach directly.
 */
package com.vivo.findphone.data;

public class BaseJsonData {
    protected String mMsg;
    protected int mStat;

    public String getMsg() {
        return this.mMsg;
    }

    public int getStat() {
        return this.mStat;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setStat(int stat) {
        this.mStat = stat;
    }
}
