/*
 * Requests a device location from the Baidu location SDK and hands it to a LocationCallback as
 * LocationResultData. The constructor creates the LocationClient on the application context,
 * registers the LocationReceiver and applies the options. After that, startLocation begins
 * requesting fixes. stopLocation runs after each delivered result, and unregisterListener detaches
 * the receiver when the manager is no longer needed.
 */
package location;

import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CollectionUtil;

import app.log.FindPhoneLog;

import java.util.List;

public class LocationManager2 {

    private static final byte[] EMPTY = new byte[0];
    private LocationClient client = null;
    private final LocationReceiver locationListener;
    private boolean started = false;

    public interface LocationCallback {
        void onLocationResult(LocationResultData locationResultData);
    }

    private final LocationCallback callback;

    public LocationManager2(LocationCallback callback) {
        this.callback = callback;

        client = new LocationClient(AppUtils2.getInstance().getApplication());
        locationListener = new LocationReceiver();
        client.registerLocationListener(locationListener);

        configureOption();
    }

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is only logged: the callback is not called and the client is not
            // stopped, so a later fix can still arrive.
            if (location != null) {
                LocationResultData locResultData = new LocationResultData();
                locResultData.setLatitude(location.getLatitude());
                locResultData.setLongitude(location.getLongitude());
                locResultData.setLocationId(location.getLocationID());
                locResultData.setType(location.getLocType());
                locResultData.setMsg("loctype-" + location.getLocType());
                locResultData.setFloor(location.getFloor());
                // The type description is "gps" for GPS fixes, the SDK's network location type for
                // network fixes, and the SDK's own description text for every other type.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    locResultData.setLocationTypeDescribe("gps");
                } else {
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        // 判断是wifi还是基站定位
                        locResultData.setLocationTypeDescribe(location.getNetworkLocationType());
                    } else {
                        locResultData.setLocationTypeDescribe(location.getLocTypeDescription());
                    }
                }
                locResultData.setCoorType(location.getCoorType());
                locResultData.setLocationDescribe(getLocationDescribe(location));
                locResultData.setLocationPoi(extractPoiName(location));
                locResultData.setLocationAddress(formatAddress(location));
                // The time stamp is the local clock at delivery, not a time reported by the SDK.
                locResultData.setLocationTime(System.currentTimeMillis());
                locResultData.setRadius(location.getRadius());
                if (callback != null) {
                    callback.onLocationResult(locResultData);
                }
                // Stopping after the callback turns the 3000 ms scan span into a single result per
                // startLocation call.
                stopLocation();
                FindPhoneLog.logInfo("LocationManager", "loc type: " + locResultData.getType() + " describe: " + locResultData.getLocationTypeDescribe());
            } else {
                FindPhoneLog.logError("LocationManager", "location is null");
            }
        }
    }

    /**
     * 获取位置描述
     */
    private String getLocationDescribe(BDLocation location) {
        // Both parts are required. For example, POI "Park" and address "Main Road 1" give
        // "Park,Main Road 1", while an empty POI gives an empty description.
        String describe = "";
        String poiName = extractPoiName(location);
        String addr = formatAddress(location);
        if (!TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(addr)) {
            describe = poiName + "," + addr;
        }

        return describe;
    }

    private String extractPoiName(BDLocation location) {
        String poiName = "";
        if (location == null) {
            return "";
        }

        // Only the first POI in the list is used; an empty list or a null first entry leaves the
        // name empty.
        List<Poi> poiList = location.getPoiList();
        if (!CollectionUtil.isEmpty(poiList)) {
            Poi poi = poiList.get(0);
            if (poi != null) {
                poiName = poi.getName();
            }
        }

        return poiName;
    }

    private String formatAddress(BDLocation location) {
        String formattedAddr;
        if (location == null) {
            return "";
        }
        String originAddr = location.getAddrStr();
        Address address = location.getAddress();
        // A missing address string or a missing Address object gives an empty result.
        if (TextUtils.isEmpty(originAddr) || address == null) {
            formattedAddr = "";
        } else {
            String country = address.country;
            if (TextUtils.isEmpty(country)) {
                formattedAddr = originAddr;
            } else {
                // Removes as many leading characters as the country name has, which assumes the
                // address string starts with it: country "中国" and address "中国北京市海淀区" give
                // "北京市海淀区".
                formattedAddr = originAddr.substring(country.length());
            }
        }
        return formattedAddr;

    }

    /**
     * 配置定位参数
     */
    private void configureOption() {
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setIsNeedLocationDescribe(true); // 地址描述
        option.setIsNeedLocationPoiList(true); // poi

        option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位模式
        option.setIsNeedAddress(true); // 需要地址信息
        option.disableCache(true); // 禁止启用缓存定位
        // The options are applied once, in the constructor, before any start.
        client.setLocOption(option);
    }

    public void startLocation() {
        // Each call restarts the client with the options set in the constructor.
        client.start();
    }

    public void stopLocation() {
        if (client != null) {
            client.stop();
        }
    }

    /**
     * Removes the receiver, after which fixes no longer reach the callback.
     */
    public void unregisterListener() {
        if (locationListener != null) {
            client.unRegisterLocationListener(locationListener);
        }
    }
}
