package com.vivo.findphone.sharelocation.data;

import com.vivo.findphone.baselibrary.data.BaseCommandData;

import java.util.List;

/**
 * Extends BaseCommandData with a list of geofences and a location type string. Both read null
 * until set.
 */
public class ShareCommandData extends BaseCommandData {

    /**
     * Public names for the two command kinds, as the literal strings "location" and "geofence".
     */
    public static final String SHARE_LOCATION_COMMAND = "location";
    public static final String SHARE_GEO_FENCE_COMMAND = "geofence";
    private List<GeoFenceData> mGeoFenceDataList;
    private String mLocationType;

    public List<GeoFenceData> getGeoFenceDataList() {
        return mGeoFenceDataList;
    }

    public String getLocationType() {
        return mLocationType;
    }

    public void setGeoFenceDataList(List<GeoFenceData> geoFenceDataList) {
        mGeoFenceDataList = geoFenceDataList;
    }

    public void setLocationType(String locationType) {
        mLocationType = locationType;
    }
}
