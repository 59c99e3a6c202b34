package app.lantalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.command.CommandTestEnv;

import com.vivo.findphone.ShareLocationTestEnv;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import server.AppServer;

/**
 * The SIM series by SMS ({@code #vivo#sim#...*<subcode>*}): simState (010) reports the card;
 * simLock (011) and updatePin (012) take the card and the sealed PINs from the server's cmdValid
 * reply, find the card and ask the modem, which this host has none of (the hidden TelephonyManager
 * PIN calls give no result): 30006 at /request/notice.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCommandsTest {
    private static final String ICCID = "89860012345678901234";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
        SubscriptionManager subscriptions = (SubscriptionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // One active card, subscription 1 in slot 0, with the same ICCID that cmdValidWith names
        // in operatorSim. That is how the commands find the card.
        shadowOf(subscriptions).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(1).setIccId(ICCID).setSimSlotIndex(0).buildSubscriptionInfo());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Subscription 1 maps to this same manager, so the SIM state set next applies to it.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    /**
     * pins is inserted raw as further members of "data". It must be valid JSON without a leading
     * or trailing comma, for example "pin1":"…" gives …"operatorSim":"8986…","pin1":"…"}}.
     */
    private void cmdValidWith(String pins) {
        server.answer("/request/cmdValid", "{\"stat\":200,\"msg\":\"success\",\"data\":{\"cmdValidPassed\":true,"
                + "\"operatorSim\":\"" + ICCID + "\"," + pins + "}}");
    }

    @Test
    public void simStateReportsTheCard() throws Exception {
        CommandTestEnv.sendBySms(server, "#vivo#sim#", 161, "010");

        Map<String, String> notice = CommandTestEnv.report(server, "/request/notice", 161);
        assertNotNull("no sim state notice", notice);
        assertEquals("simState", notice.get("type"));
        assertEquals("0", notice.get("cmdStat"));
        assertEquals(ICCID, notice.get("simId1"));
        // A ready SIM must be reported as status1 "1".
        assertEquals("1", notice.get("status1"));
    }

    @Test
    public void simLockAsksTheModemForTheNamedCard() throws Exception {
        // The PIN goes into the reply sealed, not in clear text.
        cmdValidWith("\"pin1\":\"" + CommandTestEnv.sealFixed("2580") + "\"");

        CommandTestEnv.sendBySms(server, "#vivo#sim#", 162, "011");

        Map<String, String> notice = CommandTestEnv.report(server, "/request/notice", 162);
        assertNotNull("no sim lock notice", notice);
        assertEquals("simLock", notice.get("type"));
        // cmdStat "1" with execMsg "30006__" is the expected outcome on this host, as the class
        // comment states.
        assertEquals("1", notice.get("cmdStat"));
        assertEquals("30006__", notice.get("execMsg"));
    }

    @Test
    public void updatePinAsksTheModemForTheNamedCard() throws Exception {
        // updatePin needs both pin1 and pin2.
        cmdValidWith("\"pin1\":\"" + CommandTestEnv.sealFixed("2580") + "\",\"pin2\":\""
                + CommandTestEnv.sealFixed("1397") + "\"");

        CommandTestEnv.sendBySms(server, "#vivo#sim#", 163, "012");

        Map<String, String> notice = CommandTestEnv.report(server, "/request/notice", 163);
        assertNotNull("no update pin notice", notice);
        assertEquals("updatePin", notice.get("type"));
        assertEquals("1", notice.get("cmdStat"));
        assertEquals("30006__", notice.get("execMsg"));
    }
}
