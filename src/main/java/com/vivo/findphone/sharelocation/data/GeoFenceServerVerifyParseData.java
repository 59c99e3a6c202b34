package com.vivo.findphone.sharelocation.data;

import java.util.List;

/**
 * Adds, on top of the base code and message, a pass flag and a list of geofences. The flag reads
 * false and the list null until they are set.
 */
public class GeoFenceServerVerifyParseData extends BaseJsonParseData {

    private boolean mCmdValidPassed;
    private List<GeoFenceData> mGeoFenceDataList;

    public List<GeoFenceData> getGeoFenceDataList() {
        return mGeoFenceDataList;
    }

    public boolean isCmdValidPassed() {
        return mCmdValidPassed;
    }

    public void setCmdValidPassed(boolean cmdValidPassed) {
        mCmdValidPassed = cmdValidPassed;
    }

    public void setGeoFenceDataList(List<GeoFenceData> geoFenceDataList) {
        mGeoFenceDataList = geoFenceDataList;
    }
}
