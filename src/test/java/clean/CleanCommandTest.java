package clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
 * A wipe by SMS: CleanCommand runs PhoneDataCleaner's steps (contacts, SMS, SIM, the factory-reset
 * broadcast to the system, the format) and reports to /request/notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanCommandTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    @Test
    public void cleanAsksForFactoryResetAndReports() throws Exception {
        // The same 141 picks out this command's report at /request/notice below.
        CommandTestEnv.sendBySms(server, "#vivo#clean#", 141, null);

        Map<String, String> notice = CommandTestEnv.report(server, "/request/notice", 141);
        assertNotNull("no clean notice", notice);
        assertEquals("clean", notice.get("type"));
        boolean reset = false;
        // Only a FACTORY_RESET addressed to the "android" package counts; the same action sent to
        // any other package leaves reset false.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            reset |= "android.intent.action.FACTORY_RESET".equals(sent.getAction()) && "android".equals(sent.getPackage());
        }
        assertTrue("no factory reset broadcast", reset);
    }
}
