package net.ellazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.RenreNiaConfig;
import app.parser3.RemoteConfigParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ResourceConfig;

import network.config.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The page engine's config fetch goes through the server setting to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config instance lives for the whole process across tests, so it is applied only the
        // first time.
        if (!RenreNiaConfig.getInstance().isInitialized()) {
            RenreNiaConfig.getInstance().applyConfig(new RenreNiaConfig.ConfigBuilder(app));
        }
        server = new AppServer(null);
        NetworkConfig.serverBaseUrl = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        NetworkConfig.serverBaseUrl = "";
    }

    @Test
    public void configFetchIsParsed() {
        server.answer("/api/app/getConfig", "{\"code\":0,\"data\":{\"h5TurboOpen\":true,\"useSyncLoad\":true,"
                + "\"syncLoadMemLimit\":3,\"timingDelay\":60000}}");

        // The common params add appPkgName, which the last assertion checks on the received
        // request.
        HashMap<String, String> params = CommonParams.addCommonParams(new HashMap());
        StringResponse response = HttpUtils.postSync(ApiUrls.getConfigUrl(), params, null, null, null);
        ResourceConfig config = RemoteConfigParser.parseRemoteConfig(response.body);

        assertNotNull(config);
        assertTrue(config.h5TurboOpen);
        assertTrue(config.useSyncLoad);
        assertEquals(3, config.syncLoadMemLimit);
        assertEquals(60000L, config.timingDelay);
        List<Map<String, String>> received = server.received("/api/app/getConfig");
        assertEquals(1, received.size());
        assertEquals(app().getPackageName(), received.get(0).get("appPkgName"));
    }

    @Test
    public void serverErrorGivesAnEmptyResponse() {
        // A 500 answer leaves the body null, and the parser gives null for a null body.
        server.fail("/api/app/getConfig", 500);

        StringResponse response = HttpUtils.postSync(ApiUrls.getConfigUrl(), new HashMap(), null, null, null);

        assertNull(response.body);
        assertNull(RemoteConfigParser.parseRemoteConfig(response.body));
        // Exactly one request arrives: there is no retry after the failure.
        assertEquals(1, server.received("/api/app/getConfig").size());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
