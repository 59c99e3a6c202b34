/*
 * A location record read by Gson from JSON and moved between components as a Parcelable: a
 * coordinate code, latitude and longitude, a radius, enter and leave times, and a location type.
 * The three parcel paths, writeToParcel, readFromParcel and the Parcel constructor, handle the
 * seven fields in one fixed order that differs from declaration order. A new field must go at the
 * same position in all three.
 */
package com.vivo.findphone.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AIELocationData implements Parcelable {
    /**
     * COMPANY, HOME and NORMAL are the values defined for locationType. setLocationType stores any
     * int without checking it against them.
     */
    public static final int COMPANY = 2;

    public static final Creator<AIELocationData> CREATOR = new Creator<AIELocationData>() {
        public AIELocationData createFromParcel(Parcel in) {
            return new AIELocationData(in);
        }

        public AIELocationData[] newArray(int size) {
            return new AIELocationData[size];
        }
    };

    public static final int HOME = 1;
    public static final int NORMAL = 0;

    @SerializedName("coordinate")
    private int coordinate;

    @SerializedName("enterTime")
    private long enterTime;

    /**
     * The default of -99.0 lies outside the -90 to 90 latitude range, so a field still at its
     * default cannot be mistaken for a real latitude.
     */
    @SerializedName("lat")
    private double lat = -99.0d;

    @SerializedName("leaveTime")
    private long leaveTime;

    /**
     * Likewise, -199.0 lies outside the -180 to 180 longitude range.
     */
    @SerializedName("lng")
    private double lng = -199.0d;

    /**
     * Starts at 0, which equals NORMAL.
     */
    @SerializedName("locationType")
    private int locationType = 0;

    @SerializedName("radius")
    private double radius;

    /**
     * Gson builds instances through this no-argument constructor when it is present, so JSON
     * lacking "lat", "lng" or "locationType" keeps the initializer defaults.
     */
    public AIELocationData() {
    }

    public int getCoordinate() {
        return coordinate;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public double getLat() {
        return lat;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public double getLng() {
        return lng;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Mirrors writeToParcel step for step, including leaveTime before enterTime. Any change in one
     * order must be made in the other.
     */
    public void readFromParcel(Parcel parcel) {
        coordinate = parcel.readInt();
        lat = parcel.readDouble();
        lng = parcel.readDouble();
        radius = parcel.readDouble();
        leaveTime = parcel.readLong();
        enterTime = parcel.readLong();
        locationType = parcel.readInt();
    }

    public void setCoordinate(int coordinate) {
        this.coordinate = coordinate;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes leaveTime before enterTime, the reverse of their declaration order, and both readers
     * depend on exactly this sequence.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(coordinate);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeDouble(radius);
        parcel.writeLong(leaveTime);
        parcel.writeLong(enterTime);
        parcel.writeInt(locationType);
    }

    /**
     * Assigns every field from the parcel, so the -99.0 and -199.0 initializers are always
     * replaced when unparceling.
     */
    public AIELocationData(Parcel source) {
        coordinate = source.readInt();
        lat = source.readDouble();
        lng = source.readDouble();
        radius = source.readDouble();
        leaveTime = source.readLong();
        enterTime = source.readLong();
        locationType = source.readInt();
    }
}
