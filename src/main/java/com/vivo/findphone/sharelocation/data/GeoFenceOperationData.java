package com.vivo.findphone.sharelocation.data;

/**
 * Holds a result code and message for a geofence operation. It does not extend BaseJsonParseData,
 * so an unset code reads 0 rather than -1.
 */
public class GeoFenceOperationData {

    private int mResultCode;
    private String mResultMsg;

    public GeoFenceOperationData() {
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }
}
