/*
 * Mutable holder for a ring result: an int state, two callback type strings, a message and an
 * IotCommandData. Each value is reachable both as a public field and through a getter and setter.
 */
package com.vivo.findphone.findiotdevice.data;

/**
 * 响铃信息
 */
public class RingData {

    /**
     * Stays 0 until set. Because the fields are public, a direct assignment bypasses setState.
     */
    public int state;
    public String ringCallBackType;
    public String callBackType;
    public String msg;
    public IotCommandData mIotCommandData;


    public String getCallBackType() {
        return callBackType;
    }

    public IotCommandData getIotCommandData() {
        return mIotCommandData;
    }

    public String getMsg() {
        return msg;
    }

    public String getRingCallBackType() {
        return ringCallBackType;
    }

    public int getState() {
        return state;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public void setIotCommandData(IotCommandData iotCommandData) {
        mIotCommandData = iotCommandData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRingCallBackType(String ringCallBackType) {
        this.ringCallBackType = ringCallBackType;
    }

    public void setState(int state) {
        this.state = state;
    }



}
