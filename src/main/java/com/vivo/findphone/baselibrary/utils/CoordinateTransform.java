package com.vivo.findphone.baselibrary.utils;

/**
 * Converts between WGS84 (GPS) coordinates and the BD09 coordinates that the map pages use,
 * through GCJ02. Outside China no offset is applied between WGS84 and GCJ02.
 */
public abstract class CoordinateTransform {
    private static final double PI = Math.PI;
    /**
     * Multiplier π·3000/180 used in the BD09 radius and angle terms.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * Semi-major axis in meters and eccentricity squared of the ellipsoid that delta uses to turn
     * offsets into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * @return {latitude, longitude} in BD09
     */
    public static double[] wgs84ToBd09LatLng(double lat, double lng) {
        // The helpers take and return {longitude, latitude}, so the final pair is swapped to
        // {latitude, longitude}.
        double[] gcj = wgs84ToGcj02(lng, lat);
        double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
        return new double[]{bd[1], bd[0]};
    }

    /**
     * @return {longitude, latitude} in WGS84
     */
    public static double[] bd09ToWgs84(double lng, double lat) {
        double[] gcj = bd09ToGcj02(lng, lat);
        // A one-step inverse: the offset is taken at the GCJ02 point rather than the true WGS84
        // point, so the result is close to the WGS84 point but not exact.
        return gcj02ToWgs84(gcj[0], gcj[1]);
    }

    private static double[] gcj02ToBd09(double lng, double lat) {
        // BD09 perturbs radius and angle slightly, then shifts by 0.0065 longitude and 0.006
        // latitude. bd09ToGcj02 reverses these steps only approximately.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double[] bd09ToGcj02(double lng, double lat) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    private static double[] wgs84ToGcj02(double lng, double lat) {
        // The check is a latitude/longitude box, not a border, so points in neighbouring areas
        // inside the box still get shifted.
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] d = delta(lng, lat);
        return new double[]{lng + d[0], lat + d[1]};
    }

    private static double[] gcj02ToWgs84(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] d = delta(lng, lat);
        return new double[]{lng - d[0], lat - d[1]};
    }

    private static double[] delta(double lng, double lat) {
        // The polynomial terms are taken relative to 105° E, 35° N.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts to degrees using the meridian radius A(1−EE)/(1−EE·sin²φ)^1.5 for latitude and
        // the parallel radius A·cosφ/√(1−EE·sin²φ) for longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLng, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
