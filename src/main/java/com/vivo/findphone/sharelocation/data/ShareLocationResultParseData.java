package com.vivo.findphone.sharelocation.data;

/**
 * Adds a single long interval to the base code and message; it reads 0 until set.
 */
public class ShareLocationResultParseData extends BaseJsonParseData {

    private long mInterval;

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }
}
