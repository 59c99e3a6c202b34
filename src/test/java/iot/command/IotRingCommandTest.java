package iot.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.command.CommonUtils;
import app.iot.device.DdsHelper;

import broadcast.BroadcastDispatcher;
import handler.HandlerThreadManager;

import com.android.vivo.tws.vivotws.VivoTwsStandIn;
import com.vivo.cowork.pool.VdfsServiceStandIn;
import com.vivo.cowork.servicemanager.BindDevice;
import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findiotdevice.data.IotDeviceDatabaseData;
import com.vivo.proxy.bean.conn.DdsConnInfo;
import com.vivo.proxy.data.DdsDataManager;
import com.vivo.proxy.device.DdsDeviceManager;
import com.vivo.proxy.service.DdsServiceManager;

import iot.device.db.IotDeviceHelper;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import server.AppServer;

/**
 * The server rings a paired device by SMS ({@code #vivo#ring#i#...}): SmsReceiver ->
 * IotCommandExecutor -> /request/iot/cmdValid (which device) -> IotRingCommand -> the device's
 * channel -> /request/iot/notice; {@code #vivo#sim#i#...*030*} stops the ring, and so do the
 * earphone's three-minute alarm (IOT_EARPHONE_DEVICE_RING_FINISH) and its disconnect, and the
 * user on the watch. An iPhone rings over the nearby-device link (DdsHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class IotRingCommandTest {
    private static final String EARPHONE = "A4:C1:38:11:22:33";
    private static final String AIRPODS = "F0:B3:EC:44:55:66";
    private static final String EARPHONE_B = "A4:C1:38:11:22:3B";
    private static final String EARPHONE_C = "A4:C1:38:11:22:3C";
    private static final String WATCH = "D8:0B:CB:70:00:01";
    private static final String WATCH_OFF = "D8:0B:CB:70:00:02";
    private static final String IPHONE = "iphone-5d01";
    private static final String IPHONE_AWAY = "iphone-5d02";
    private AppServer server;
    private VivoTwsStandIn tws;

    @Before
    public void setUp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FindPhoneApplication);
        server = ShareLocationTestEnv.startServer();
        IotTestEnv.preparePhone(server);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
        IotTestEnv.earphones(EARPHONE, null);
        tws = IotTestEnv.TWS;
        paired(EARPHONE);
    }

    /** The device table holds the earphone, connected. */
    private static void paired(String mac) {
        IotDeviceDatabaseData row = new IotDeviceDatabaseData();
        row.setMacAddress(mac);
        row.setStatus("1");
        IotDeviceHelper.insert(row);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
        // the next test's start registers its handlers once and reads the system properties again
        BroadcastDispatcher.instance = null;
        CommonUtils.iosVersion = null;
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
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "eventType", "ring_start") != null));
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

    @Test
    public void serverStopsAirpodsThatAreNotRingingAndGetsSuccess() throws Exception {
        // AirPods (type 6) with no ring playing on the phone: the stop is settled at the server
        IotTestEnv.cmdValidFor(server, 6, AIRPODS);
        IotTestEnv.receiveSms(IotTestEnv.command("sim", 7005, "030"));
        Map<String, String> stop = notice("7005");
        assertEquals(stop.get("execMsg"), "0", stop.get("cmdStat"));
        assertEquals(AIRPODS, stop.get("iotMac"));
    }

    @Test
    public void serverRingsWatchStopsItAndGetsDisconnectedWatchFailure() throws Exception {
        // the health app has two watches; the second is not connected
        IotTestEnv.watch(WATCH, "W-0001", true);
        IotTestEnv.watch(WATCH_OFF, "W-0002", false);

        // watch (type 3): rings through the health app's RPC, result 0 to the server, ring_start event
        IotTestEnv.cmdValidFor(server, 3, WATCH);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7101, null));
        Map<String, String> ring = notice("7101");
        assertEquals(ring.get("execMsg"), "0", ring.get("cmdStat"));
        assertEquals(WATCH, ring.get("iotMac"));
        assertTrue(IotTestEnv.HEALTH.getWatch(WATCH).ringing);
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "cmdId", "7101") != null));
        assertEquals("15000", ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "cmdId", "7101").get("estimatedDuration"));

        IotTestEnv.receiveSms(IotTestEnv.command("sim", 7102, "030"));
        Map<String, String> stop = notice("7102");
        assertEquals(stop.get("execMsg"), "0", stop.get("cmdStat"));
        assertFalse(IotTestEnv.HEALTH.getWatch(WATCH).ringing);
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "eventCmdId", "7102") != null));
        assertEquals("ring_end", ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "eventCmdId", "7102").get("eventType"));

        // the watch that isn't connected: the health app answers 4 (disconnected), the server gets 50001
        IotTestEnv.cmdValidFor(server, 3, WATCH_OFF);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7103, null));
        Map<String, String> off = notice("7103");
        assertEquals("1", off.get("cmdStat"));
        assertEquals("50001__4", off.get("execMsg"));
        assertFalse(IotTestEnv.HEALTH.getWatch(WATCH_OFF).ringing);

        // rung again, the user stops it on the watch: the health app's notice ends the ring at the server
        IotTestEnv.cmdValidFor(server, 3, WATCH);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7104, null));
        Map<String, String> again = notice("7104");
        assertEquals(again.get("execMsg"), "0", again.get("cmdStat"));
        Context app = RuntimeEnvironment.getApplication();
        Intent stopped = new Intent("action_rpc_to_notify");
        stopped.putExtra("action", "ACTION_DEVICE_BUSINESS_DATA");
        stopped.putExtra("data", "{\"action\":\"ACTION_DEVICE_FIND_RING_STOPPED\",\"code\":0}");
        app.sendBroadcast(stopped, "com.vivo.ixretro.notify");
        assertTrue("no ring_end", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "eventCmdId", "7104") != null));
        assertEquals(WATCH, ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "eventCmdId", "7104").get("iotMac"));
    }

    @Test
    public void earphoneRingEndsByItsAlarmAndByDisconnect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IotTestEnv.earphones(EARPHONE_B, null, EARPHONE_C,
                "{\"device_addresss\":\"" + EARPHONE_C + "\",\"device_name\":\"TWS 3\",\"device_bt_status\":true}");
        paired(EARPHONE_B);
        paired(EARPHONE_C);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // B rings; three minutes later its alarm stops it and tells the server the ring ended
        IotTestEnv.cmdValidFor(server, 4, EARPHONE_B);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7201, null));
        assertEquals("0", notice("7201").get("cmdStat"));
        assertTrue(tws.getEarphone(EARPHONE_B).ringing);
        ShadowAlarmManager.ScheduledAlarm finish = ringFinishAlarm(alarms);
        alarms.fireAlarm(finish);
        assertTrue("no ring_end", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "eventCmdId", "7201") != null));
        assertFalse(tws.getEarphone(EARPHONE_B).ringing);
        assertFalse(IotDeviceHelper.isRinging(EARPHONE_B));

        // C rings, then drops off: the ring is over on the phone's side and the server hears of it
        IotTestEnv.cmdValidFor(server, 4, EARPHONE_C);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7202, null));
        assertEquals("0", notice("7202").get("cmdStat"));
        assertTrue(IotDeviceHelper.isRinging(EARPHONE_C));
        Intent disconnect = new Intent("com.vivo.tws.to.findmodule");
        disconnect.putExtra("device_status_changed_type", "device_connect_status_change");
        disconnect.putExtra("device_addresss", EARPHONE_C);
        disconnect.putExtra("device_connect_status_change", 10);
        app.sendBroadcast(disconnect);
        assertTrue("no unConnect", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/unConnect"), "iotMac", EARPHONE_C) != null,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))));
        assertTrue(ShareLocationTestEnv.waitFor(() -> !IotDeviceHelper.isRinging(EARPHONE_C)));

        // C's alarm still fires later: the ring already ended, so nothing more is reported
        alarms.fireAlarm(ringFinishAlarm(alarms));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "eventCmdId", "7202"));
    }

    /** Two iPhones paired through the nearby-device link; the first one is connected. */
    private static void pairIphones() {
        // this phone pairs iPhones through the nearby-device service (dual connect, vdfs 15); the
        // start read the property before the test could set it: read again
        ShadowSystemProperties.override("ro.vivo.support.mdc.ios", "1");
        CommonUtils.iosVersion = null;
        IotTestEnv.installed("com.vivo.vdfs", "vivo.vdfs.service.version", 15);
        Intent vdfs = new Intent("vivo.intent.action.vdfs");
        vdfs.setComponent(new ComponentName("com.vivo.vdfs", "com.vivo.vdfs.service.VDFSService"));
        vdfs.setPackage("com.vivo.vdfs");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                vdfs, vdfs.getComponent(), new VdfsServiceStandIn());
        DdsServiceManager.getInstance().addBindDevice(new BindDevice(IPHONE, "IPHONE", "iPhone 15", "Tom's iPhone"));
        DdsServiceManager.getInstance().addBindDevice(new BindDevice(IPHONE_AWAY, "IPHONE", "iPhone 13", "Ann's iPhone"));
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(33554432, DdsDeviceManager.STATE_CONNECTED));
        // the start's nearby-device set-up, now that the property is there
        DdsHelper.getInstance().initDds();
    }

    @Test
    public void serverRingsPairedIphoneAndGetsFailureForOneNotConnected() throws Exception {
        pairIphones();

        // iPhone (type 5): the ring goes over the BLE link; the iPhone answers that it rings
        IotTestEnv.cmdValidFor(server, 5, IPHONE);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7301, null));
        assertTrue("nothing sent to the iPhone", ShareLocationTestEnv.waitFor(() -> sentRing(7301) != null));
        assertEquals(IPHONE, sentRing(7301).deviceId);
        answer("{\"ringCallBackType\":\"startRing\",\"type\":\"ring\",\"cmdId\":7301,"
                + "\"deviceType\":\"5\",\"state\":0,\"msg\":\"ringing\"}");
        Map<String, String> ring = notice("7301");
        assertEquals(ring.get("execMsg"), "0", ring.get("cmdStat"));
        assertEquals(IPHONE, ring.get("iotMac"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/eventUpload"), "cmdId", "7301") != null));
        assertEquals("15000", ShareLocationTestEnv.find(server.received("/request/iot/eventUpload"), "cmdId", "7301").get("estimatedDuration"));

        // the other iPhone is paired but not connected: nothing is sent, the server gets 50004
        IotTestEnv.cmdValidFor(server, 5, IPHONE_AWAY);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7302, null));
        Map<String, String> away = notice("7302");
        assertEquals("1", away.get("cmdStat"));
        assertTrue(away.get("execMsg"), away.get("execMsg").startsWith("50004"));
        assertNull(sentRing(7302));
    }

    @Test
    public void serverHearsOfAnIphoneRingThatGetsNoAnswer() throws Exception {
        pairIphones();
        IotTestEnv.cmdValidFor(server, 5, IPHONE);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7303, null));
        assertTrue("nothing sent to the iPhone", ShareLocationTestEnv.waitFor(() -> sentRing(7303) != null));
        // the iPhone never answers: after 16 s the ring is given up and the server told it failed
        assertTrue("no notice after the timeout", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/notice"), "cmdId", "7303") != null,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))));
        assertEquals("1", notice("7303").get("cmdStat"));
        assertTrue(notice("7303").get("execMsg"), notice("7303").get("execMsg").startsWith("50005"));
    }

    @Test
    public void serverHearsOfAnIphoneRingThatGetsNoAnswerOverALateBleLink() throws Exception {
        pairIphones();
        // the iPhone is linked by HFP only: the ring asks for the BLE link, which comes up later
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(33554432, 0));
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(268435456, DdsDeviceManager.STATE_CONNECTED));
        IotTestEnv.cmdValidFor(server, 5, IPHONE);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7304, null));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HandlerThreadManager.getInstance().executor;
        assertTrue("no BLE connect asked for", ShareLocationTestEnv.waitFor(() ->
                !DdsHelper.getInstance().getDeviceStateListener().listeners.isEmpty() && pool.getActiveCount() == 0));
        DdsDeviceManager.getInstance().setConnInfo(IPHONE, new DdsConnInfo(8, DdsDeviceManager.STATE_CONNECTED));
        assertNotNull(sentRing(7304));
        // the iPhone never answers: after 16 s the ring is given up and the server told it failed
        assertTrue("no notice after the timeout", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/iot/notice"), "cmdId", "7304") != null,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))));
        assertTrue(notice("7304").get("execMsg"), notice("7304").get("execMsg").startsWith("50005"));
    }

    @Test
    public void serverStopsARingingIphoneAndNothingWaitsForAUserStopAnyMore() throws Exception {
        pairIphones();
        IotTestEnv.cmdValidFor(server, 5, IPHONE);
        IotTestEnv.receiveSms(IotTestEnv.command("ring", 7305, null));
        assertTrue("nothing sent to the iPhone", ShareLocationTestEnv.waitFor(() -> sentRing(7305) != null));
        answer("{\"ringCallBackType\":\"startRing\",\"type\":\"ring\",\"cmdId\":7305,\"deviceType\":\"5\",\"state\":0}");
        assertEquals("0", notice("7305").get("cmdStat"));

        // the server stops it and the iPhone answers that it stopped
        IotTestEnv.receiveSms(IotTestEnv.command("sim", 7306, "030"));
        assertTrue("no stop sent to the iPhone", ShareLocationTestEnv.waitFor(() -> sentRing(7306) != null));
        answer("{\"ringCallBackType\":\"stopRing\",\"type\":\"sim\",\"cmdId\":7306,\"deviceType\":\"5\",\"state\":0}");
        assertEquals("0", notice("7306").get("cmdStat"));
        assertTrue(DdsHelper.getInstance().getInsDataListener().listeners.isEmpty());
    }

    private static void answer(String json) {
        Bundle answer = new Bundle();
        answer.putByteArray("data", json.getBytes());
        DdsDataManager.getInstance().receiveData(IPHONE, answer);
    }

    private static DdsDataManager.SentData sentRing(long cmdId) {
        for (DdsDataManager.SentData sent : DdsDataManager.getInstance().getSentData()) {
            if (new String(sent.data.getByteArray("data")).contains("\"cmdId\":" + cmdId)) {
                return sent;
            }
        }
        return null;
    }

    private static ShadowAlarmManager.ScheduledAlarm ringFinishAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.vivo.findphone.action.IOT_EARPHONE_DEVICE_RING_FINISH".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no ring finish alarm");
    }
}
