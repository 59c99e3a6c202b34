package findphone.sharelocation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.MD5Util;

import iot.command.IotTestEnv;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLocationManager;

import server.AppServer;

/**
 * Two family members ask where this phone is: the service's SMS {@code #vivo#share#location#...}
 * reaches the phone's SMS intake, each request is checked (format, account, phone id, sharing on),
 * verified by the share service, routed to the locator, and the fix is reported to
 * /share/app/location/notice. A request whose id is not a number is refused with 10006 and not
 * located.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyLocationRequestTest {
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
    public void familyRequestsAreLocatedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The real application class runs, so the app's own receivers and startup are in place.
        assertTrue(app instanceof FindPhoneApplication);
        ShareLocationTestEnv.signIn();
        ShareLocationTestEnv.setPhoneId();
        // Status 1 means sharing is on; a request is only accepted when it is.
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The service verifies each request and allows it to be done.
        server.answer("/share/app/location/check", "{\"code\":0,\"msg\":\"success\",\"data\":{\"canDo\":true}}");
        // A request must carry this phone's id, the half MD5 of the EMMC id, or it is not for this
        // phone.
        String phone = MD5Util.md5Half(ShareLocationTestEnv.EMMC_ID);

        // Three requests with distinct ids and sign fields. The third id, "5o3", holds a letter,
        // so it is not a number.
        sms("#vivo#share#location#*501*" + phone + "*c2lnbi1h");
        sms("#vivo#share#location#*502*" + phone + "*c2lnbi1i");
        sms("#vivo#share#location#*5o3*" + phone + "*c2lnbi1j");

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // Waits for three notices: the two located requests and the one refusal.
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> server.received("/share/app/location/notice").size() >= 3,
                () -> shadowLocationManager.simulateLocation(fix)));

        List<Map<String, String>> checks = server.received("/share/app/location/check");
        // Only two checks: the refused request fails the format check before it reaches the
        // service.
        assertEquals(2, checks.size());
        List<Map<String, String>> notices = server.received("/share/app/location/notice");
        for (String cmdId : new String[] {"501", "502"}) {
            Map<String, String> report = ShareLocationTestEnv.find(notices, "cmdId", cmdId);
            assertNotNull(report);
            assertEquals("1", report.get("status"));
            // Type 0 marks a family request. The phone's own periodic report uses 1.
            assertEquals("0", report.get("locationType"));
            assertEquals(22.5431, Double.parseDouble(report.get("latitude")), 1e-6);
            assertEquals(114.0579, Double.parseDouble(report.get("longitude")), 1e-6);
        }
        // The refusal is the notice with status 3. Its message starts with 10006 and it carries no
        // position.
        Map<String, String> refused = ShareLocationTestEnv.find(notices, "status", "3");
        assertTrue(refused.get("execMsg").startsWith("10006"));
        assertFalse(refused.containsKey("latitude"));
    }

    /** One SMS from the service number, delivered before the next one comes. */
    private static void sms(String body) {
        // Idling the main looper after each SMS makes the phone handle it before the next one
        // arrives.
        IotTestEnv.receiveSms(body);
        ShadowLooper.idleMainLooper();
    }
}
