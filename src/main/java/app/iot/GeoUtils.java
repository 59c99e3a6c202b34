/*
 * Computes the distance in metres between two points, with longitude given before latitude, by
 * delegating to Location.distanceBetween after a range check.
 */
package app.iot;

import android.location.Location;

import app.log.FindPhoneLog;

public abstract class GeoUtils {
    public static final double[] COEFFICIENTS = new double[]{1.0, -0.5, 0.041666666666666664, -0.001388888888888889};

    public static double distanceMeters(double lng1, double lat1, double lng2, double lat2) {
        // Out-of-range input yields positive infinity.
        return distanceMetersOr(lng1, lat1, lng2, lat2, Double.POSITIVE_INFINITY);
    }

    public static double distanceMetersOr(double lng1, double lat1, double lng2, double lat2, double defaultValue) {
        // Latitudes outside -90..90 or longitudes outside -180..180 are logged and answered with
        // defaultValue. Identical points return 0 without calling Location.
        if (!((lat1 < -90.0) || (lat1 > 90.0) || (lat2 < -90.0) || (lat2 > 90.0))) {
            if (!((lng1 < -180.0) || (lng1 > 180.0) || (lng2 < -180.0) || (lng2 > 180.0))) {
                if ((lng1 == lng2 && lat1 == lat2)) {
                    return 0.0;
                }
                float[] results = new float[1];
                // distanceBetween takes latitude before longitude, so the arguments are swapped
                // relative to this method's own parameter order.
                Location.distanceBetween(lat1, lng1, lat2, lng2, results);
                return results[0];
            }
            FindPhoneLog.logError("GeoUtils", "getDistance:location2Address error:lng" + lng1 + " " + lng2);
            return defaultValue;
        }
        FindPhoneLog.logError("GeoUtils", "getDistance:location2Address error:lat：" + lat1 + " " + lat2);
        return defaultValue;
    }
}
