package app.receiver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import airpods.A2dpStatusReportTask;
import airpods.AirpodsConnectStatusTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import broadcast.BroadcastDispatcher;

import com.vivo.findphone.AppInitializer;
import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.DeviceInfo;

import iot.command.IotTestEnv;
import iot.device.db.IotDeviceHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The earphone service's broadcast (com.vivo.tws.to.findmodule) reaches EarphoneReceiverHelper
 * (registered by the start, AppInitializer) -> EarPhoneInfoTask: connect / disconnect / unpair are
 * reported to /request/iot/connect, unConnect, unbind, and the device table follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PairedDeviceSyncTest {
    private static final String EARPHONE_A = "A4:C1:38:00:00:0A";
    private static final String EARPHONE_B = "A4:C1:38:00:00:0B";
    private static final String UNKNOWN = "A4:C1:38:00:00:0C";
    private static final String EARPHONE_D = "A4:C1:38:00:00:0D";
    private static final String WATCH_1 = "D8:0B:CB:71:00:01";
    private static final String WATCH_2 = "D8:0B:CB:71:00:02";
    private static final String AIRPODS = "F0:B3:EC:71:00:03";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FindPhoneApplication);
        server = ShareLocationTestEnv.startServer();
        IotTestEnv.preparePhone(server);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
        IotTestEnv.earphones(EARPHONE_A, info(EARPHONE_A, "SN-A"), EARPHONE_B, info(EARPHONE_B, "SN-B"));
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
        // the next test's start registers its handlers (and its device report receiver) once
        BroadcastDispatcher.instance = null;
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(AppInitializer.reportReceiver);
    }

    private static String info(String mac, String sn) {
        return "{\"device_addresss\":\"" + mac + "\",\"device_name\":\"TWS 3\",\"device_bt_status\":true,"
                + "\"attr\":{\"sn\":\"" + sn + "\"},\"features\":{\"find_earphone\":1}}";
    }

    private static void earphoneBroadcast(String mac, String type, String key, int value) {
        Intent intent = new Intent("com.vivo.tws.to.findmodule");
        intent.putExtra("device_status_changed_type", type);
        intent.putExtra("device_addresss", mac);
        intent.putExtra(key, value);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private Map<String, String> request(String path, String mac) throws InterruptedException {
        // the helper hands each change on 300 ms later: let the clock run
        assertTrue("nothing to " + path + " for " + mac, ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received(path), "iotMac", mac) != null,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))));
        return ShareLocationTestEnv.find(server.received(path), "iotMac", mac);
    }

    @Test
    public void earphoneBroadcastsKeepTheTableAndTheServerInStep() throws Exception {
        earphoneBroadcast(EARPHONE_A, "device_connect_status_change", "device_connect_status_change", 1);
        assertEquals("SN-A", request("/request/iot/connect", EARPHONE_A).get("iotSn"));
        // a connect within a second of the last one is taken as a repeat: B connects a little later
        Thread.sleep(1100);
        earphoneBroadcast(EARPHONE_B, "device_connect_status_change", "device_connect_status_change", 1);
        assertEquals("1", request("/request/iot/connect", EARPHONE_B).get("iotSupportRing"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> IotDeviceHelper.isExist(EARPHONE_A) && IotDeviceHelper.isExist(EARPHONE_B)));

        earphoneBroadcast(EARPHONE_A, "device_connect_status_change", "device_connect_status_change", 10);
        assertEquals("4", request("/request/iot/unConnect", EARPHONE_A).get("iotDeviceType"));
        assertFalse(FindPhoneSetting.getInstance().isIotDeviceStatus(EARPHONE_A));

        // an unknown earphone id (the earphone service has no such earphone): nothing is reported
        earphoneBroadcast(UNKNOWN, "device_connect_status_change", "device_connect_status_change", 10);

        earphoneBroadcast(EARPHONE_B, "bond_status_changed", "bond_status_changed", 10);
        assertEquals("8", request("/request/iot/unbind", EARPHONE_B).get("iotStatus"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> !IotDeviceHelper.isExist(EARPHONE_B),
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))));
        assertTrue(IotDeviceHelper.isExist(EARPHONE_A));
        assertNull(ShareLocationTestEnv.find(server.received("/request/iot/unConnect"), "iotMac", UNKNOWN));
    }

    @Test
    public void deviceListAndWatchUnpairReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the earphone service and the health app are new enough to list their devices
        IotTestEnv.installed("com.android.vivo.tws.vivotws", "com.vivo.tws.findearphone.new", 2);
        IotTestEnv.installed("com.vivo.health", "health.device.manager.version", 4);
        IotTestEnv.earphones(EARPHONE_D, info(EARPHONE_D, "SN-D"));
        IotTestEnv.watch(WATCH_1, "W-1", true);
        IotTestEnv.watch(WATCH_2, "W-2", false);
        Settings.Global.putInt(app.getContentResolver(), "com.vivo.health.watch.boundWatchDeviceCount", 2);

        // the app asks itself for a full report (as after sign-in): every device goes to /request/iot/bind
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO"));
        assertTrue("no device list", ShareLocationTestEnv.waitFor(() -> !server.received("/request/iot/bind").isEmpty()));
        JSONArray devices = new JSONArray(server.received("/request/iot/bind").get(0).get("deviceInfos"));
        Map<String, String> types = new HashMap<>();
        for (int i = 0; i < devices.length(); i++) {
            types.put(devices.getJSONObject(i).getString("iotMac"), devices.getJSONObject(i).getString("iotDeviceType")
                    + devices.getJSONObject(i).getString("iotStatus"));
        }
        assertEquals("41", types.get(EARPHONE_D));
        assertEquals("31", types.get(WATCH_1));
        assertEquals("30", types.get(WATCH_2));
        assertTrue(ShareLocationTestEnv.waitFor(() -> IotDeviceHelper.isExist(WATCH_1) && IotDeviceHelper.isExist(WATCH_2)));

        // the health app tells that watch 2 was unpaired: reported to /request/iot/unbind, row dropped
        Intent removed = new Intent("action_rpc_to_notify");
        removed.putExtra("action", "ACTION_DEVICE_REMOVE");
        removed.putExtra("data", "{\"params\":{\"mac\":\"" + WATCH_2 + "\",\"deviceId\":\"W-2\"}}");
        app.sendBroadcast(removed, "com.vivo.ixretro.notify");
        assertEquals("3", request("/request/iot/unbind", WATCH_2).get("iotDeviceType"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> !IotDeviceHelper.isExist(WATCH_2)));
        assertTrue(IotDeviceHelper.isExist(WATCH_1));
    }

    @Test
    public void airpodsLinkReportNamesTheDevice() throws Exception {
        // AirPods that were connected drop off: the disconnect chain's link report names them
        DeviceInfo airpods = new DeviceInfo();
        airpods.setDeviceUUID(AIRPODS);
        airpods.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AIRPODS));
        FindPhoneSetting.getInstance().setIotDeviceStatus(AIRPODS, true);
        assertTrue(new AirpodsConnectStatusTask().execute(airpods, null));
        assertTrue(new A2dpStatusReportTask().execute(airpods, null));
        assertTrue("no link report", ShareLocationTestEnv.waitFor(
                () -> !server.received("/request/findiphone/bleChange").isEmpty()));
        Map<String, String> report = server.received("/request/findiphone/bleChange").get(0);
        assertEquals(AIRPODS, report.get("deviceId"));
        assertEquals("0", report.get("bleStatus"));
    }
}
