package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Commands that come by SMS and fail a check are refused as the code says: bad format (notice
 * 10004), wrong emmc hash (dropped by the SMS handler), an id not above the stored one (dropped),
 * a bad signature (notice 10001), an unknown name (notice 10003), one that the server's cmdValid
 * does not pass (not run, no notice). A good command sent after each
 * dropped one shows that nothing of the dropped one reached the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRefusalTest {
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

    /**
     * Returns the matching report, or null if none came within waitFor's 30 s.
     */
    private Map<String, String> waitForNotice(String path, String key, String value) throws Exception {
        CommandTestEnv.waitFor(() -> ShareLocationTestEnv.find(server.received(path), key, value) != null);
        return ShareLocationTestEnv.find(server.received(path), key, value);
    }

    /** Sends a good ring with this id and waits for its notice: what was sent before it is then done. */
    private void ringThrough(int id) throws Exception {
        String body = CommandTestEnv.command("#vivo#ring#", id, null);
        server.queueCommand(body);
        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, body);
        // Waiting for this id's notice relies on the SMS messages being handled in the order sent.
        assertTrue(CommandTestEnv.waitFor(() -> ShareLocationTestEnv.find(server.received("/request/notice"),
                "cmdId", String.valueOf(id)) != null));
    }

    @Test
    public void badFormatIsReported10004() throws Exception {
        // No "#vivo#" marker, though the emmc hash in the second * field passes the SMS handler.
        String body = CommandTestEnv.command("vivo#ring#", 50, null);

        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, body);

        // Refused before the server check: no cmdValid request is made and the phone does not
        // ring.
        Map<String, String> notice = waitForNotice("/request/notice", "execMsg", "10004__");
        assertEquals("1", notice.get("cmdStat"));
        assertTrue(server.received("/request/cmdValid").isEmpty());
        assertFalse(FindPhoneSetting.getInstance().isAlarmKeeping());
    }

    @Test
    public void wrongEmmcHashIsDropped() throws Exception {
        // The format and signature are right, but the hash field is not the emmc hash, so only
        // that check fails.
        String origin = "#vivo#ring#*60*0123456789abcdef*";
        String wrongHash = origin + CommandTestEnv.sign(origin, CommandTestEnv.TOKEN);

        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, wrongHash);
        // Also a sender that is not a service number.
        CommandTestEnv.receiveSms("13800138000", CommandTestEnv.command("#vivo#ring#", 61, null));
        ringThrough(62);

        List<Map<String, String>> checks = server.received("/request/cmdValid");
        // Only 62 reached the server; 60 and 61 stopped in the SMS handler.
        assertEquals(1, checks.size());
        assertEquals("62", checks.get(0).get("cmdId"));
    }

    @Test
    public void staleIdIsDropped() throws Exception {
        ringThrough(70);

        // An id equal to the stored 70 and a lower one are both dropped; 71 then passes.
        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, CommandTestEnv.command("#vivo#ring#", 70, null));
        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, CommandTestEnv.command("#vivo#ring#", 69, null));
        ringThrough(71);

        List<Map<String, String>> checks = server.received("/request/cmdValid");
        assertEquals(2, checks.size());
        assertEquals("70", checks.get(0).get("cmdId"));
        assertEquals("71", checks.get(1).get("cmdId"));
    }

    @Test
    public void badSignatureIsReported10001AndNotRun() throws Exception {
        String good = CommandTestEnv.command("#vivo#ring#", 80, null);
        // origin ends at the last '*', where the signature starts.
        String origin = good.substring(0, good.lastIndexOf('*') + 1);
        String body = origin + CommandTestEnv.sign(origin, "another-token");
        // Queued, so cmdValid passes and the signature check is what refuses it.
        server.queueCommand(body);

        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, body);

        Map<String, String> notice = waitForNotice("/request/notice", "execMsg", "10001__");
        assertEquals("1", notice.get("cmdStat"));
        assertEquals("ring", notice.get("type"));
        assertEquals("80", notice.get("cmdId"));
        assertFalse(FindPhoneSetting.getInstance().isAlarmKeeping());
    }

    @Test
    public void unknownCommandIsReported10003() throws Exception {
        String body = CommandTestEnv.command("#vivo#dance#", 95, null);
        server.queueCommand(body);

        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, body);

        // "dance" is not a known command name, so it is refused with its own type and id.
        Map<String, String> notice = waitForNotice("/request/notice", "execMsg", "10003__");
        assertEquals("1", notice.get("cmdStat"));
        assertEquals("dance", notice.get("type"));
        assertEquals("95", notice.get("cmdId"));
    }

    @Test
    public void commandTheServerDoesNotKnowIsNotRun() throws Exception {
        // Not queued on the server: its cmdValid answers cmdValidPassed false.
        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, CommandTestEnv.command("#vivo#ring#", 97, null));
        ringThrough(98);

        // 97 reached cmdValid first, but without a pass it was neither run nor reported.
        assertEquals("97", server.received("/request/cmdValid").get(0).get("cmdId"));
        assertTrue(ShareLocationTestEnv.find(server.received("/request/notice"), "cmdId", "97") == null);
    }
}
