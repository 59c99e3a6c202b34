package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import app.account.PullCommandManager;

import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import findphone.lostmode.LockScreenHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/**
 * A lock command waiting on the server comes by the pull channel: PullCommandManager (/request/pulling,
 * waittingCmd) -> CommandExecutor ("pull") -> LockScreenCommand: the phone is locked and the notice
 * reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PullLockCommandTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
        // A fresh manager, so start() works from this test's settings rather than a previous
        // test's.
        PullCommandManager.instance = null;
    }

    @After
    public void tearDown() {
        // Reset so the pulling started here does not carry into the next test.
        PullCommandManager.getInstance().reset();
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void pulledLockCommandLocksThePhoneAndReports() throws Exception {
        String body = CommandTestEnv.command("#vivo#lock#", 31, null);
        server.queueCommand(body);
        // A bound phone pulls a minute after start.
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.BIND_STATE_ID", 1);
        PullCommandManager.getInstance().start();
        // 61 s passes the one-minute delay.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        assertTrue("no lock notice", CommandTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/notice"), "type", "lock") != null));
        // Exactly one pull happened in those 61 s, and it alone brought the lock.
        assertEquals(1, server.received("/request/pulling").size());
        Map<String, String> notice = ShareLocationTestEnv.find(server.received("/request/notice"), "type", "lock");
        assertNotNull(notice);
        assertEquals("31", notice.get("cmdId"));
        assertEquals("0", notice.get("cmdStat"));
        // A pulled command reports "pull"; an SMS command reports "message".
        assertEquals("pull", notice.get("cmdChannel"));
        assertTrue(LockScreenHelper.isFindPhoneLocked());
        // Locking also sets finger_simpinpuk to "disable".
        assertEquals("disable", Settings.System.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), "finger_simpinpuk"));
    }
}
