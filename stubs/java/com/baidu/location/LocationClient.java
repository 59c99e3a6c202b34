// Stands in for com.baidu.location.LocationClient (Baidu location SDK, a bundled device-service SDK): gets its fixes
// from Android's LocationManager (GPS when the option opens it, and the network provider) and hands each one, as a
// BDLocation, to the registered listeners on the main thread. Coordinates are the platform's WGS84 ones; the
// address comes from the platform Geocoder when one is present; no POI service stands behind it.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.scanSpan < 1000) {
                locationManager.removeUpdates(this);
            }
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        if (option.openGps && locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager != null && option.locationMode != LocationClientOption.LocationMode.Device_Sensors
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        long interval = Math.max(option.scanSpan, 0);
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, interval, 0f, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        if (providers.isEmpty()) {
            BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeCriteriaException;
            failed.coorType = option.coorType;
            deliver(failed);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation result = new BDLocation();
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.radius = location.getAccuracy();
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        result.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The option's coorType is ignored here and every fix stays WGS84, while the Baidu SDK
        // converts fixes to the requested coordinate system.
        result.coorType = "wgs84";
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    StringBuilder line = new StringBuilder();
                    for (String part : new String[] {a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            a.getThoroughfare(), a.getSubThoroughfare()}) {
                        if (part != null) {
                            line.append(part);
                        }
                    }
                    result.addrStr = line.toString();
                    result.address = new Address(a.getCountryName(), a.getCountryCode(), a.getAdminArea(), a.getLocality(),
                            a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare(), result.addrStr);
                }
            } catch (java.io.IOException | IllegalArgumentException e) {
                // No address for this fix.
            }
        }
        return result;
    }
}
