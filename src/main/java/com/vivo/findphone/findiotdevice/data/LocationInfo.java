/*
 * Location record that Gson fills from JSON using the SerializedName keys and that Android passes
 * between components as a Parcelable. Accessors cover every field except locateMap, which moves
 * only through Gson, the parcel and toString. writeToParcel flattens the sixteen declared fields
 * and then the inherited mMsg and mStat in one fixed order. The Parcel constructor, reached
 * through CREATOR, and readFromParcel read them back in that same order, so all three must change
 * together.
 */
package com.vivo.findphone.findiotdevice.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationInfo extends BaseJsonData implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("emmcId")
    private String emmcId;
    @SerializedName("did")
    private String did;
    @SerializedName("type")
    private int type;
    @SerializedName("openId")
    private String openId;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * The JSON key is rangeAccuracy while the Java name and accessors say radius; keep the
     * annotation when renaming so Gson still maps this field.
     */
    @SerializedName("rangeAccuracy")
    private int radius;
    @SerializedName("locationId")
    private String locationId;
    @SerializedName("cmdId")
    private String cmdId;
    @SerializedName("locationType")
    private String locationType;
    @SerializedName("locationTech")
    private String locationTech;
    @SerializedName("indoorLocation")
    private String indoorLocation;
    @SerializedName("locationDesc")
    private String locationDesc;
    @SerializedName("diffDistance")
    private String diffDistance;
    /**
     * Has no getter or setter. It is set only by Gson or a parcel, and read only by writeToParcel
     * and toString.
     */
    @SerializedName("locateMap")
    private int locateMap;

    /**
     * Used by Gson and by callers that fill fields through setters; ints start at 0 and strings
     * start as null.
     */
    public LocationInfo() {
    }

    public String getCmdId() {
        return cmdId;
    }

    public String getDid() {
        return did;
    }

    public String getDiffDistance() {
        return diffDistance;
    }

    public String getEmmcId() {
        return emmcId;
    }

    public int getId() {
        return id;
    }

    public String getIndoorLocation() {
        return indoorLocation;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationTech() {
        return locationTech;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOpenId() {
        return openId;
    }

    public int getRadius() {
        return radius;
    }

    public int getType() {
        return type;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDiffDistance(String diffDistance) {
        this.diffDistance = diffDistance;
    }

    public void setEmmcId(String emmcId) {
        this.emmcId = emmcId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndoorLocation(String indoorLocation) {
        this.indoorLocation = indoorLocation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationTech(String locationTech) {
        this.locationTech = locationTech;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists all sixteen declared fields but not the inherited mMsg and mStat.
        return "LocationInfo{" +
                "id=" + id +
                ", emmcId='" + emmcId + '\'' +
                ", did='" + did + '\'' +
                ", type=" + type +
                ", openId='" + openId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", radius=" + radius +
                ", locationId='" + locationId + '\'' +
                ", cmdId='" + cmdId + '\'' +
                ", locationType='" + locationType + '\'' +
                ", locationTech='" + locationTech + '\'' +
                ", indoorLocation='" + indoorLocation + '\'' +
                ", locationDesc='" + locationDesc + '\'' +
                ", diffDistance='" + diffDistance + '\'' +
                ", locateMap=" + locateMap +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel layout, with ints and strings interleaved as declared (id,
        // emmcId, did, type, …). A reader that swaps any two entries gets wrong values in those
        // fields.
        out.writeInt(id);
        out.writeString(emmcId);
        out.writeString(did);
        out.writeInt(type);
        out.writeString(openId);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeInt(radius);
        out.writeString(locationId);
        out.writeString(cmdId);
        out.writeString(locationType);
        out.writeString(locationTech);
        out.writeString(indoorLocation);
        out.writeString(locationDesc);
        out.writeString(diffDistance);
        out.writeInt(locateMap);
        // The inherited mMsg and mStat are written last, after locateMap, so the receiving side
        // restores them too.
        out.writeString(mMsg);
        out.writeInt(mStat);
    }

    public LocationInfo(Parcel in) {
        // Reads 18 values in exactly the order writeToParcel wrote them: the sixteen declared
        // fields, then mMsg, then mStat.
        id = in.readInt();
        emmcId = in.readString();
        did = in.readString();
        type = in.readInt();
        openId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readInt();
        locationId = in.readString();
        cmdId = in.readString();
        locationType = in.readString();
        locationTech = in.readString();
        indoorLocation = in.readString();
        locationDesc = in.readString();
        diffDistance = in.readString();
        locateMap = in.readInt();
        mMsg = in.readString();
        mStat = in.readInt();
    }

    public void readFromParcel(Parcel in) {
        // Same sequence as the Parcel constructor, but it fills an existing instance and
        // overwrites every field, including the inherited ones. Any change to the order must be
        // made here as well.
        id = in.readInt();
        emmcId = in.readString();
        did = in.readString();
        type = in.readInt();
        openId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readInt();
        locationId = in.readString();
        cmdId = in.readString();
        locationType = in.readString();
        locationTech = in.readString();
        indoorLocation = in.readString();
        locationDesc = in.readString();
        diffDistance = in.readString();
        locateMap = in.readInt();
        mMsg = in.readString();
        mStat = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild LocationInfo objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<LocationInfo> CREATOR =
        new Parcelable.Creator<LocationInfo>() {
            public LocationInfo createFromParcel(Parcel in) {
                // Delegates to the Parcel constructor, so the read order is defined there.
                return new LocationInfo(in);
            }

            public LocationInfo[] newArray(int size) {
                // Returns an array of the requested size with every slot null.
                return new LocationInfo[size];
            }
        };
}
