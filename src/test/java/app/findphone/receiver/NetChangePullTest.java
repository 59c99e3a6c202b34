package app.findphone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.account.PullCommandManager;
import app.command.CommandTestEnv;

import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AppServer;

/**
 * The CONNECTIVITY_CHANGE broadcast (VivoDaemonBroadcastReceiver -> SimCNetReceiver) hands
 * PullCommandManager "connected": with the network up the pull cycle that a command started stays
 * scheduled and reaches /request/pulling; with the network down it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class NetChangePullTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
        // Clearing the singleton keeps handler messages and state from an earlier test out of this
        // one.
        PullCommandManager.instance = null;
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.BIND_STATE_ID", 1);
    }

    @After
    public void tearDown() {
        PullCommandManager.getInstance().reset();
        ShareLocationTestEnv.stopServer(server);
    }

    private static void netChange(NetworkInfo active) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        // setPackage makes the broadcast explicit to this app, so only its own receiver gets it.
        app.sendBroadcast(new Intent("com.evmerel.cloud.action.CONNECTIVITY_CHANGE").setPackage(app.getPackageName()));
        // Runs the receiver before returning, so the manager has seen the new state when the next
        // line runs.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void networkUpKeepsPullingAndDownStops() throws Exception {
        // An SMS command starts the pull cycle (CommandExecutor.checkCommandValid).
        PullCommandManager.getInstance().start();
        // An active, connected Wi-Fi network stands for "network up".
        netChange(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED));
        // Advancing the main looper by 61 s must yield exactly one pull while the network is up.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue("no pull", CommandTestEnv.waitFor(() -> server.received("/request/pulling").size() == 1));

        // A null active network means no connectivity.
        netChange(null);
        // Message 1 is the pending pull. None may remain once the network is down.
        assertFalse(PullCommandManager.getInstance().handler.hasMessages(1));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // After another 61 s the count is still 1, so no pull ran while the network was down.
        assertEquals(1, server.received("/request/pulling").size());
    }
}
