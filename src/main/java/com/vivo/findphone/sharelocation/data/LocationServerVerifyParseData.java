package com.vivo.findphone.sharelocation.data;

/**
 * Adds, on top of the base code and message, a pass flag, explicitly false by default, and a long
 * location gap that reads 0 until set.
 */
public class LocationServerVerifyParseData extends BaseJsonParseData {

    private boolean mCmdValidPassed = false;
    private long mLocationGap;

    public long getLocationGap() {
        return mLocationGap;
    }

    public boolean isCmdValidPassed() {
        return mCmdValidPassed;
    }

    public void setCmdValidPassed(boolean cmdValidPassed) {
        mCmdValidPassed = cmdValidPassed;
    }

    public void setLocationGap(long locationGap) {
        mLocationGap = locationGap;
    }
}
