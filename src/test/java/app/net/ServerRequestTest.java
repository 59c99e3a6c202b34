package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.parser.BaseJsonDataParser;
import app.parser2.CheckStateParser;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;
import com.vivo.findphone.data.CheckStateData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import network.config.NetworkConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import request.CommonParamsRequest;
import server.AppServer;

/** The app's pull request goes through the server setting to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Android's runtime always sets http.agent; the JVM under the test does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        Application app = RuntimeEnvironment.getApplication();
        if (AppUtils2.getInstance().getApplication() == null) {
            AppUtils2.getInstance().application = app;
            AppUtils2.getInstance().context = app;
        }
        server = new AppServer(SecurityKeyCipherProvider.getCipher());
        NetworkConfig.serverBaseUrl = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        NetworkConfig.serverBaseUrl = "";
    }

    @Test
    public void pullHandsOutTheQueuedCommand() throws Exception {
        String command = "#vivo#ring#1*42*abcd*sign";
        server.queueCommand(command);

        Object result = DataRequester.getInstance().sendSync(new CommonParamsRequest(1,
                "https://pull.example/request/pulling", new HashMap(), null, new CheckStateParser()));

        CheckStateData data = (CheckStateData) result;
        assertEquals(200, data.getStat());
        assertEquals(command, new JSONArray(data.getWattingCmd()).getString(0));
        List<Map<String, String>> received = server.received("/request/pulling");
        assertEquals(1, received.size());
        assertTrue(received.get(0).containsKey("emmcId"));
    }

    @Test
    public void serverErrorReachesOnErrorAsServerCode() throws Exception {
        server.fail("/request/pulling", 503);
        assertEquals(10003, asyncErrorCode(new CheckStateParser()));
        assertNotNull(server.received("/request/pulling").get(0));
    }

    @Test
    public void unreadableReplyReachesOnErrorAsParseCode() throws Exception {
        server.answer("/request/pulling", "<html>busy</html>");
        assertEquals(10007, asyncErrorCode(new BaseJsonDataParser()));
    }

    /** Sends an async pull with the parser; returns the code that onError got (0 if none). */
    private static int asyncErrorCode(JsonParser2 parser) throws Exception {
        final int[] code = {0};
        final CountDownLatch done = new CountDownLatch(1);

        DataRequester.getInstance().sendAsync(new CommonParamsRequest(1,
                "https://pull.example/request/pulling", new HashMap(), new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                done.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                code[0] = errorCode;
                done.countDown();
            }
        }, parser));

        long deadline = System.currentTimeMillis() + 10000;
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        return code[0];
    }
}
