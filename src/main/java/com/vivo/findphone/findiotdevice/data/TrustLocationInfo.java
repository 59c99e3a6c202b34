/*
 * Location record that Gson maps from JSON by its SerializedName keys and that moves between
 * components as a Parcelable. toMap turns the annotated fields of a given instance into a string
 * map keyed by those JSON names. writeToParcel writes seven values in declaration order, and the
 * Parcel constructor and readFromParcel read them back in that order, so the three must stay
 * aligned. The inherited BaseJsonData fields are not included in the parcel.
 */
package com.vivo.findphone.findiotdevice.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TrustLocationInfo extends BaseJsonData implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * The JSON key rangeAccuracy maps to the radius field, and toMap also uses rangeAccuracy as
     * this field's key.
     */
    @SerializedName("rangeAccuracy")
    private int radius;
    @SerializedName("locationType")
    private int locationType;
    @SerializedName("locationDesc")
    private String locationDesc;
    @SerializedName("locateMap")
    private int locateMap;


    public TrustLocationInfo() {
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLocateMap() {
        return locateMap;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocateMap(int locateMap) {
        this.locateMap = locateMap;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Reads the argument info, not this, by reflecting over the fields declared in
     * TrustLocationInfo only. BaseJsonData fields are therefore left out, and so is CREATOR, which
     * has no annotation. Each value goes through String.valueOf: radius 50 becomes key
     * rangeAccuracy with value "50", and a null latitude becomes the text "null". Private fields
     * can be read because the reflective access comes from the declaring class.
     */
    public Map<String, String> toMap(TrustLocationInfo info) {
        Field[] listFields;
        Map<String, String> map = new HashMap<String, String>();
        listFields = TrustLocationInfo.class.getDeclaredFields();
        // Any exception is swallowed and the map built so far is returned. For example, a null
        // info throws NullPointerException on the first annotated field, so the result is empty.
        try {
            for (Field listField : listFields) {
                if (listField.isAnnotationPresent(SerializedName.class)) {
                    SerializedName annotation = listField.getAnnotation(SerializedName.class);
                    if (null != annotation) {
                        String key = annotation.value();
                        String value = String.valueOf(listField.get(info));
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Seven values in declaration order: id, latitude, longitude, radius, locationType,
        // locationDesc, locateMap.
        out.writeInt(id);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeInt(radius);
        out.writeInt(locationType);
        out.writeString(locationDesc);
        out.writeInt(locateMap);
    }

    public TrustLocationInfo(Parcel in) {
        id = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readInt();
        locationType = in.readInt();
        locationDesc = in.readString();
        locateMap = in.readInt();
    }

    public void readFromParcel(Parcel in) {
        id = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readInt();
        locationType = in.readInt();
        locationDesc = in.readString();
        locateMap = in.readInt();
    }

    public static final Parcelable.Creator<TrustLocationInfo> CREATOR =
        new Parcelable.Creator<TrustLocationInfo>() {
            public TrustLocationInfo createFromParcel(Parcel in) {
                return new TrustLocationInfo(in);
            }

            public TrustLocationInfo[] newArray(int size) {
                return new TrustLocationInfo[size];
            }
        };
}
