package app.receiver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import broadcast.BroadcastDispatcher;

import com.vivo.aisdk.AISdkManager;
import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import iot.command.IotTestEnv;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.AppServer;

/**
 * A paired iPhone drops off away from the trusted place: the dual-connect broadcast reaches
 * IPhoneReceiverHelper (registered by the start) -> DisconnectLocationNotifier (unConnect report,
 * location, /request/iot/notice) -> DisconnectNotifier (offlineToastInfo, trust places) -> the
 * "left behind" notification; its delete action and the hourly update reach NoticeClickReceiverHelper.
 * A watch that the health app reports gone goes the same way (unConnect, position, reminder).
 */
@RunWith(RobolectricTestRunner.class)
public class LeftBehindReminderTest {
    private static final String IPHONE = "iphone-7c1e";
    private static final String IPHONE_TURNED_OFF = "iphone-93ad";
    private static final String IPHONE_AT_HOME = "iphone-4b20";
    private static final String WATCH = "D8:0B:CB:73:00:01";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FindPhoneApplication);
        server = ShareLocationTestEnv.startServer();
        IotTestEnv.preparePhone(server);
        // no reminder shown yet (another test's may be), so night-time quiet hours hold none back
        FindPhoneSetting.getInstance().setHasShowIphoneNotification(true, IPHONE, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the one trusted place is far away (another city)
        server.answer("/request/findiphone/offlineToastInfo", "{\"stat\":200,\"msg\":\"success\",\"data\":{"
                + "\"disconnectRemindStatus\":1,\"trustLocationCount\":1,\"trustLocationVOList\":[{\"id\":1,"
                + "\"latitude\":\"39.9042\",\"longitude\":\"116.4074\",\"rangeAccuracy\":300,\"locationType\":1}]}}");
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
        // the next test's start registers its handlers once
        BroadcastDispatcher.instance = null;
    }

    private static Location fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static void dualConnectChanged(String deviceId, String name, int reason) {
        Intent intent = new Intent("com.vivo.connbase.dualConnect.action.STATE_CHANGED");
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", name);
        intent.putExtra("type", "hfp");
        intent.putExtra("hfp", 0);
        intent.putExtra("ancs", 0);
        intent.putExtra("reason", reason);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void iphoneLeftBehindGetsReportedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the user switched this one off (reason 0: a proactive disconnect): reported, no reminder
        dualConnectChanged(IPHONE_TURNED_OFF, "Bob's iPhone", 0);
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/iot/notice"), "iotMac", IPHONE_TURNED_OFF) != null,
                () -> shadowOf(lm).simulateLocation(fix)));
        assertEquals("0", ShareLocationTestEnv.find(server.received("/request/iot/unConnect"), "iotMac", IPHONE_TURNED_OFF).get("iotStatus"));

        // this one dropped off (reason 1) far from the trusted place
        dualConnectChanged(IPHONE, "Tom's iPhone", 1);
        assertTrue("no reminder", ShareLocationTestEnv.waitFor(
                () -> !shadowOf(nm).getAllNotifications().isEmpty(),
                () -> shadowOf(lm).simulateLocation(fix)));
        Map<String, String> located = ShareLocationTestEnv.find(server.received("/request/iot/notice"), "iotMac", IPHONE);
        assertEquals(31.2304, Double.parseDouble(located.get("latitude")), 1e-4);
        assertEquals(IPHONE, ShareLocationTestEnv.find(server.received("/request/findiphone/offlineToastInfo"), "deviceId", IPHONE).get("deviceId"));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // the hourly update is set right after the notification
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null));

        // the user swipes it away: the delete action reaches NoticeClickReceiverHelper
        shown.get(0).deleteIntent.send();
        assertTrue(ShareLocationTestEnv.waitFor(() -> FindPhoneSetting.getInstance().getBoolean("notificationDelete", false)));
    }

    @Test
    public void iphoneLeftAtLearnedHomeOffersToTrustItAndUpdatesHourly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the phone has learned that it is at home here (not one of the user's trusted places yet)
        AISdkManager.useAwareness().putAnswer("0010-1_2_1", "{\"abilityId\":\"0010-1_2_1\",\"params\":"
                + "{\"lat\":31.2304,\"lng\":121.4737,\"radius\":3000,\"coordinate\":0}}");

        dualConnectChanged(IPHONE_AT_HOME, "Ann's iPhone", 1);
        assertTrue("no reminder", ShareLocationTestEnv.waitFor(
                () -> !shadowOf(nm).getAllNotifications().isEmpty(),
                () -> shadowOf(lm).simulateLocation(fix())));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(1, shown.actions.length);

        // an hour later the update alarm comes while the iPhone is still away: it sets the next one
        assertTrue(ShareLocationTestEnv.waitFor(() -> updateAlarm(alarms) != null));
        final ShadowAlarmManager.ScheduledAlarm fired = updateAlarm(alarms);
        alarms.fireAlarm(fired);
        assertTrue("no next update", ShareLocationTestEnv.waitFor(() -> {
            ShadowAlarmManager.ScheduledAlarm next = updateAlarm(alarms);
            return next != null && next != fired;
        }));
        assertEquals(IPHONE_AT_HOME, shadowOf(updateAlarm(alarms).operation).getSavedIntent().getStringExtra("mac"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // the user takes the offer: the learned home goes to the server as a trusted place
        server.answer("/request/findiphone/trustLocation/add", "{\"stat\":200,\"msg\":\"success\"}");
        shown.actions[0].actionIntent.send();
        assertTrue("no trust place added", ShareLocationTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/findiphone/trustLocation/add"), "deviceId", IPHONE_AT_HOME) != null));
        Map<String, String> added = ShareLocationTestEnv.find(server.received("/request/findiphone/trustLocation/add"), "deviceId", IPHONE_AT_HOME);
        assertEquals("3000", added.get("rangeAccuracy"));
        assertEquals("1", added.get("locationType"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty()));
    }

    @Test
    public void watchLeftBehindGetsReportedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the health app reminds of a forgotten watch; the user lets the phone find paired devices
        IotTestEnv.installed("com.vivo.health", "health.device.manager.version", 4,
                "com.vivo.health.support.forget.notification", 1);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
        IotTestEnv.watch(WATCH, "W-0009", false);

        // the health app tells that the watch dropped off (reason 1: not switched off by the user)
        Intent dynamic = new Intent("action_rpc_to_notify");
        dynamic.putExtra("action", "ACTION_DEVICE_DYNAMIC");
        dynamic.putExtra("data", "{\"device\":{\"mac\":\"" + WATCH + "\",\"deviceId\":\"W-0009\",\"deviceName\":"
                + "\"WATCH 3\",\"connected\":false,\"reason\":1,\"productId\":5,\"watchLoseNotificationFeature\":1}}");
        app.sendBroadcast(dynamic, "com.vivo.ixretro.notify");
        assertTrue("no reminder", ShareLocationTestEnv.waitFor(
                () -> !shadowOf(nm).getAllNotifications().isEmpty(),
                () -> shadowOf(lm).simulateLocation(fix())));
        assertEquals("3", ShareLocationTestEnv.find(server.received("/request/iot/unConnect"), "iotMac", WATCH).get("iotDeviceType"));
        assertEquals(31.2304, Double.parseDouble(ShareLocationTestEnv.find(
                server.received("/request/iot/notice"), "iotMac", WATCH).get("latitude")), 1e-4);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** The hourly update alarm of an iPhone's reminder (request code 6, with the device). */
    private static ShadowAlarmManager.ScheduledAlarm updateAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getRequestCode() == 6
                    && "com.vivo.findphone.action.IPHONE_DISCONNECT_NOTIFY_UPDATE".equals(
                            shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
