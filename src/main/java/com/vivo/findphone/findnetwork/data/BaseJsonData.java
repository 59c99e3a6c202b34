/*
 * Plain holder for a message string and an integer status, with getters, setters and a toString
 * that prints both; E2EData extends it to inherit these two fields.
 */
package com.vivo.findphone.findnetwork.data;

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

    @Override
    public String toString() {
        return "BaseJsonData{" +
                "mMsg='" + mMsg + '\'' +
                ", mStat=" + mStat +
                '}';
    }
}
