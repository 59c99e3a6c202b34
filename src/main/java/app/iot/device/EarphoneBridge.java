/*
 * Implements the earbud callback by handing each call to another singleton. Connection checks and
 * earbud feature calls go to EarPhoneInfoTask, disconnects to DisconnectNotifyManager, refresh to
 * DdsHelper on a handler thread, and info lookups to WatchInfoUtil. A notification click sets a
 * saved flag and sends a report.
 */
package app.iot.device;

import android.content.Intent;
import android.os.Bundle;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.EarPhoneInfo;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;
import earbud.EarbudCallback;
import handler.HandlerThreadManager;
import app.report.Reporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarphoneBridge implements EarbudCallback {

    @Override
    public void handleNotificationClick(Intent intent) {
        if (intent == null) {
            return;
        }

        DeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");
        FindPhoneSetting.getInstance().setBooleanValue("notificationClick", true);

        // A missing deviceInfo extra is reported with an empty device type instead of failing.
        Reporter.getInstance().reportShareNoticeClickWithDevice(
                deviceInfo == null ? "" : deviceInfo.getDeviceType(), "5");
    }

    @Override
    public boolean isSupported(String address) {
        return EarPhoneInfoTask.getInstance().isEarphoneConnected(address);
    }

    @Override
    public List<EarPhoneInfo> getEarphones() {
        JSONArray jsonArray = EarPhoneInfoTask.getInstance().getAllEarphoneInfo();
        // Null or empty info yields Collections.emptyList(), which is immutable, so callers must
        // not add to it.
        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }

        List<EarPhoneInfo> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // An entry without iotMac or iotSn throws JSONException and is skipped; the other
                // entries are still read.
                String iotMac = jsonObject.getString("iotMac");
                // Only entries whose address is currently connected are kept, so every returned
                // item is marked connected.
                if (isSupported(iotMac)) {
                    EarPhoneInfo earPhoneInfo = new EarPhoneInfo();
                    earPhoneInfo.setMac(iotMac);
                    earPhoneInfo.setSn(jsonObject.getString("iotSn"));
                    earPhoneInfo.setConnected(true);
                    list.add(earPhoneInfo);
                }
            } catch (JSONException e) {
                // entries that cannot be parsed are skipped
            }
        }
        return list;
    }

    @Override
    public void disconnect(String address) {
        DisconnectNotifyManager.getInstance().cancelByDevice(address);
    }

    @Override
    public void refresh() {
        // The connect call runs on the handler thread, so refresh returns at once.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DdsHelper.getInstance().connectDevice("0", null);
            }
        });
    }

    @Override
    public JSONObject getInfo(String address) {
        return WatchInfoUtil.getWatchInfo(address);
    }

    @Override
    public void setEarbudFeature(Bundle bundle, IVivoTwsCallback callback) {
        EarPhoneInfoTask.getInstance().setEarbudFeature(bundle, callback);
    }

}
