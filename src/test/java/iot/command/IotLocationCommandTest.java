package iot.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.findphone.ShareLocationTestEnv;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The server locates a paired device by SMS ({@code #vivo#location#i#...}): IotCommandExecutor ->
 * /request/iot/cmdValid -> iot.command.LocationCommand -> the location stand-in ->
 * /request/iot/notice with the position (an earphone, a watch); a device that isn't connected gets 10104.
 */
@RunWith(RobolectricTestRunner.class)
public class IotLocationCommandTest {
    private static final String EARPHONE = "A4:C1:38:11:22:44";
    /**
     * AIRPODS is never set up in setUp, and that is what makes it the device that isn't connected.
     */
    private static final String AIRPODS = "F0:B3:EC:44:55:77";
    private static final String WATCH = "D8:0B:CB:72:00:01";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ShareLocationTestEnv.startServer();
        IotTestEnv.preparePhone(server);
        // Only EARPHONE is reported with a Bluetooth status of true, and only WATCH is marked
        // connected.
        IotTestEnv.earphones(EARPHONE, "{\"device_bt_status\":true}");
        IotTestEnv.watch(WATCH, "W-0001", true);
        // Both location permissions and an enabled GPS provider are in place before any command
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void serverLocatesEarphoneAndWatchAndIsToldAirpodsAreNotConnected() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // One fixed position serves both devices. The notices' latitude and longitude are compared
        // with it to within 1e-4 degrees.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());

        // The command asks /request/iot/cmdValid which device is meant, so the answer (type 4,
        // EARPHONE) must be set before the SMS arrives.
        IotTestEnv.cmdValidFor(server, 4, EARPHONE);
        IotTestEnv.receiveSms(IotTestEnv.command("location", 8001, null));
        // The second lambda feeds the fix again while waiting, so a location request made at any
        // point during the wait receives it.
        assertTrue("no location notice", ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", "8001") != null,
                () -> shadowOf(lm).simulateLocation(fix)));
        Map<String, String> notice = ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", "8001");
        // execMsg is passed as the assertion message, so a failed cmdStat check prints the reason.
        assertEquals(notice.get("execMsg"), "0", notice.get("cmdStat"));
        assertEquals(EARPHONE, notice.get("iotMac"));
        assertEquals(31.2304, Double.parseDouble(notice.get("latitude")), 1e-4);
        assertEquals(121.4737, Double.parseDouble(notice.get("longitude")), 1e-4);
        assertTrue("no device info upload", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "eventType", "device_info_upload") != null));
        Map<String, String> info = ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "eventType", "device_info_upload");
        assertEquals("80", info.get("leftEarphoneBattery"));

        // a watch (type 3), asked over the health app's RPC: position and its battery
        IotTestEnv.cmdValidFor(server, 3, WATCH);
        IotTestEnv.receiveSms(IotTestEnv.command("location", 8003, null));
        assertTrue("no watch location notice", ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", "8003") != null,
                () -> shadowOf(lm).simulateLocation(fix)));
        Map<String, String> watch = ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", "8003");
        assertEquals(watch.get("execMsg"), "0", watch.get("cmdStat"));
        assertEquals(31.2304, Double.parseDouble(watch.get("latitude")), 1e-4);
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "cmdId", "8003") != null));
        assertEquals("60", ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "cmdId", "8003").get("batteryCapacity"));

        // AIRPODS was never set up as connected, so the command fails with cmdStat 1 and 10104 in
        // execMsg.
        IotTestEnv.cmdValidFor(server, 6, AIRPODS);
        IotTestEnv.receiveSms(IotTestEnv.command("location", 8002, null));
        // No fix is fed here: the failure notice must arrive without any position.
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", "8002") != null));
        Map<String, String> airpods = ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", "8002");
        assertEquals("1", airpods.get("cmdStat"));
        assertTrue(airpods.get("execMsg"), airpods.get("execMsg").contains("10104"));
    }
}
