/*
 * Starts one location request and blocks the calling thread for up to 30 seconds waiting for its
 * callback. A non-null result is stored in the DeviceInfo, and execute returns true only then.
 */
package app.iot.device;

import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import location.LocationManager2;
import app.log.FindPhoneLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationTask implements DeviceTask {
    private static final String TAG = "FindNetWork|LocationTask";


    @Override
    public boolean execute(DeviceInfo deviceInfo, BaseDeviceManager baseDeviceManager) {
        FindPhoneLog.logDebug(TAG, "execute LocationTask");
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final BaseJsonData result = new BaseJsonData();
        // The stat starts at 15 and becomes 0 on success, 31 on null data or 30 on interruption; a
        // timeout leaves it at 15, so execute returns false.
        result.setStat(15);
        final LocationManager2 locationManager = new LocationManager2(new LocationManager2.LocationCallback() {
            @Override
            public void onLocationResult(final LocationResultData data) {
                if (data != null) {
                    FindPhoneLog.logDebug(TAG, "execute LocationTask success");
                    result.setStat(0);
                    deviceInfo.setLocationResultData(data);
                } else {
                    result.setStat(31);
                }
                countDownLatch.countDown();
            }
        });

        locationManager.startLocation();
        try {
            // The boolean from await is ignored, so a timeout is detected only through the
            // unchanged stat.
            countDownLatch.await(30L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            locationManager.unregisterListener();
            result.setStat(30);
            result.setMsg(e.getMessage());
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        // Location is stopped and the listener unregistered on every path before returning.
        locationManager.stopLocation();

        if (result.getStat() != 0) {
            locationManager.unregisterListener();
            return false;

        }
        locationManager.unregisterListener();
        return true;
    }

}
