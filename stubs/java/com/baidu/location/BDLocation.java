// Stands in for com.baidu.location.BDLocation (Baidu location SDK, a bundled device-service SDK): one location fix
// as the LocationClient stand-in hands it on.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    double latitude;
    double longitude;
    float radius;
    int locType;
    String coorType;
    String locationId;
    String floor;
    String networkLocationType;
    String addrStr;
    Address address;
    List<Poi> poiList = new ArrayList<>();
    PoiRegion poiRegion;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getLocationID() {
        return locationId;
    }

    public String getFloor() {
        return floor;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public Address getAddress() {
        return address;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public PoiRegion getPoiRegion() {
        return poiRegion;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            case TypeCriteriaException:
                return "No location provider is enabled or the location permission is missing!";
            case TypeNetWorkException:
                return "NetWork location failed because network is unavailable!";
            default:
                return "Location failed, type " + locType;
        }
    }
}
