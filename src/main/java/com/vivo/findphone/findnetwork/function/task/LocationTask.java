/*
 * Gets one location fix and stores it in the info for later steps. A one-count latch turns the
 * asynchronous location callback into a blocking wait of up to 30 seconds. The outcome is reported
 * under step "5" with the device type.
 */
package com.vivo.findphone.findnetwork.function.task;

import app.findnetwork.role.BaseFindNetWorkRole;
import location.LocationManager2;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.findnetwork.data.BaseJsonData;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationTask implements FindNetWorkTask {
    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole role) {
        FindPhoneLog.logDebug("FindNetWork|LocationTask", "execute LocationTask");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        BaseJsonData result = new BaseJsonData();
        // The return value of await is not checked. So if no callback arrives within 30 seconds,
        // stat stays 15 and the step fails with that code.
        result.setStat(15);

        LocationManager2 locationManager = new LocationManager2(new LocationManager2.LocationCallback() {
            @Override
            public void onLocationResult(LocationResultData locationResultData) {
                // A null result sets stat 31. A real one sets 0 and writes the location into the
                // info, and both happen before the latch is released.
                if (locationResultData != null) {
                    FindPhoneLog.logDebug("FindNetWork|LocationTask", "execute LocationTask success");
                    result.setStat(0);
                    findNetWorkInfo.setLocationResultData(locationResultData);
                } else {
                    result.setStat(31);
                }
                countDownLatch.countDown();
            }
        });

        locationManager.startLocation();
        try {
            countDownLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            locationManager.unregisterListener();
            result.setStat(30);
            result.setMsg(e.getMessage());
            FindPhoneLog.logError("FindNetWork|LocationTask", e.getMessage());
        }
        // Location is stopped after the wait on every path. The listener is then unregistered
        // before the result is reported, whether or not a fix came in.
        locationManager.stopLocation();

        if (result.getStat() != 0) {
            locationManager.unregisterListener();
            Reporter.getInstance().reportDeviceFail(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()),
                    "5", String.valueOf(result.getStat()), result.getMsg());
            return false;
        }

        locationManager.unregisterListener();
        Reporter.getInstance().reportDeviceSuccess(String.valueOf(findNetWorkInfo.getFindNetWorkDeviceType()),
                "5");
        return true;
    }
}
