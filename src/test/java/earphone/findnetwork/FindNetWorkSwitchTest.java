package earphone.findnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import app.device.AesUtil;
import app.device.EidHelper;
import callback.DeviceCallback;

import com.vivo.e2ee.api.aidl.E2EEServiceStandIn;
import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import tws.bridge.TwsManager;

/**
 * The home page's find network switch: opening enables E2EE, sends its public key to the server
 * for the EIDs, keeps them and reports success; closing goes through StatusQueryRole and tells
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FindNetWorkSwitchTest {
    private AppServer server;
    private E2EEServiceStandIn e2ee;

    @Before
    public void setUp() throws Exception {
        NoHealthApp.apply();
        server = ShareLocationTestEnv.startServer();
        ShareLocationTestEnv.signIn();
        // The user has let find phone work on this phone (the consent page).
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        // Bluetooth is on before the switch is used.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The service starts disabled, so the open must enable it, as checked after the open.
        e2ee = E2eeTestEnv.bind(false);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void switchOpensWithServerEidsAndClosesAgain() throws Exception {
        // Registered before the open. The three EIDs must come back from EidHelper in this order.
        server.answer("/request/offline/uploadKeyInfo",
                "{\"stat\":0,\"msg\":\"success\",\"data\":{\"eidList\":[\"0a1b2c3d\",\"4e5f6071\",\"8293a4b5\"]}}");
        DeviceCallback handler = TwsManager.getInstance().getDeviceCallback();
        // The handler comes from TwsManager.getInstance(), so its open flag is reset before each
        // run.
        handler.setFindNetWorkOpen(false);
        E2eeTestEnv.HomePage home = new E2eeTestEnv.HomePage();

        handler.openFindNetwork(home, "home");

        // The open result arrives asynchronously, hence the wait.
        assertTrue(ShareLocationTestEnv.waitFor(() -> !home.openResults.isEmpty()));
        assertEquals(Arrays.asList(0), home.openResults);
        assertTrue(e2ee.enabled);
        Map<String, String> upload = server.received("/request/offline/uploadKeyInfo").get(0);
        assertEquals(AesUtil.toHex(e2ee.keyPair.getPublic().getEncoded()), upload.get("pubKey"));
        assertEquals("dek-1", upload.get("keyId"));
        assertEquals(Arrays.asList("0a1b2c3d", "4e5f6071", "8293a4b5"),
                EidHelper.getInstance().readDefaultEidList());
        assertTrue(handler.isFindNetWorkOpen());
        assertEquals(1, server.received("/request/offline/open").size());

        handler.closeFindNetwork(home);

        // Waits for both the close callback and the close request, since either may arrive first.
        assertTrue(ShareLocationTestEnv.waitFor(() -> !home.closeResults.isEmpty()
                && !server.received("/request/offline/close").isEmpty()));
        assertEquals(Arrays.asList(0), home.closeResults);
        assertFalse(handler.isFindNetWorkOpen());
        assertEquals(1, server.received("/request/offline/close").size());
    }
}
