package app.command2;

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
 * A command report that fails to reach /request/notice is kept (ReportManager, saved in the
 * settings) and sent again, marked source 1, when the next command runs; once the server takes it
 * the cache is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class FailedReportResendTest {
    private static final String CACHE = "com.vivo.findphone.spkey.REPORT_FAILED_ID";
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
    public void failedReportIsCachedAndResent() throws Exception {
        // Every notice fails with 503, so the ring report goes to the cache.
        server.fail("/request/notice", 503);
        CommandTestEnv.sendBySms(server, "#vivo#ring#", 191, null);
        // The cache holds the id as a quoted JSON string.
        assertTrue("report not cached", CommandTestEnv.waitFor(
                () -> FindPhoneSetting.getInstance().getString(CACHE, "").contains("\"191\"")));

        server.answer("/request/notice", "{\"stat\":200,\"msg\":\"success\",\"data\":{}}");
        // The server must answer success first; the second command is what sends the cached report
        // again.
        CommandTestEnv.sendBySms(server, "#vivo#location#", 192, null);

        assertTrue("cached report not resent", CommandTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/notice"), "source", "1") != null));
        Map<String, String> resent = ShareLocationTestEnv.find(server.received("/request/notice"), "source", "1");
        assertNotNull(resent);
        assertEquals("ring", resent.get("type"));
        assertEquals("191", resent.get("cmdId"));
        // The resent report keeps the original type, id and status.
        assertEquals("0", resent.get("cmdStat"));
        // The entry is dropped from the cache only after the server took it.
        assertTrue(CommandTestEnv.waitFor(() -> !FindPhoneSetting.getInstance().getString(CACHE, "").contains("191")));
        assertFalse(FindPhoneSetting.getInstance().getString(CACHE, "").contains("ring"));
    }
}
