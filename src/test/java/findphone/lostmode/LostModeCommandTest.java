package findphone.lostmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * The lost-mode series by SMS ({@code #vivo#sim#...*<id>*<hash>*<subcode>*<sign>}): lostMode (001)
 * enters lost mode and locks, updateMessage (003) sends the lock again while in lost mode, unlock
 * (002) quits it; each reports to /request/notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LostModeCommandTest {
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
    public void lostModeThenUpdateMessageThenUnlock() throws Exception {
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 101, "001");
        Map<String, String> entry = CommandTestEnv.report(server, "/request/notice", 101);
        assertNotNull("no lost mode notice", entry);
        assertEquals("lostMode", entry.get("type"));
        assertEquals("0", entry.get("cmdStat"));
        assertTrue(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false));
        assertTrue(LockScreenHelper.isFindPhoneLocked());

        CommandTestEnv.sendBySms(server, "#vivo#sim#", 102, "003");
        Map<String, String> update = CommandTestEnv.report(server, "/request/notice", 102);
        assertNotNull("no update message notice", update);
        assertEquals("updateMessage", update.get("type"));
        assertEquals("0", update.get("cmdStat"));

        CommandTestEnv.sendBySms(server, "#vivo#sim#", 103, "002");
        Map<String, String> unlock = CommandTestEnv.report(server, "/request/notice", 103);
        assertNotNull("no unlock notice", unlock);
        assertEquals("unlock", unlock.get("type"));
        assertEquals("0", unlock.get("cmdStat"));
        assertFalse(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", true));
    }

    @Test
    public void repeatedUpdateMessageIsDropped() throws Exception {
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 111, "001");
        assertNotNull(CommandTestEnv.report(server, "/request/notice", 111));
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 112, "003");
        assertNotNull(CommandTestEnv.report(server, "/request/notice", 112));

        // The same SMS again, then an unlock: once the unlock is reported the repeat is done.
        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, CommandTestEnv.command("#vivo#sim#", 112, "003"));
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 113, "002");
        assertNotNull(CommandTestEnv.report(server, "/request/notice", 113));

        int checks = 0;
        for (Map<String, String> check : server.received("/request/cmdValid")) {
            if ("112".equals(check.get("cmdId"))) {
                checks++;
            }
        }
        assertEquals("the repeat went on past the id check", 1, checks);
    }
}
