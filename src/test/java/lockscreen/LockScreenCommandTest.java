package lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.command.CommandTestEnv;

import com.vivo.findphone.ShareLocationTestEnv;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The lock-screen series by SMS (lockScreenReport 050, lockScreenVerify 051): they need a
 * lock-screen credential, which this host has none of, so each is refused with 10016 at
 * /request/notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenCommandTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first because preparePhone answers the token refresh on it.
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    @Test
    public void lockScreenSeriesNeedsALockScreenCredential() throws Exception {
        // Each command gets its own id (181, then 182), and its report is found by that id, so the
        // two notices never mix.
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 181, "050");
        Map<String, String> report = CommandTestEnv.report(server, "/request/notice", 181);
        assertNotNull("no lock screen report notice", report);
        assertEquals("lockScreenReport", report.get("type"));
        // 10016 is the refusal for a missing lock-screen credential.
        assertEquals("10016__", report.get("execMsg"));

        CommandTestEnv.sendBySms(server, "#vivo#sim#", 182, "051");
        Map<String, String> verify = CommandTestEnv.report(server, "/request/notice", 182);
        assertNotNull("no lock screen verify notice", verify);
        assertEquals("lockScreenVerify", verify.get("type"));
        assertEquals("10016__", verify.get("execMsg"));
    }
}
