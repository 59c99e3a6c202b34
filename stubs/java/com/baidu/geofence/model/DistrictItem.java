// Stands in for com.baidu.geofence.model.DistrictItem (Baidu geofence SDK, a bundled device-service SDK): a named
// district with its codes and boundary points, carried in a Parcel; geofence.parcel.DistrictItemCreator rebuilds it.
package com.baidu.geofence.model;

import android.os.Parcel;
import android.os.Parcelable;

import geofence.parcel.DistrictItemCreator;

import java.util.ArrayList;
import java.util.List;

public class DistrictItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DistrictItemCreator();

    private String cityCode;
    private String adcode;
    private String districtName;
    private List<DPoint> polyline = new ArrayList<>();

    public DistrictItem(Parcel in, ClassLoader loader) {
        cityCode = in.readString();
        adcode = in.readString();
        districtName = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            polyline.add(new DPoint(in, loader));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(adcode);
        dest.writeString(districtName);
        dest.writeInt(polyline.size());
        for (DPoint point : polyline) {
            point.writeToParcel(dest, flags);
        }
    }
}
