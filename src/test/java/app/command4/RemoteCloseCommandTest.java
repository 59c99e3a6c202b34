package app.command4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.command.CommandTestEnv;
import app.command.CommonHelper;

import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The server closes find phone by SMS ({@code #vivo#sim#...} with no subcode = remoteClose):
 * AutoCloseCommand turns the switch off and clears the stored command ids.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCloseCommandTest {
    /**
     * Each test starts its own server, and tearDown passes the same instance to finish.
     */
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
    public void remoteCloseTurnsFindPhoneOff() throws Exception {
        // A null subcode sends the bare #vivo#sim# head, which is the remoteClose form.
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 121, null);

        // The switch turns off only after the command has been handled, so the state is polled
        // rather than read once.
        assertTrue("still open", CommandTestEnv.waitFor(() -> !FindPhoneSetting.getInstance().isFindPhoneOpened()));
        assertTrue(CommandTestEnv.waitFor(() -> CommonHelper.getCommandId("remoteClose") == 0L));
        // Only the first cmdValid request is checked. Its type must name the command.
        assertEquals("remoteClose", server.received("/request/cmdValid").get(0).get("type"));
    }
}
