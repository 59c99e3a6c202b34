package iot.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vivo.tws.vivotws.VivoTwsStandIn;
import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;

import iot.device.db.IotDeviceHelper;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The server rings a paired device by SMS ({@code #vivo#ring#i#...}): SmsReceiver ->
 * IotCommandExecutor -> /request/iot/cmdValid (which device) -> IotRingCommand -> the device's
 * channel -> /request/iot/notice; {@code #vivo#sim#i#...*030*} stops the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class IotRingCommandTest {
    private static final String EARPHONE = "A4:C1:38:11:22:33";
    private static final String AIRPODS = "F0:B3:EC:44:55:66";
    private AppServer server;
    private VivoTwsStandIn tws;

    @Before
    public void setUp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FindPhoneApplication);
        server = ShareLocationTestEnv.startServer();
        IotTestEnv.preparePhone(server);
        IotTestEnv.earphones(EARPHONE, null);
        tws = IotTestEnv.TWS;
        IotDeviceDatabaseData row = new IotDeviceDatabaseData();
        row.setMacAddress(EARPHONE);
        row.setStatus("1");
        IotDeviceHelper.insert(row);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    private Map<String, String> notice(String cmdId) throws InterruptedException {
        assertTrue("no notice for " + cmdId, ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", cmdId) != null));
        return ShareLocationTestEnv.find(server.received("/request/iot/notice"), "cmdId", cmdId);
    }

    @Test
    public void serverRingsEarphoneStopsItAndGetsAirpodsFailure() throws Exception {
        // earphone (type 4): rings through the TWS service, result 0 to the server, ring_start event
        IotTestEnv.cmdValidFor(server, 4, EARPHONE);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7001, null));
        Map<String, String> ring = notice("7001");
        assertEquals(ring.get("execMsg"), "0", ring.get("cmdStat"));
        assertEquals(EARPHONE, ring.get("iotMac"));
        assertTrue(tws.getEarphone(EARPHONE).ringing);
        assertTrue(IotDeviceHelper.isRinging(EARPHONE));
        assertEquals("7001", ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "eventType", "ring_start").get("cmdId"));

        // the server stops it: "sim" with code 030 is stopRing
        IotTestEnv.receiveSms(IotTestEnv.command("sim", 7002, "030"));
        assertEquals("0", notice("7002").get("cmdStat"));
        assertFalse(tws.getEarphone(EARPHONE).ringing);
        assertFalse(IotDeviceHelper.isRinging(EARPHONE));

        // AirPods (type 6) that are not connected: the ring fails with 50001 and the server is told
        IotTestEnv.cmdValidFor(server, 6, AIRPODS);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7003, null));
        Map<String, String> airpods = notice("7003");
        assertEquals("1", airpods.get("cmdStat"));
        assertTrue(airpods.get("execMsg"), airpods.get("execMsg").contains("50001"));
    }
}
