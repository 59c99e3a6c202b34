/*
 * Geographic helpers built on Android's Location and Geocoder: straight-line distance between two
 * points, reverse geocoding of coordinates to an Address, locality or address line, and forward
 * geocoding of a place name. Every reverse lookup goes through queryAddress, which validates the
 * coordinates and checks a shared soft-reference cache keyed by language and coordinates. On a
 * miss it asks the Geocoder and caches the first result. Forward lookups are not cached, and
 * lookups that fail or find nothing return null.
 */
package com.vivo.aisdk.locate;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeoUtils {
    private static final String TAG = "GeoUtils";
    private static final int MAX_CACHE_SIZE = 200;

    /**
     * Insertion-ordered map shared by all threads and guarded by synchronizing on itself. Adding a
     * 201st key drops the oldest inserted one. Soft references let the garbage collector clear
     * entries under memory pressure, which queryAddress treats as a miss.
     */
    private static final HashMap<String, SoftReference<Address>> addressCache =
            new LinkedHashMap<String, SoftReference<Address>>(MAX_CACHE_SIZE) {
                @Override
                public boolean removeEldestEntry(Map.Entry<String, SoftReference<Address>> eldest) {
                    return size() > 200;
                }
            };

    /**
     * Parameters come longitude first, but Location.distanceBetween takes latitude first, hence
     * the reordering below. Out-of-range input yields positive infinity instead of a distance
     * (e.g. lat1 = 91 fails the first check), and identical points short-circuit to 0.
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        LogUtils.d(TAG, "getDistance");
        if (lat1 < -90. || lat1 > 90. || (lat2 < -90.) || (lat2 > 90.)) {
            LogUtils.e(TAG, "getDistance error Lat illegal");
            return Double.POSITIVE_INFINITY;
        }

        if (lon1 < -180. || lon1 > 180. || (lon2 < -180.) || (lon2 > 180.)) {
            LogUtils.e(TAG, "getDistance error Lon illegal");
            return Double.POSITIVE_INFINITY;
        }
        if (lon1 == lon2 && lat1 == lat2) {
            return 0;
        }

        // distanceBetween writes the distance in meters into results[0] as a float, which is
        // widened to double on return.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);

        return results[0];
    }

    /**
     * Same as getLocality but resolved through toAddressByBd09; an empty locality is also returned
     * as null.
     */
    public static String getLocalityByBd09(double lat, double lng) {
        Address address = toAddressByBd09(lat, lng);
        if (address == null) {
            return null;
        }
        String city = address.getLocality();
        if (!TextUtils.isEmpty(city)) {
            return city;
        }
        return null;
    }

    public static Address toAddress(double lat, double lng) {
        LogUtils.d(TAG, "toAddr");
        return queryAddress(lat, lng, 1);
    }

    public static Address toAddressByBd09(double lat, double lng) {
        LogUtils.d(TAG, "toAddrByBD09");
        // Asks for up to 14 results but returns only the first. It shares cache entries with
        // toAddress because maxResults is not part of the key, so whichever call fills a key first
        // decides what both return.
        return queryAddress(lat, lng, 14);
    }

    public static String toAddressLine(double lat, double lng) {
        LogUtils.d(TAG, "loc2Name");
        Address addr = toAddress(lat, lng);
        if (addr != null) {
            // Only the first address line, index 0, is returned.
            return addr.getAddressLine(0);
        }
        return null;
    }

    public static String getLocality(double lat, double lng) {
        Address address = toAddress(lat, lng);
        if (address == null) {
            return null;
        }
        String city = address.getLocality();
        if (!TextUtils.isEmpty(city)) {
            return city;
        }
        return null;
    }

    private static Address queryAddress(double lat, double lng, int maxResults) {
        LogUtils.d(TAG, "toAddr maxResult = " + maxResults);
        List<Address> addresses = null;
        if (lat < -90. || lat > 90.) {
            LogUtils.e(TAG, "toAddr error Lat == " + lat);
            return null;
        }

        if (lng < -180. || lng > 180.) {
            LogUtils.e(TAG, "toAddr error Lon == " + lng);
            return null;
        }

        // Example key: language "en" with lat 39.9 and lng 116.4 gives "enLat39.9Lon116.4". A
        // change of default locale therefore misses the cache instead of reusing names in the old
        // language.
        String key = Locale.getDefault().getLanguage() + "Lat" + lat + "Lon" + lng;
        SoftReference<Address> addrRef;
        synchronized (addressCache) {
            addrRef = addressCache.get(key);
        }
        if (addrRef != null) {
            Address thisAddr = addrRef.get();
            if (thisAddr != null) {
                return thisAddr;
            }
        }

        // The geocoder call runs outside the lock, so two threads missing on the same key may both
        // query, and the later put wins.
        Geocoder geocoder =
                new Geocoder(SdkGlobalHolder.getInstance().getContext(), Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lng, maxResults);
        } catch (IOException ex) {
            LogUtils.e(TAG, "toAddr error!!" + ex);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "toAddr error!!" + e);
        }

        if (addresses == null || addresses.isEmpty()) {
            return null;
        }

        synchronized (addressCache) {
            addressCache.put(key, new SoftReference<>(addresses.get(0)));
        }
        return addresses.get(0);
    }

    /**
     * Forward geocoding of a place name, uncached: up to five matches are requested, and the first
     * is logged and returned. Only IOException is caught here.
     */
    public static Address nameToLocation(String name) {
        LogUtils.d(TAG, "name2Loc: " + name);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<Address> addresses = null;
        Geocoder geocoder =
                new Geocoder(SdkGlobalHolder.getInstance().getContext(), Locale.getDefault());
        try {
            addresses = geocoder.getFromLocationName(name, 5);
        } catch (IOException ex) {
            LogUtils.e(TAG, "name2LocError" + ex);
        }

        if (addresses == null || addresses.isEmpty()) {
            LogUtils.i(TAG, "name2Loc: null");
            return null;
        }
        if (addresses.size() > 0) {
            Address address = addresses.get(0);
            logAddress(address);
            return address;
        } else {
            LogUtils.i(TAG, "name2Loc: null");
            return null;
        }
    }

    public static void logAddress(Address addr) {
        if (addr == null) {
            LogUtils.d(TAG, "addr is null.");
            return;
        }

        // Missing fields appear as "null" in the log text because of string concatenation.
        String simple = addr.getFeatureName() + ", " + addr.getLocality() + ", "
                + addr.getAdminArea() + ", " + addr.getCountryName();
        LogUtils.i(TAG, simple + "");

        String mainInfo =
                "locale:" + addr.getLocale().getDisplayName() + ", "
                        + "Premises:" + addr.getPremises() + "," + " Thoroughfare:"
                        + addr.getThoroughfare() + ", " + "SubThoroughfare:"
                        + addr.getSubThoroughfare() + ", " + "SubLocality:" + addr.getSubLocality()
                        + ", " + "SubAdminArea:" + addr.getSubAdminArea() + ", " + "Url:"
                        + addr.getUrl();
        LogUtils.i(TAG, mainInfo);

        // Log each address line
        for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
            // Runs for indices 0 through getMaxAddressLineIndex inclusive; that index is -1 when
            // the address has no lines, so nothing is logged then.
            String detailInfo = "addrLine " + i + ":" + addr.getAddressLine(i);
            LogUtils.i(TAG, detailInfo + "");
        }
    }
}
