package findphone.sharelocation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vivo.aisdk.AISdkManager;
import com.vivo.findphone.ShareLocationHelper;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import geofence.GeoFenceHelper;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The weekly fence sync of the share location start: with sharing on and the phone authorized, a
 * start more than a week after the last sync asks the share service for this phone's fences, and
 * stores them and adds them to the awareness engine. A week later the service answers 10302 (this
 * phone left the family group) and every fence is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceWeeklySyncTest {
    /**
     * Both fences come back with status 1. Each must be reported to /share/app/geofence/notice
     * with that status, and office-22's radius of 500 is expected to be stored unchanged.
     */
    private static final String FENCES = "{\"code\":0,\"msg\":\"success\",\"data\":{\"canDo\":true,"
            + "\"geofenceDTOList\":["
            + "{\"geofenceId\":\"home-21\",\"status\":1,\"longitude\":\"114.0579\",\"latitude\":\"22.5431\","
            + "\"radius\":200,\"repeats\":\"1234567\"},"
            + "{\"geofenceId\":\"office-22\",\"status\":1,\"longitude\":\"113.9400\",\"latitude\":\"22.5200\","
            + "\"radius\":500,\"repeats\":\"12345\"}]}}";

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
    public void startSyncsFencesWeeklyAndDeletesThemOn10302() throws Exception {
        ShareLocationTestEnv.signIn();
        ShareLocationTestEnv.setPhoneId();
        FindPhoneSetting setting = FindPhoneSetting.getInstance();
        setting.putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        setting.putInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", 1);
        // The same body answers both the check and the pulling request, so the first start stores
        // the fences whichever request the sync relies on.
        server.answer("/share/app/geofence/check", FENCES);
        server.answer("/share/app/geofence/pulling", FENCES);

        // The next start of the app (its share location start).
        ShareLocationHelper.initShareLocation();
        // Two notices, one per fence, mark the end of the first sync; the stores are read only
        // after that.
        assertTrue(ShareLocationTestEnv.waitFor(() -> server.received("/share/app/geofence/notice").size() >= 2));
        // A sync started by the app itself sends its check without a cmdId.
        assertFalse(server.received("/share/app/geofence/check").get(0).containsKey("cmdId"));
        for (String fenceId : new String[] {"home-21", "office-22"}) {
            Map<String, String> set = ShareLocationTestEnv.find(server.received("/share/app/geofence/notice"),
                    "fenceId", fenceId);
            assertEquals("1", set.get("status"));
            assertNotNull(AISdkManager.useAwareness().getFences().get(fenceId));
        }
        assertTrue(GeoFenceHelper.queryAllIds().containsAll(Arrays.asList("home-21", "office-22")));
        assertEquals(500, GeoFenceHelper.queryById("office-22").getGeoFenceRadius());

        // A start eight days later: the phone is no longer in the family group.
        setting.setLong("com.vivo.findphone.spkey.KEY_SYNC_GEO_FENCE_TIME", System.currentTimeMillis() - 8 * 86400000L);
        // Code 10302 with canDo false must delete every stored fence and its awareness entry.
        server.answer("/share/app/geofence/check", "{\"code\":10302,\"msg\":\"device invalid\",\"data\":{\"canDo\":false,"
                + "\"geofenceDTOList\":[]}}");
        ShareLocationHelper.initShareLocation();
        assertTrue(ShareLocationTestEnv.waitFor(() -> GeoFenceHelper.queryAllIds().isEmpty()));
        // Exactly two checks, one per start, shows that the second start synced rather than
        // skipped.
        assertEquals(2, server.received("/share/app/geofence/check").size());
        assertFalse(AISdkManager.useAwareness().getFences().containsKey("home-21"));
        assertFalse(AISdkManager.useAwareness().getFences().containsKey("office-22"));
    }
}
