package app.command5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.command.CommandTestEnv;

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
 * location and onlineRemind ({@code #vivo#sim#...*040*}) by SMS: LocationCommand locates through the
 * location stand-in (Android's LocationManager) and reports the position to /request/notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCommandTest {
    private AppServer server;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
        // Location permission and an enabled GPS provider are set before any command runs, so the
        // command has a provider to ask.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    /**
     * Sends the command and then returns the notice whose cmdId is the id as a decimal string (131
     * gives "131"). It returns null if no such notice arrived.
     */
    private Map<String, String> locate(String head, int id, String subcode) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        CommandTestEnv.sendBySms(server, head, id, subcode);
        String cmdId = String.valueOf(id);
        // The fix is simulated again on every poll, not once. A fix delivered before the command
        // has registered its listener would reach no one.
        ShareLocationTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/notice"), "cmdId", cmdId) != null,
                () -> shadowOf(locationManager).simulateLocation(fix));
        return ShareLocationTestEnv.find(server.received("/request/notice"), "cmdId", cmdId);
    }

    @Test
    public void locationAndOnlineRemindReportThePosition() throws Exception {
        Map<String, String> location = locate("#vivo#location#", 131, null);
        assertNotNull("no location notice", location);
        assertEquals("location", location.get("type"));
        // execMsg is the failure message, so a failing status shows the command's own reason.
        assertEquals(location.get("execMsg"), "0", location.get("cmdStat"));
        // A tolerance of 1e-4 degrees allows for rounding when the position is written into the
        // notice.
        assertEquals(22.5431, Double.parseDouble(location.get("latitude")), 1e-4);
        assertEquals(114.0579, Double.parseDouble(location.get("longitude")), 1e-4);

        // Subcode 040 under the sim head is onlineRemind. It is served by the same simulated fix.
        Map<String, String> remind = locate("#vivo#sim#", 132, "040");
        assertNotNull("no online remind notice", remind);
        assertEquals("onlineRemind", remind.get("type"));
        assertEquals(remind.get("execMsg"), "0", remind.get("cmdStat"));
    }
}
