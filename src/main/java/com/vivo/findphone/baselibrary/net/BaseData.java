/*
 * Holds the "msg" and "stat" values that Gson fills from a service reply; toString lets parsers
 * log the parsed result.
 */
package com.vivo.findphone.baselibrary.net;

import com.google.gson.annotations.SerializedName;

/**
 * 服务接口基础返回
 */
public class BaseData {
    @SerializedName("msg")
    protected String mMsg;
    /**
     * Stays 0 when the reply has no "stat" key, because Gson leaves an unset int field at its
     * default.
     */
    @SerializedName("stat")
    protected int mStat;

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public int getStat() {
        return mStat;
    }

    public void setStat(int stat) {
        this.mStat = stat;
    }

    @Override
    public String toString() {
        return "BaseData{" +
                "mMsg='" + mMsg + '\'' +
                ", mStat=" + mStat +
                '}';
    }
}
