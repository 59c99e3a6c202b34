/*
 * Gathers info on earphones, watches, dual-machine IoT devices and AirPods, merges it into one
 * JSON array and reports it to the server. On success it replaces the local device database with
 * the reported entries. A saved flag records whether the last report failed. The class also
 * enforces per-device hourly and daily location limits stored in FindPhoneSetting. It reads
 * installed-app metadata versions to decide whether earphone and watch info can be read.
 * collectAndReport may finish asynchronously when the watch RPC SDK must first be started.
 */
package app.iot.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import airpods.AirpodsHelper;
import app.command.CommonUtils;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.BaseJsonData;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;
import iot.device.db.IotDeviceHelper;
import app.iot.CommonInitHelper;
import app.iot.net.IotRequests;
import app.log.FindPhoneLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class IotDeviceInfoReportTask {

    private static final String TAG = "FindIotDevice|IotDeviceInfoReportTask";

    /**
     * Monitor for the double-checked singleton creation; the volatile instance field makes a fully
     * built object visible to other threads.
     */
    public static final byte[] lock = new byte[0];

    public static volatile IotDeviceInfoReportTask instance;

    public static IotDeviceInfoReportTask getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IotDeviceInfoReportTask();
                }
            }
        }
        return instance;
    }

    // checks the hourly and daily location limits of the device and counts this location if allowed
    public boolean canLocate(final String macAddress) {
        // Each device has two windows with a start time and a counter: an hourly one and a daily
        // one.
        FindPhoneLog.logDebug(TAG, "execute iotCanLocation");
        long lastLocationTime = FindPhoneSetting.getInstance().getIotDeviceLastLocationTime(
                macAddress);
        long lastLocationHour = FindPhoneSetting.getInstance().getIotDeviceLastLocationHour(
                macAddress);
        int locationTimes = FindPhoneSetting.getInstance().getIotDeviceLocationTimes(macAddress);
        int hourLocationTimes = FindPhoneSetting.getInstance().getIotDeviceHourTotalLocationTimes(
                macAddress);
        boolean canPerHour = true;
        // If less than an hour has passed since the hour window began, the hourly count is
        // compared with the limit; otherwise the window restarts now with count 0. Math.abs also
        // treats a start time in the future as inside the window.
        if (Math.abs(System.currentTimeMillis() - lastLocationHour) < DateUtils.HOUR_IN_MILLIS) {
            if (hourLocationTimes >= DefaultSetHelper.getInstance().getIotLocationLimitPerHour()) {
                FindPhoneLog.logDebug(TAG, macAddress + " iot location times too much per hour!!");
                canPerHour = false;
            }
            FindPhoneLog.logDebug(TAG, "< 1 hour");
        } else {
            FindPhoneLog.logDebug(TAG, "> 1 hour");
            FindPhoneSetting.getInstance().setIotDeviceHourTotalLocationTimes(macAddress, 0);
            FindPhoneSetting.getInstance().setIotDeviceLastLocationHour(macAddress, System
                    .currentTimeMillis());
        }

        // The day window works the same way, but going over the daily limit returns at once.
        // Example: with a daily limit of 10 and a count of 10 inside the day, this returns false
        // and neither counter grows.
        if (Math.abs(System.currentTimeMillis() - lastLocationTime) < DateUtils.DAY_IN_MILLIS) {
            if (locationTimes >= DefaultSetHelper.getInstance().getIotTotalLocationLimit()) {
                FindPhoneLog.logDebug(TAG, macAddress + " iot location times too much per day!!");
                return false;
            }
        } else {
            FindPhoneLog.logDebug(TAG, "> 1 day");
            FindPhoneSetting.getInstance().setIotDeviceLocationTimes(macAddress, 0);
            FindPhoneSetting.getInstance().setIotDeviceLastLocationTime(macAddress, System
                    .currentTimeMillis());
        }
        // Both counters grow only when both checks pass, so a refused attempt never uses quota;
        // window resets done above stay in place either way.
        if (canPerHour) {
            FindPhoneSetting.getInstance().increaseIotDeviceHourTotalLocationTimes(macAddress);
            FindPhoneSetting.getInstance().increaseIotDeviceLocationTimes(macAddress);
            return true;
        } else {
            return false;
        }
    }


    public boolean isEarphoneSupported() {
        int version;
        // The version comes from the earphone app's manifest meta-data. A missing app or metaData
        // bundle throws and gives 0, and a missing key also reads as 0; support needs 2 or higher.
        try {
            Context context = AppUtils2.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.android.vivo.tws.vivotws",
                    PackageManager.GET_META_DATA);
            version = info.metaData.getInt("com.vivo.tws.findearphone.new");
        } catch (Exception e) {
            version = 0;
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        FindPhoneLog.logInfo(TAG, "earphone version: " + version);
        return version >= 2;
    }

    public boolean isWatchSupported() {
        int version = 0;
        // Same check against the health app's meta-data; a missing app, bundle or key leaves 0,
        // and support needs 4 or higher.
        try {
            Context appContext = AppUtils2.getInstance().getApplication();
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.vivo.health",
                    PackageManager.GET_META_DATA);
            version = info.metaData.getInt("health.device.manager.version");
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        FindPhoneLog.logInfo(TAG, "watch version: " + version);
        return version >= 4;
    }

    public void collectAndReport() {
        // Each source defaults to an empty array, so an unsupported source adds nothing; a source
        // that returns null makes uploadDeviceInfo skip the whole report.
        JSONArray earphoneInfos = new JSONArray();
        JSONArray watchInfos = new JSONArray();
        JSONArray iotInfos = new JSONArray();
        JSONArray airpodsInfos = new JSONArray();
        if (isEarphoneSupported()) {
            FindPhoneLog
                    .logInfo(TAG, "support request device info from earphone!");
            earphoneInfos = EarPhoneInfoTask.getInstance().getAllEarphoneInfo();
        }

        if (CommonUtils.isDualMachineSupported()) {
            iotInfos = DdsHelper.getInstance().getIphoneDeviceInfos();
        }

        if (CommonUtils.isBluetoothAirpodsSupported()) {
            airpodsInfos = AirpodsHelper.getInstance().getAllAirpodsInfo();
        }
        if (isWatchSupported()) {
            FindPhoneLog.logInfo(TAG, "support request device info from watch!");
            // With the RPC SDK ready, watch info is read and uploaded on this thread.
            if (CommonInitHelper.isRpcSdkReady()) {
                FindPhoneLog.logInfo(TAG, "rpc sdk had init! get watch info!");
                watchInfos = WatchInfoUtil.getAllWatchInfo();
                uploadDeviceInfo(earphoneInfos, watchInfos, iotInfos, airpodsInfos);
                return;
            } else {
                FindPhoneLog.logInfo(TAG, "rpc sdk not init! init it again!");
                // Copies into final locals so the callback can use them; if the SDK fails to
                // start, the upload still goes ahead with an empty watch array.
                final JSONArray finalEarphoneInfos = earphoneInfos;
                final JSONArray finalIotInfos = iotInfos;
                final JSONArray finalAirpodsInfos = airpodsInfos;
                CommonInitHelper.startRpcSdk(AppUtils2.getInstance().getApplication(), new CommonInitHelper.InitCallback() {
                    @Override
                    public void onResult(boolean result) {
                        FindPhoneLog.logInfo(TAG, "rpc init result: " + result);
                        JSONArray watchInfos = new JSONArray();
                        if (result) {
                            watchInfos = WatchInfoUtil.getAllWatchInfo();
                        }
                        uploadDeviceInfo(finalEarphoneInfos, watchInfos, finalIotInfos, finalAirpodsInfos);
                    }
                });
                // Returning here keeps the fall-through upload below from running a second time.
                return;
            }

        }

        uploadDeviceInfo(earphoneInfos, watchInfos, iotInfos, airpodsInfos);
    }

    public void uploadDeviceInfo(JSONArray earphoneInfos, JSONArray watchInfos, JSONArray iotInfos, JSONArray airpodsInfos) {

        // A null source or an all-empty set aborts the report, leaving the database and the fail
        // flag as they were.
        if (earphoneInfos == null || watchInfos == null
                || iotInfos == null || airpodsInfos == null) {
            FindPhoneLog.logError(TAG, "iot device info get failed, not report!");
            return;
        }

        if (earphoneInfos.length() == 0 && watchInfos.length() == 0 && iotInfos.length() == 0 && airpodsInfos.length() == 0) {
            FindPhoneLog.logError(TAG, "iot device info get empty, not report!");
            return;
        }

        // Merged order is earphones, watches, IoT devices, then AirPods. If get throws, merging
        // stops there, but whatever was merged so far is still reported.
        final JSONArray merged = new JSONArray();
        try {
            for (int i = 0; i < earphoneInfos.length(); i++) {
                merged.put(earphoneInfos.get(i));
            }
            for (int i = 0; i < watchInfos.length(); i++) {
                merged.put(watchInfos.get(i));
            }

            for (int i = 0; i < iotInfos.length(); i++) {
                merged.put(iotInfos.get(i));
            }

            for (int i = 0; i < airpodsInfos.length(); i++) {
                merged.put(airpodsInfos.get(i));
            }

        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        IotRequests.reportAllDevices(merged.toString(), new IotRequests.IotResultCallback() {
            @Override
            public void onSuccess(BaseJsonData data) {
                try {
                    // The table is cleared before inserting, so after success it holds only the
                    // reported entries; optString gives an empty string for a missing key. A
                    // failure partway leaves the table partly filled and the fail flag unchanged.
                    IotDeviceHelper.deleteAll();
                    JSONArray jsonArray = new JSONArray(merged.toString());
                    if (jsonArray.length() > 0) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            String iotMac = jsonObject.optString("iotMac");
                            String iotSn = jsonObject.optString("iotSn");
                            String info = jsonObject.optString("iotDeviceAlias");
                            String status = jsonObject.optString("iotStatus");
                            IotDeviceDatabaseData iotDeviceDatabaseData = new IotDeviceDatabaseData();
                            iotDeviceDatabaseData.setMacAddress(iotMac);
                            iotDeviceDatabaseData.setSn(iotSn);
                            iotDeviceDatabaseData.setAlias(info);
                            iotDeviceDatabaseData.setStatus(status);
                            IotDeviceHelper.insert(iotDeviceDatabaseData);
                        }
                    }
                    // The fail flag is cleared only after every insert has succeeded.
                    FindPhoneSetting.getInstance().setBooleanValue("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                FindPhoneLog.logError(TAG, "errorCode: " + errorCode + " msg: " + msg);
                // Records that the last report failed.
                FindPhoneSetting.getInstance().setBooleanValue("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
            }
        });
    }
}
