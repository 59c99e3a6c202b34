package findphone.sharelocation.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import server.AppServer;

/**
 * The periodic share location alarm (com.vivo.findphone.action.SHARE_LOCATION_REPORT) makes the
 * phone locate itself through ShareCommandSender and report its own position (location type 1,
 * no command id) to /share/app/location/notice. With location turned off the fix fails and the
 * report says so (status 3).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationReportAlarmTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void alarmReportsThePhonesOwnLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final ShadowLocationManager shadowLocationManager = shadowOf(locationManager);

        // The share service set a half-second location gap (a single fix per report).
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.SHARE_LOCATION_GAP", 500L);
        // Location is off when the first alarm fires.
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // setPackage sends the broadcast only to this app.
        app.sendBroadcast(new Intent("com.vivo.findphone.action.SHARE_LOCATION_REPORT").setPackage(app.getPackageName()));
        assertTrue(ShareLocationTestEnv.waitFor(() -> !server.received("/share/app/location/notice").isEmpty()));
        Map<String, String> failed = server.received("/share/app/location/notice").get(0);
        // Status 3 is a failed fix. It is still reported, as type 1, the phone's own location.
        assertEquals("3", failed.get("status"));
        assertEquals("1", failed.get("locationType"));
        // A report that the phone makes itself answers no command, so it carries no cmdId.
        assertFalse(failed.containsKey("cmdId"));
        // Counts so far, so the next wait only counts on a new notice.
        int reports = server.received("/share/app/location/notice").size();

        // Later alarms, with location on, report the fixes.
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowLocationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A one-slot array, so the lambda sees the fix swapped in by the later assignment.
        final Location[] fix = {at(22.5431, 114.0579)};
        app.sendBroadcast(new Intent("com.vivo.findphone.action.SHARE_LOCATION_REPORT").setPackage(app.getPackageName()));
        // The location is simulated repeatedly until the alarm's locate call picks it up and
        // reports.
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> server.received("/share/app/location/notice").size() > reports,
                () -> shadowLocationManager.simulateLocation(fix[0])));
        int afterFirst = server.received("/share/app/location/notice").size();
        fix[0] = at(22.6012, 113.9876);
        app.sendBroadcast(new Intent("com.vivo.findphone.action.SHARE_LOCATION_REPORT").setPackage(app.getPackageName()));
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> server.received("/share/app/location/notice").size() > afterFirst,
                () -> shadowLocationManager.simulateLocation(fix[0])));

        List<Map<String, String>> notices = server.received("/share/app/location/notice");
        // Notices are found by latitude, not by position, so the test does not depend on their
        // order.
        Map<String, String> first = ShareLocationTestEnv.find(notices, "latitude", "22.5431");
        Map<String, String> second = ShareLocationTestEnv.find(notices, "latitude", "22.6012");
        assertNotNull(first);
        assertNotNull(second);
        // Status 1 is a successful fix.
        assertEquals("1", first.get("status"));
        assertEquals("1", second.get("locationType"));
        assertEquals("113.9876", second.get("longitude"));
    }

    /**
     * A GPS fix stamped now with 15 m accuracy, so it is neither stale nor coarse.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(15f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
