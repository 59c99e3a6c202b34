package findnetwork.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import app.device.EidHelper;

import broadcast.BroadcastDispatcher;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.AppServer;

/**
 * EID refresh: the UPDATE_EID_IN_TIME alarm fetches every device's EIDs from the server, saves
 * them and sets the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class EidRefreshTest {
    private static final String ACTION = "com.vivo.findphone.action.ACTION_UPDATE_EID_IN_TIME";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        NoHealthApp.apply();
        server = ShareLocationTestEnv.startServer();
        ShareLocationTestEnv.signIn();
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.FIND_NETWORK_OPENED", true);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
        // the next test's start registers its handlers once
        BroadcastDispatcher.instance = null;
    }

    private static boolean refreshScheduled(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (operation != null && ACTION.equals(shadowOf(operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refreshAlarmSavesServerEidsAndSetsTheNextRefresh() throws Exception {
        EidHelper.getInstance().writeDefaultEidList(Arrays.asList("0000000000000000"));
        server.answer("/request/offline/refreshAllEid", "{\"stat\":0,\"msg\":\"success\",\"data\":"
                + "[{\"keyId\":\"dek-1\",\"mac\":\"\",\"deviceType\":0,\"eidList\":[\"a1a1a1a1a1a1a1a1\",\"b2b2b2b2b2b2b2b2\"]}]}");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()));

        // The refresh ends by setting the next one.
        assertTrue(ShareLocationTestEnv.waitFor(() -> refreshScheduled(alarms)));
        assertEquals(1, server.received("/request/offline/refreshAllEid").size());
        assertEquals(Arrays.asList("a1a1a1a1a1a1a1a1", "b2b2b2b2b2b2b2b2"),
                EidHelper.getInstance().readDefaultEidList());
    }

    @Test
    public void refreshWithNoEidsFromServerStillSetsTheNextRefresh() throws Exception {
        server.answer("/request/offline/refreshAllEid", "{\"stat\":0,\"msg\":\"success\",\"data\":[]}");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()));

        // One empty answer must not end the periodic refresh.
        assertTrue(ShareLocationTestEnv.waitFor(() -> refreshScheduled(alarms)));
        assertEquals(1, server.received("/request/offline/refreshAllEid").size());
    }
}
