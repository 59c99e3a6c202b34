package app.receiver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import iot.command.IotTestEnv;
import iot.device.db.IotDeviceHelper;

import java.time.Duration;
import java.util.Map;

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
}
