// Stands in for com.baidu.geofence.model.DPoint (Baidu geofence SDK, a bundled device-service SDK): a latitude and
// longitude that travels in a Parcel; the project's geofence.parcel.DPointCreator rebuilds it.
package com.baidu.geofence.model;

import android.os.Parcel;
import android.os.Parcelable;

import geofence.parcel.DPointCreator;

public class DPoint implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DPointCreator();

    private double latitude;
    private double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public DPoint(Parcel in, ClassLoader loader) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
