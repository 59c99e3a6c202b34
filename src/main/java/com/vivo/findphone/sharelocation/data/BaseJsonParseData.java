/*
 * Holds the result code and message shared by the parse-data subclasses; the code reads -1 until
 * setCode is called.
 */
package com.vivo.findphone.sharelocation.data;

public class BaseJsonParseData {

    protected int mCode = -1;
    protected String mMsg;

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }
}
