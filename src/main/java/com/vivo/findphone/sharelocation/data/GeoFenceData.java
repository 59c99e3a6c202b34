/*
 * Holds one geofence: an id, a centre given as latitude and longitude doubles, an integer radius,
 * a status and an effective-data string. Nothing here validates ranges, and every value is stored
 * exactly as given. Unset numeric fields read as 0 and unset strings as null.
 */
package com.vivo.findphone.sharelocation.data;

public class GeoFenceData {

    private String mGeoFenceEffectiveData;
    private String mGeoFenceId;
    private double mGeoFenceLatitude;
    private double mGeoFenceLongitude;
    private int mGeoFenceRadius;
    private int mGeoFenceStatus;

    public GeoFenceData() {
    }

    public String getGeoFenceEffectiveData() {
        return mGeoFenceEffectiveData;
    }

    public String getGeoFenceId() {
        return mGeoFenceId;
    }

    public double getGeoFenceLatitude() {
        return mGeoFenceLatitude;
    }

    public double getGeoFenceLongitude() {
        return mGeoFenceLongitude;
    }

    public int getGeoFenceRadius() {
        return mGeoFenceRadius;
    }

    public int getGeoFenceStatus() {
        return mGeoFenceStatus;
    }

    public void setGeoFenceEffectiveData(String effectiveData) {
        mGeoFenceEffectiveData = effectiveData;
    }

    public void setGeoFenceId(String geoFenceId) {
        mGeoFenceId = geoFenceId;
    }

    public void setGeoFenceLatitude(double geoFenceLatitude) {
        mGeoFenceLatitude = geoFenceLatitude;
    }

    public void setGeoFenceLongitude(double geoFenceLongitude) {
        mGeoFenceLongitude = geoFenceLongitude;
    }

    public void setGeoFenceRadius(int geoFenceRadius) {
        mGeoFenceRadius = geoFenceRadius;
    }

    public void setGeoFenceStatus(int geoFenceStatus) {
        mGeoFenceStatus = geoFenceStatus;
    }
}
