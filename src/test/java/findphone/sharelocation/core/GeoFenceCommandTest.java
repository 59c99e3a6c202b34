package findphone.sharelocation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.vivo.aisdk.AISdkManager;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.MD5Util;

import geofence.GeoFenceHelper;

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

import server.AppServer;

/**
 * A family member sets geofences on this phone: the service's SMS geofence command reaches the
 * phone's SMS intake, is verified, the fences are
 * pulled, stored in the fence table and added to the awareness engine, and each set result is
 * reported. The engine's arrive broadcast is reported as an event; when the service answers 10302
 * (this phone left the family group) every fence is deleted. An SMS command for another phone is
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceCommandTest {
    /**
     * The same reply serves both the check and the pull: two active fences with radius 200 and
     * 350.
     */
    private static final String FENCES = "{\"code\":0,\"msg\":\"success\",\"data\":{\"canDo\":true,"
            + "\"geofenceDTOList\":["
            + "{\"geofenceId\":\"home-11\",\"status\":1,\"longitude\":\"114.0579\",\"latitude\":\"22.5431\","
            + "\"radius\":200,\"repeats\":\"1234567\"},"
            + "{\"geofenceId\":\"school-12\",\"status\":1,\"longitude\":\"114.1010\",\"latitude\":\"22.5600\","
            + "\"radius\":350,\"repeats\":\"1234567\"}]}}";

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
    public void fencesAreSetReportedAndDeletedOn10302() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareLocationTestEnv.signIn();
        ShareLocationTestEnv.setPhoneId();
        // Status 1 means sharing is on; without it geofence commands are not taken.
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", 1);
        server.answer("/share/app/geofence/check", FENCES);
        server.answer("/share/app/geofence/pulling", FENCES);
        String phone = MD5Util.md5Half(ShareLocationTestEnv.EMMC_ID);

        // A command for another phone goes first. It must be dropped before the check, with no
        // notice and no fence.
        sms("#vivo#share#geofence#*602*" + MD5Util.md5Half("another-phone") + "*c2lnbi1o");
        sms("#vivo#share#geofence#*601*" + phone + "*c2lnbi1n");

        // One set notice per fence, so at least 2.
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> server.received("/share/app/geofence/notice").size() >= 2));
        List<Map<String, String>> notices = server.received("/share/app/geofence/notice");
        assertNull(ShareLocationTestEnv.find(notices, "cmdId", "602"));
        // Only command 601 reached the service check; 602 never got that far.
        assertEquals(1, server.received("/share/app/geofence/check").size());
        for (String fenceId : new String[] {"home-11", "school-12"}) {
            Map<String, String> set = ShareLocationTestEnv.find(notices, "fenceId", fenceId);
            assertEquals("601", set.get("cmdId"));
            assertEquals("1", set.get("status"));
            assertNotNull(AISdkManager.useAwareness().getFences().get(fenceId));
        }
        // The radius comes back from the stored fence table, not from the engine.
        assertEquals(350, GeoFenceHelper.queryById("school-12").getGeoFenceRadius());
        assertTrue(GeoFenceHelper.queryAllIds().containsAll(java.util.Arrays.asList("home-11", "school-12")));

        // The engine tells the app that the phone arrived at home.
        Intent arrived = new Intent("com.vivo.findphone.action_GEO_FENCE").setPackage(app.getPackageName());
        arrived.putExtra("id", "home-11");
        // Status 7 is the arrive event; status 8 below is the leave event.
        arrived.putExtra("fence_status", 7);
        // The fence centre as "longitude,latitude", longitude first.
        arrived.putExtra("fence_lng", "114.0579,22.5431");
        arrived.putExtra("fence_radius", "200");
        // The current position is sent as doubles. The event reports its longitude as the string
        // "114.0581".
        arrived.putExtra("fence_cur_lng", 114.0581);
        arrived.putExtra("fence_cur_lat", 22.5433);
        app.sendBroadcast(arrived);
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> !server.received("/share/app/geofence/eventUpload").isEmpty()));
        Map<String, String> event = server.received("/share/app/geofence/eventUpload").get(0);
        assertEquals("home-11", event.get("geofenceId"));
        assertEquals("\u5230\u8fbe", event.get("action"));
        assertEquals("114.0581", event.get("longitude"));

        // Leaving school: the service answers that this phone is no longer in the group.
        server.answer("/share/app/geofence/eventUpload", "{\"code\":10302,\"msg\":\"device invalid\",\"data\":{}}");
        Intent left = new Intent("com.vivo.findphone.action_GEO_FENCE").setPackage(app.getPackageName());
        left.putExtra("id", "school-12");
        left.putExtra("fence_status", 8);
        app.sendBroadcast(left);
        // On 10302 every fence is deleted, the home fence as well as the one that was left.
        assertTrue(ShareLocationTestEnv.waitFor(() -> GeoFenceHelper.queryAllIds().isEmpty()));
        assertNotNull(ShareLocationTestEnv.find(server.received("/share/app/geofence/eventUpload"), "action", "\u79bb\u5f00"));
        // The engine drops both fences too, not just the fence table.
        assertNull(AISdkManager.useAwareness().getFences().get("home-11"));
        assertFalse(AISdkManager.useAwareness().getFences().containsKey("school-12"));
    }

    /** One SMS from the service number, delivered before the next one comes. */
    private static void sms(String body) {
        IotTestEnv.receiveSms(body);
        ShadowLooper.idleMainLooper();
    }
}
