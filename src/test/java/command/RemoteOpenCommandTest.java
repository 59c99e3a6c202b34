package command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.command.CommandTestEnv;

import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The remote-open series by SMS (preRemoteOpen 020, remoteOpen 021) on a phone with find phone
 * off: they need a lock-screen credential, which this host has none of, so each is refused with
 * 10016 at /remoteopen/notice.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteOpenCommandTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
        // Find phone is set to off after preparePhone, which is the state the series is checked
        // in.
        FindPhoneSetting.getInstance().putBoolean("isFindPhoneOpened", false);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    @Test
    public void remoteOpenSeriesNeedsALockScreenCredential() throws Exception {
        // report() looks the notice up by the same number that sendBySms used, so each command
        // gets its own number.
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 171, "020");
        Map<String, String> pre = CommandTestEnv.report(server, "/remoteopen/notice", 171);
        assertNotNull("no pre remote open notice", pre);
        assertEquals("preRemoteOpen", pre.get("type"));
        // The whole execMsg string is compared, trailing underscores included.
        assertEquals("10016__", pre.get("execMsg"));

        CommandTestEnv.sendBySms(server, "#vivo#sim#", 172, "021");
        Map<String, String> open = CommandTestEnv.report(server, "/remoteopen/notice", 172);
        assertNotNull("no remote open notice", open);
        assertEquals("remoteOpen", open.get("type"));
        assertEquals("10016__", open.get("execMsg"));
    }
}
