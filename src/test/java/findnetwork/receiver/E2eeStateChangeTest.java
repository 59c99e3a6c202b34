package findnetwork.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import app.device.EidHelper;
import callback.DeviceCallback;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import earphone.findnetwork.E2eeTestEnv;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import tws.bridge.TwsManager;

/**
 * E2EE closed by the system clears the EIDs, closes the switch and tells the screen; E2EE opened
 * again (cause 103) opens the find network again with new EIDs from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class E2eeStateChangeTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        NoHealthApp.apply();
        server = ShareLocationTestEnv.startServer();
        ShareLocationTestEnv.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Binds the E2EE test service before the switch is set.
        E2eeTestEnv.bind(true);
        FindPhoneSetting.getInstance().setFindPhoneOpened(true);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void e2eeCloseClearsEidsAndOpenRestoresThem() throws Exception {
        DeviceCallback handler = TwsManager.getInstance().getDeviceCallback();
        handler.setFindNetWorkOpen(true);
        // Stale EIDs are seeded so that clearing them on close can be seen.
        EidHelper.getInstance().writeDefaultEidList(Arrays.asList("1111111111111111", "2222222222222222"));
        E2eeTestEnv.HomePage home = new E2eeTestEnv.HomePage();
        // The home page records each close and open result the handler reports.
        handler.setCallback(home);

        // Cause 202 is the system closing E2EE. setPackage keeps the broadcast inside this app.
        app.sendBroadcast(new Intent("com.vivo.e2ee.action.CLOSE").putExtra("causeType", 202)
                .setPackage(app.getPackageName()));

        assertTrue(ShareLocationTestEnv.waitFor(() -> !home.closeResults.isEmpty()));
        assertEquals(Arrays.asList(0), home.closeResults);
        assertFalse(handler.isFindNetWorkOpen());
        // After clearing, the stored list reads as null, not as an empty list.
        assertEquals(null, EidHelper.getInstance().readDefaultEidList());
        // The default is false, so this passes only if the close wrote the reopen flag.
        assertTrue(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_NETWORK_NEED_REOPEN", false));
        // The default is 0, so the close must have saved its cause, 202.
        assertEquals(202, FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_REASON", 0));

        // Answered before the open, because reopening uploads key info and takes its new EIDs from
        // this reply.
        server.answer("/request/offline/uploadKeyInfo",
                "{\"stat\":0,\"msg\":\"success\",\"data\":{\"eidList\":[\"3333333333333333\",\"4444444444444444\"]}}");
        app.sendBroadcast(new Intent("com.vivo.e2ee.action.OPEN").putExtra("causeType", 103)
                .setPackage(app.getPackageName()));

        assertTrue(ShareLocationTestEnv.waitFor(() -> !home.openResults.isEmpty()));
        assertEquals(Arrays.asList(0), home.openResults);
        assertTrue(handler.isFindNetWorkOpen());
        assertEquals(Arrays.asList("3333333333333333", "4444444444444444"),
                EidHelper.getInstance().readDefaultEidList());
        // The default is true, so the reopen must have written the flag back to false, not just
        // removed it.
        assertFalse(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_NETWORK_NEED_REOPEN", true));
    }
}
