/*
 * Gets one or two device locations from the Baidu location SDK for a single command and hands the
 * result to a LocationCallback, with a main-thread timeout as a fallback. The constructor
 * registers a LocationListener and applies the client options, and startLocation then starts the
 * client and arms the timeout. Each fix arrives in LocationListener.onReceiveLocation, which
 * counts fixes and converts each one to LocationResultData. With a gap under 1000 ms, every fix is
 * delivered at once. Otherwise the first fix is held in firstResult and the second is delivered,
 * unless the timeout already fired and delivered firstResult.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.location.PoiRegion;
import com.vivo.findphone.baselibrary.data.BaseCommandData;
import com.vivo.findphone.baselibrary.data.LocationResultData;

import logging.Logger;
import stats.StatsReporter;

import java.util.List;

public class BaiduLocator {
    public final LocationCallback callback;
    /**
     * Wall-clock time at which the timeout was armed; the listener subtracts it from the current
     * time to report how long a late fix took.
     */
    public long lastRequestTime;
    /**
     * Number of fixes received so far, incremented before each fix is handled; it selects the
     * first-fix or second-fix branch.
     */
    public int locationCount;
    /**
     * Requested interval in ms taken from the command; values under 1000 mean a single-shot
     * request.
     */
    public int locationGap;
    public LocationResultData firstResult;
    public LocationClient locationClient = null;
    public final LocationListener listener;
    /**
     * Set by the timeout under LOCK so the listener can tell that the result was already delivered
     * by the timeout.
     */
    public boolean timeoutTriggered = false;
    /**
     * Static, so every BaiduLocator instance synchronizes timeoutTriggered on the same monitor.
     */
    public static final byte[] LOCK = new byte[0];
    /**
     * Bound to the main looper, so timeoutTask always runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public BaseCommandData commandData;
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.logInfo("BaiduLocation", "location result timeout! command id: " + BaiduLocator.this.commandData.getCommandID());
            synchronized (BaiduLocator.LOCK) {
                BaiduLocator.this.timeoutTriggered = true;
            }
            // Stat type "2" is reported for gaps above 1000 ms and "1" otherwise, the same split
            // used in startLocation.
            StatsReporter.getInstance().reportResultOfType("0", BaiduLocator.this.locationGap > 1000 ? "2" : "1");
            if (BaiduLocator.this.callback != null) {
                // Delivers the held first fix, which is still null if no fix has arrived, and is
                // always null in single-shot mode because firstResult is only set when the gap is
                // 1000 ms or more.
                BaiduLocator.this.callback.onLocationResult(BaiduLocator.this.firstResult, BaiduLocator.this.commandData);
            }
        }
    };

    public interface LocationCallback {
        void onLocationResult(LocationResultData locationResultData, BaseCommandData baseCommandData);
    }

    /**
     * Called from the listener once no more fixes are needed.
     */
    public final void stopClient() {
        this.locationClient.stop();
    }

    /**
     * Must run before locationClient.start(), which is why the constructor calls it.
     */
    public final void configureOptions() {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setServiceName("com.baidu.location.service_v2.9");
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        int i = this.locationGap;
        // A gap under 1000 ms becomes scan span 0. For example, a gap of 500 gives 0, while 30000
        // is passed through unchanged as the interval.
        if (i < 1000) {
            i = 0;
        }
        locationClientOption.setScanSpan(i);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setIsNeedAddress(true);
        // Caching is disabled so each request yields a fresh fix.
        locationClientOption.disableCache(true);
        this.locationClient.setLocOption(locationClientOption);
    }

    public final void scheduleTimeout() {
        // Tagging the message with what = 1 lets the listener find and cancel it with
        // hasMessages(1) and removeMessages(1).
        Message obtain = Message.obtain(this.handler, this.timeoutTask);
        obtain.what = 1;
        // Delay is the gap plus a configured floating margin. For example, a gap of 30000 and a
        // margin of 10000 fire after 40 s.
        this.handler.sendMessageDelayed(obtain, this.locationGap + DefaultSetHelper.getInstance().getSecondLocationFloatingTimeGap());
        this.lastRequestTime = System.currentTimeMillis();
        Logger.logInfo("BaiduLocation", "location gap: " + this.locationGap + " mSecondLocationFloatingTimeGap: " + DefaultSetHelper.getInstance().getSecondLocationFloatingTimeGap());
    }

    /**
     * Builds "place,address" from the fix, or the address alone when no place name is found; it
     * returns an empty string whenever the address part is empty, even if a place name exists.
     */
    public final String buildAddressDescription(BDLocation bDLocation) {
        String str;
        String str2 = "";
        if (bDLocation == null) {
            return str2;
        }
        PoiRegion poiRegion = bDLocation.getPoiRegion();
        if (poiRegion == null || TextUtils.isEmpty(poiRegion.getName())) {
            str = "";
        } else if (StringUtils.equalsIgnoreCase("\u5185", poiRegion.getDerectionDesc())) {
            str = poiRegion.getName() + poiRegion.getDerectionDesc();
        } else {
            str = poiRegion.getName();
        }
        // Falls back to the first POI's name when no region name was usable.
        if (TextUtils.isEmpty(str)) {
            List<Poi> poiList = bDLocation.getPoiList();
            if (!CollectionUtil.isEmpty(poiList)) {
                Poi poi = poiList.get(0);
                if (poi != null) {
                    str = poi.getName();
                } else {
                    str = "";
                }
            }
        }
        String addrStr = bDLocation.getAddrStr();
        Address address = bDLocation.getAddress();
        // Both the full address string and the structured Address are needed, since the country
        // prefix is taken from the Address.
        if (TextUtils.isEmpty(addrStr) || address == null) {
            addrStr = "";
        } else {
            String str3 = address.country;
            // Removes as many leading characters as the country name has, so a two-letter country
            // with "XXabc" leaves "abc".
            if (!TextUtils.isEmpty(str3)) {
                // Drop the leading country name from the address
                addrStr = addrStr.substring(str3.length());
            }
        }
        if (!TextUtils.isEmpty(addrStr)) {
            if (TextUtils.isEmpty(str)) {
                return addrStr;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(",");
            sb.append(addrStr);
            return sb.toString();
        }
        return str2;
    }

    public void startLocation() {
        this.locationClient.start();
        Logger.logInfo("BaiduLocation", "location start, set timeout! command id: " + this.commandData.getCommandID());
        // Arms the timeout only after the client has started.
        scheduleTimeout();
        StatsReporter.getInstance().reportResultByType("0", this.locationGap > 1000 ? "2" : "1");
    }

    public BaiduLocator(LocationCallback locationCallback, BaseCommandData baseCommandData) {
        this.callback = locationCallback;
        this.commandData = baseCommandData;
        // The command's gap is narrowed to int, and the rest of the class relies on it.
        this.locationGap = (int) baseCommandData.getLocationGap();
        this.locationClient = new LocationClient(AppUtils2.getInstance().getApplication());
        this.listener = new LocationListener();
        this.locationClient.registerLocationListener(this.listener);
        configureOptions();
    }

    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bDLocation) {
            // Stops the SDK after the second fix, or after the first when the gap is exactly 0.
            if (++BaiduLocator.this.locationCount >= 2 || BaiduLocator.this.locationGap == 0) {
                BaiduLocator.this.stopClient();
            }
            LocationResultData locationResultData = new LocationResultData();
            if (bDLocation != null) {
                locationResultData.setLatitude(bDLocation.getLatitude());
                locationResultData.setLongitude(bDLocation.getLongitude());
                locationResultData.setLocationId(bDLocation.getLocationID());
                locationResultData.setType(bDLocation.getLocType());
                locationResultData.setMsg("loctype-" + bDLocation.getLocType());
                locationResultData.setFloor(bDLocation.getFloor());
                // Type 61 is labelled "gps", and type 161 takes the SDK's network location type;
                // every other type uses the SDK's own description.
                if (bDLocation.getLocType() == 61) {
                    locationResultData.setLocationTypeDescribe("gps");
                } else if (bDLocation.getLocType() == 161) {
                    locationResultData.setLocationTypeDescribe(bDLocation.getNetworkLocationType());
                } else {
                    locationResultData.setLocationTypeDescribe(bDLocation.getLocTypeDescription());
                }
                locationResultData.setLocationDescribe(BaiduLocator.this.buildAddressDescription(bDLocation));
                locationResultData.setRadius(bDLocation.getRadius());
                Logger.logInfo("BaiduLocation", "loc type: " + locationResultData.getType() + " describe: " + locationResultData.getLocationTypeDescribe());
            } else {
                Logger.logError("BaiduLocation", "location is null");
            }
            // Single-shot mode delivers every fix directly, cancelling any pending timeout first.
            if (BaiduLocator.this.locationGap < 1000) {
                if (BaiduLocator.this.handler.hasMessages(1)) {
                    BaiduLocator.this.handler.removeMessages(1);
                }
                synchronized (BaiduLocator.LOCK) {
                    // A flag still set here means the timeout already delivered its result, so
                    // only the elapsed time is recorded as a late stat.
                    if (BaiduLocator.this.timeoutTriggered) {
                        StatsReporter.getInstance().reportResultWithTime("0", "1", String.valueOf(System.currentTimeMillis() - BaiduLocator.this.lastRequestTime));
                    }
                }
                if (BaiduLocator.this.callback != null) {
                    BaiduLocator.this.callback.onLocationResult(locationResultData, BaiduLocator.this.commandData);
                }
                Logger.logInfo("BaiduLocation", "single location! command id: " + BaiduLocator.this.commandData.getCommandID());
                return;
            } else if (BaiduLocator.this.locationCount == 1) {
                BaiduLocator.this.firstResult = locationResultData;
                Logger.logInfo("BaiduLocation", "first location result, save it! command id: " + BaiduLocator.this.commandData.getCommandID());
            } else if (BaiduLocator.this.locationCount == 2) {
                if (BaiduLocator.this.handler.hasMessages(1)) {
                    BaiduLocator.this.handler.removeMessages(1);
                }
                synchronized (BaiduLocator.LOCK) {
                    // If the timeout already delivered firstResult, the second fix is dropped
                    // after its late-time stat, so the callback fires only once.
                    if (BaiduLocator.this.timeoutTriggered) {
                        StatsReporter.getInstance().reportResultWithTime("0", "2", String.valueOf(System.currentTimeMillis() - BaiduLocator.this.lastRequestTime));
                        return;
                    }
                }
                Logger.logInfo("BaiduLocation", "report second location result! command id: " + BaiduLocator.this.commandData.getCommandID());
                if (BaiduLocator.this.callback != null) {
                    BaiduLocator.this.callback.onLocationResult(locationResultData, BaiduLocator.this.commandData);
                }
            } else {
                Logger.logError("BaiduLocation", "location count exception! command id: " + BaiduLocator.this.commandData.getCommandID());
            }
        }
    }
}
