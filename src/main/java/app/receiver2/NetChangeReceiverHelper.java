/*
 * Rechecks, after a random delay, whether the stored IoT device records still match what the
 * earphone and watch sources currently report, triggered by a network-change broadcast. onReceive
 * goes on only when IoT authorization and the find-phone switch are both on, the
 * changed-report-failed flag is already set, a network is available and Bluetooth is enabled. The
 * deferred task gathers the current devices with buildDeviceList and pairs each one with its
 * stored record by MAC through findDeviceByMac. At the first new, renamed, re-serialed or removed
 * device it calls setChangedReportFailTag, which sets the flag and starts a fresh
 * collect-and-report.
 */
package app.receiver2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.CollectionUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;

import app.callback.ContextIntentHandler;
import app.iot.device.EarPhoneInfoTask;
import app.iot.device.IotDeviceInfoReportTask;
import app.iot.device.WatchInfoUtil;
import app.log.FindPhoneLog;
import handler.HandlerThreadManager;
import iot.device.db.IotDeviceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络变化广播通知处理方式
 **/

public class NetChangeReceiverHelper implements ContextIntentHandler {

    private static final String TAG = "NetChangeReceiverHelper";

    @Override
    public void onReceive(Context context, final Intent intent) {

        if (intent == null) {
            return;
        }

        FindPhoneLog.logInfo(TAG, "onReceive action = " + intent.getAction());

        // Both conditions must hold: an authorization key that is false or unset (default false),
        // or a closed feature, ends handling here.
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false)
            || !FindPhoneSetting.getInstance().isFindPhoneOpened()) {

            FindPhoneLog.logWarn(TAG, "received net change broadcast but iot function unauthorized or closed!");
            return;
        }

        // Only a change report that failed earlier leads on. When the flag is false (its default),
        // the stored device info is taken as current and nothing is rechecked.
        boolean isIotChangedReportFailed = FindPhoneSetting.getInstance().getBoolean(
                "com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", false);

        if (!isIotChangedReportFailed) {

            FindPhoneLog.logWarn(TAG, "received net change broadcast but iot device info is right!");
            return;
        }

        if (NetUtils.isDisconnected()) {

            FindPhoneLog.logWarn(TAG, "no network!!");
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {

            FindPhoneLog.logWarn(TAG, "bluetooth is closed!");
            return;
        }

        Random random = new Random();
        // nextInt(60) yields 0 to 59, so the run is deferred by 0 to 59 seconds. For example, a
        // draw of 37 becomes 37000 ms in the last argument below.
        int delaySeconds = random.nextInt(60);

        FindPhoneLog.logInfo(TAG, "report all iot device, delay seconds: " + delaySeconds);


        // The task is posted under the key report_all_iot_device. The catch at its end only logs,
        // so a JSON or query failure ends the check without any report.
        HandlerThreadManager.getInstance().replaceMessageDelayed(
                "report_all_iot_device", 1000, new Runnable() {
            @Override
            public void run() {

                try {

                    List<IotDeviceDatabaseData> iotDeviceList = buildDeviceList();

                    List<IotDeviceDatabaseData> dataList = IotDeviceHelper.queryAll();

                    // Each current device must match a stored record by MAC and have an equal
                    // alias and serial. Every mismatch branch returns, so only the first mismatch
                    // triggers a report.
                    for (IotDeviceDatabaseData iotDeviceDatabaseData: iotDeviceList) {

                        IotDeviceDatabaseData localData = findDeviceByMac(iotDeviceDatabaseData.getMacAddress(),
                                dataList);

                        if (localData == null) {

                            FindPhoneLog.logInfo(TAG, "has new iot deviceinfo!");
                            setChangedReportFailTag();
                            return;
                        }
                        else if (!TextUtils.equals(iotDeviceDatabaseData.getAlias(), localData.getAlias()) ||
                                !TextUtils.equals(iotDeviceDatabaseData.getSn(), localData.getSn())) {

                            FindPhoneLog.logInfo(TAG, "iot deviceinfo changed!");
                            setChangedReportFailTag();
                            return;
                        }
                        else {

                            // Matched records are removed, so whatever remains after the loop is
                            // stored but no longer reported by any source. A MAC that appears
                            // twice in the current list finds its record already removed on the
                            // second pass and is treated as new.
                            dataList.remove(localData);
                        }
                    }

                    // Leftover stored records mean a device was removed. When every record matched
                    // and none remain, the task ends without reporting and the flag is not
                    // written.
                    if (!CollectionUtil.isEmpty(dataList)) {

                        FindPhoneLog.logInfo(TAG, "has iot deviceinfo deleted!");
                        setChangedReportFailTag();
                        return;
                    }
                }
                catch (Exception e) {

                    FindPhoneLog.logError(TAG, e.getMessage());
                }
            }
        }, delaySeconds * 1000);
    }

    /**
     * Linear scan returning the first stored record whose MAC equals the given one. An empty MAC
     * or an empty list yields null, which the caller treats as a new device.
     */
    private IotDeviceDatabaseData findDeviceByMac(String mac, List<IotDeviceDatabaseData> dataList) {

        if (TextUtils.isEmpty(mac) || CollectionUtil.isEmpty(dataList)) {

            return null;
        }

        for (IotDeviceDatabaseData data: dataList) {

            if (TextUtils.equals(mac, data.getMacAddress())) {

                return data;
            }
        }

        return null;
    }

    /**
     * Builds the current list, earphones first and then watches. Each kind is included only when
     * IotDeviceInfoReportTask reports it as supported and its source returns a non-null array.
     * getString throws JSONException when any of the four keys is missing, which aborts the whole
     * build, so the caller logs the error and compares nothing.
     */
    private List<IotDeviceDatabaseData> buildDeviceList() throws JSONException {

        List<IotDeviceDatabaseData> iotDeviceDatabaseDataList = new ArrayList<>();

        // 询问是否支持耳机信息获取
        if (IotDeviceInfoReportTask.getInstance().isEarphoneSupported()) {

            FindPhoneLog.logInfo(TAG, "support request device info from earphone!");

            // 耳机信息
            JSONArray earphoneArray = EarPhoneInfoTask.getInstance().getAllEarphoneInfo();

            if (earphoneArray != null) {

                for (int i = 0; i < earphoneArray.length(); i++) {

                    JSONObject deviceInfo = earphoneArray.getJSONObject(i);

                    IotDeviceDatabaseData iotDeviceDatabaseData = new IotDeviceDatabaseData();
                    iotDeviceDatabaseData.setMacAddress(deviceInfo.getString("iotMac"));
                    iotDeviceDatabaseData.setSn(deviceInfo.getString("iotSn"));
                    iotDeviceDatabaseData.setAlias(deviceInfo.getString("iotDeviceAlias"));
                    iotDeviceDatabaseData.setStatus(deviceInfo.getString("iotStatus"));

                    iotDeviceDatabaseDataList.add(iotDeviceDatabaseData);
                }
            }
        }

        // 询问是否支持手表信息获取
        if (IotDeviceInfoReportTask.getInstance().isWatchSupported()) {

            FindPhoneLog.logInfo(TAG, "support request device info from watch!");

            // 手表信息
            JSONArray watchArray = WatchInfoUtil.getAllWatchInfo();

            if (watchArray != null) {

                for (int i = 0; i < watchArray.length(); i++) {

                    JSONObject watchInfo = watchArray.getJSONObject(i);

                    IotDeviceDatabaseData iotDeviceDatabaseData = new IotDeviceDatabaseData();
                    iotDeviceDatabaseData.setMacAddress(watchInfo.getString("iotMac"));
                    iotDeviceDatabaseData.setSn(watchInfo.getString("iotSn"));
                    iotDeviceDatabaseData.setAlias(watchInfo.getString("iotDeviceAlias"));
                    iotDeviceDatabaseData.setStatus(watchInfo.getString("iotStatus"));

                    iotDeviceDatabaseDataList.add(iotDeviceDatabaseData);
                }
            }
        }

        return iotDeviceDatabaseDataList;
    }
    
    /**
     * The flag is written as true before collectAndReport starts, so a network change that arrives
     * afterwards passes the flag check unless that stored value is changed in between.
     */
    private void setChangedReportFailTag() {
        
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_DEVICE_CHANGED_REPORT_FAIL_TAG", true);
        
        IotDeviceInfoReportTask.getInstance().collectAndReport();
    }
}
