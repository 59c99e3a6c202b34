package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmerel.account.aidl.AccountCommandService;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import findphone.sharelocation.core.NoticeHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The share location upkeep asks the account app for the account's role: when the user allows
 * share location, a main account queries its sharing state and, having none (10002), opens sharing;
 * a pushed role change turns the account into a child account, which tells the share service. A
 * role change before the user allowed family find is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationAccountRoleTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void accountRoleDecidesOpeningOrChildDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account is added first; the account app's command service is set up next.
        ShareLocationTestEnv.signIn();
        accountAppServesCommands(app);
        AccountManager accounts = AccountManager.get(app);
        Account account = accounts.getAccountsByType("BBKOnLineService")[0];
        // Role 1 is the main account, which queries its sharing state once sharing is allowed.
        accounts.setUserData(account, "accountRole", "1");
        // 10002 means no sharing record, which leads to the openShareLocation request below.
        server.answer("/share/app/user/queryUserStatus", "{\"code\":10002,\"msg\":\"no record\",\"data\":{}}");
        server.answer("/share/app/user/openShareLocation", "{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":1,"
                + "\"model\":\"V2309A\",\"remark\":\"\",\"emmcId\":\"flag-1\",\"acceptStrangerShare\":1,"
                + "\"sysToken\":\"sys-1\",\"encryptToken\":\"key-1\"}}");
        // Answered in advance; it is used only after the role changes to 2.
        server.answer("/share/app/user/bindChildDevice", "{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":1,"
                + "\"sysToken\":\"child-sys\",\"encryptToken\":\"child-key\"}}");

        // Pushed before the user allowed family find: ignored.
        NoticeHandler.handlePushMessage("#vivo#account#notice#accountRoleChange#{}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.vivo.findphone.notice.allowShareLocationAuthorization"));
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> !server.received("/share/app/user/openShareLocation").isEmpty()));
        assertTrue(ShareLocationTestEnv.waitFor(() -> "sys-1".equals(BluetoothManager.getShareLocationSysToken())));
        assertEquals(1, FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1));
        // Only one status query, so the earlier role-change push made none.
        assertEquals(1, server.received("/share/app/user/queryUserStatus").size());

        // The user allowed family find; the account becomes a child account.
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
        // Role 2 is the child account.
        accounts.setUserData(account, "accountRole", "2");
        NoticeHandler.handlePushMessage("#vivo#account#notice#accountRoleChange#{}");
        assertTrue(ShareLocationTestEnv.waitFor(() -> "child-key".equals(BluetoothManager.getShareLocationKeyToken())));
        assertEquals(1, server.received("/share/app/user/bindChildDevice").size());
        // Still one query: the child path binds the child device without asking for the status
        // again.
        assertEquals(1, server.received("/share/app/user/queryUserStatus").size());
    }

    /** The account app on the phone serves the account SDK's command service. */
    private static void accountAppServesCommands(Application app) {
        ComponentName service = new ComponentName("com.evmerel.account", "com.evmerel.account.CommandService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.evmerel.account.commandService"));
        Intent bind = new Intent("com.evmerel.account.commandService").setPackage("com.evmerel.account");
        // Binding the account app's command action connects to an in-process
        // AccountCommandService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new AccountCommandService(app));
        // Unbinding does not call onServiceDisconnected, as a real unbind does not.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }
}
