/*
 * Carries one location fix (coordinates, radius, address texts, time) between components, either
 * as an Android Parcel or as a JSON string. Parceling writes all thirteen instance fields in a
 * fixed order. The Parcel constructor and readFromParcel both read them back in that same order,
 * so adding, removing or reordering a field means changing all three together. JSON export uses
 * reflection and includes only fields marked with Param, so type, msg and the type description
 * never reach JSON.
 */
package com.vivo.findphone.baselibrary.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class LocationResultData implements Parcelable {
    public static final String TAG = "LocationResultData";

    /**
     * Map provider codes meant for mType; setType stores any int without checking it against
     * these.
     */
    public static final int LOCATE_MAP_BAIDU = 1;
    public static final int LOCATE_MAP_AMAP = 2;

    /**
     * Defaults to 0, which matches neither map code, and has no Param, so it travels only through
     * Parcel and toString.
     */
    private int mType = 0;

    // 经纬度坐标类型
    @Param(name = "coorType")
    private String mCoorType = "";

    // 纬度
    @Param(name = "latitude")
    private double mLatitude = 0.0;

    // 经度
    @Param(name = "longitude")
    private double mLongitude = 0.0;

    // 定位的半径
    @Param(name = "radius")
    private float mRadius = 0.0f;

    /**
     * Not annotated, so toJSONString leaves it out.
     */
    private String mMsg = "";

    @Param(name = "locationId")
    private String mLocationId = "";

    /**
     * 用户所在楼层描述
     */
    @Param(name = "indoorLocation")
    private String mFloor = "";

    /**
     * 定位描述
     */
    @Param(name = "locationDesc")
    private String mLocationDescribe = "";

    /**
     * 定位poi
     */
    @Param(name = "locationPoi")
    private String mLocationPoi = "";

    // 定位地址
    @Param(name = "locationAddress")
    private String mLocationAddress = "";

    // 定位时间
    @Param(name = "locationTime")
    private long mLocationTime = 0;

    /**
     * 定位类型的描述
     */
    private String mLocationTypeDescribe = "";

    /**
     * Leaves every field at its declared default: empty strings, zero numbers and type 0.
     */
    public LocationResultData() {

    }

    // 将带有 @Param 注解的字段序列化为 JSON，失败时返回 null
    public static String toJSONString(LocationResultData locationResultData) {
        // getClass gives the runtime class and getDeclaredFields lists only that class's own
        // fields, so a subclass instance would export only the subclass's annotated fields.
        // Private fields can be read without setAccessible because the calling code is in this
        // class. A null argument throws at getClass and, like any other exception here, is
        // swallowed so the method returns null.
        try {
            JSONObject jsonObject = new JSONObject();
            Class clazz = locationResultData.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Param.class)) {
                    // Keys come from Param.name, not the field name: mFloor is written as
                    // "indoorLocation" and mLocationDescribe as "locationDesc". Values are boxed
                    // by Field.get, and org.json removes a key whose value is null.
                    jsonObject.put(field.getAnnotation(Param.class).name(), field.get(locationResultData));
                }
            }
            // An object left at its defaults yields ten keys, one per annotated field, for example
            // "coorType" with an empty string and "locationTime" with 0.
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel delegates to the
     * Parcel constructor, so it follows that constructor's read order.
     */
    public static final Creator<LocationResultData> CREATOR =
            new Creator<LocationResultData>() {

                @Override
                public LocationResultData createFromParcel(Parcel p) {
                    return new LocationResultData(p);
                }

                @Override
                public LocationResultData[] newArray(int size) {
                    return new LocationResultData[size];
                }
            };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public String getFloor() {
        return mFloor;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getLocationAddress() {
        return mLocationAddress;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public String getLocationPoi() {
        return mLocationPoi;
    }

    public long getLocationTime() {
        return mLocationTime;
    }

    public String getLocationTypeDescribe() {
        return mLocationTypeDescribe;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getMsg() {
        return mMsg;
    }

    public float getRadius() {
        return mRadius;
    }

    public int getType() {
        return mType;
    }

    /**
     * Refills this existing object by reading the same thirteen values in the same order as the
     * Parcel constructor. Any mismatch with writeToParcel shifts every later read onto the wrong
     * field.
     */
    public void readFromParcel(Parcel source) {
        mType = source.readInt();
        mCoorType = source.readString();
        mLatitude = source.readDouble();
        mLongitude = source.readDouble();
        mRadius = source.readFloat();
        mMsg = source.readString();
        mLocationId = source.readString();
        mFloor = source.readString();
        mLocationDescribe = source.readString();
        mLocationPoi = source.readString();
        mLocationAddress = source.readString();
        mLocationTime = source.readLong();
        mLocationTypeDescribe = source.readString();
    }

    public void setCoorType(String coorType) {
        this.mCoorType = coorType;
    }

    public void setFloor(String floor) {
        this.mFloor = floor;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLocationAddress(String locationAddress) {
        this.mLocationAddress = locationAddress;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.mLocationDescribe = locationDescribe;
    }

    public void setLocationId(String locationId) {
        this.mLocationId = locationId;
    }

    public void setLocationPoi(String locationPoi) {
        this.mLocationPoi = locationPoi;
    }

    public void setLocationTime(long locationTime) {
        this.mLocationTime = locationTime;
    }

    public void setLocationTypeDescribe(String locationTypeDescribe) {
        this.mLocationTypeDescribe = locationTypeDescribe;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Lists all thirteen fields, including the three that toJSONString omits.
     */
    @Override
    public String toString() {
        return "LocationResultData{" +
                "mType=" + mType +
                ", mCoorType='" + mCoorType + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mRadius=" + mRadius +
                ", mMsg='" + mMsg + '\'' +
                ", mLocationId='" + mLocationId + '\'' +
                ", mFloor='" + mFloor + '\'' +
                ", mLocationDescribe='" + mLocationDescribe + '\'' +
                ", mLocationPoi='" + mLocationPoi + '\'' +
                ", mLocationAddress='" + mLocationAddress + '\'' +
                ", mLocationTime=" + mLocationTime +
                ", mLocationTypeDescribe='" + mLocationTypeDescribe + '\'' +
                '}';
    }

    /**
     * flags is ignored. Strings go through writeString, so a null stored by a setter comes back
     * from the round trip as null rather than as the empty default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mCoorType);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeFloat(mRadius);
        dest.writeString(mMsg);
        dest.writeString(mLocationId);
        dest.writeString(mFloor);
        dest.writeString(mLocationDescribe);
        dest.writeString(mLocationPoi);
        dest.writeString(mLocationAddress);
        dest.writeLong(mLocationTime);
        dest.writeString(mLocationTypeDescribe);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, two doubles, float, six
     * strings, long, string.
     */
    public LocationResultData(Parcel p) {
        mType = p.readInt();
        mCoorType = p.readString();
        mLatitude = p.readDouble();
        mLongitude = p.readDouble();
        mRadius = p.readFloat();
        mMsg = p.readString();
        mLocationId = p.readString();
        mFloor = p.readString();
        mLocationDescribe = p.readString();
        mLocationPoi = p.readString();
        mLocationAddress = p.readString();
        mLocationTime = p.readLong();
        mLocationTypeDescribe = p.readString();
    }
}
