package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The share location upkeep that the app's start registers: the local notices open and close
 * sharing, switch the shared device and stop using it, each changing the stored state and tokens
 * as the service answers; an unknown operation is ignored; signing out of the account stops the
 * device and clears the tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationUpkeepTest {
    /**
     * Format arguments: status, remark, and three numbers for emmcId flag-N, sysToken sys-N and
     * encryptToken key-N. For example, (1, "Mum's phone", 1, 1, 1) gives status 1, flag-1, sys-1
     * and key-1.
     */
    private static final String STATUS = "{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":%d,"
            + "\"model\":\"V2309A\",\"remark\":\"%s\",\"emmcId\":\"flag-%d\",\"acceptStrangerShare\":0,"
            + "\"sysToken\":\"sys-%d\",\"encryptToken\":\"key-%d\"}}";

    private AppServer server;
    /**
     * A copy-on-write list, so the wait loop can read it while a receiver adds to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void noticesChangeSharingStateAndTokens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
        local.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps the action's last segment with the result, for example
                // shareLocationOperationResult=1.
                results.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1)
                        + "=" + intent.getStringExtra("result"));
            }
        }, filter("com.vivo.findphone.notice.shareLocationOperationResult",
                "com.vivo.findphone.notice.switchDeviceOperationResult"));
        FindPhoneSetting setting = FindPhoneSetting.getInstance();

        server.answer("/share/app/user/openShareLocation", String.format(STATUS, 1, "Mum's phone", 1, 1, 1));
        local.sendBroadcast(new Intent("com.vivo.findphone.notice.operationShareLocation").putExtra("operation", "1"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> results.contains("shareLocationOperationResult=1")));
        assertEquals(1, setting.getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1));
        assertEquals("sys-1", BluetoothManager.getShareLocationSysToken());
        assertEquals("key-1", BluetoothManager.getShareLocationKeyToken());
        // The answer's remark becomes the stored name of this device.
        assertEquals("Mum's phone", setting.getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE", ""));
        // Counted here so the close step can show that no further open was sent.
        int opens = server.received("/share/app/user/openShareLocation").size();

        // An operation the code does not know is ignored: nothing is sent.
        local.sendBroadcast(new Intent("com.vivo.findphone.notice.operationShareLocation").putExtra("operation", "2"));

        server.answer("/share/app/user/changeIdentifyDevice", String.format(STATUS, 1, "", 2, 2, 2));
        local.sendBroadcast(new Intent("com.vivo.findphone.notice.switchDevice"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> results.contains("switchDeviceOperationResult=1")));
        assertEquals("flag-2", setting.getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""));
        // The remark is empty in this answer, so the stored device name is the model.
        assertEquals("V2309A", setting.getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE", ""));
        assertEquals("sys-2", BluetoothManager.getShareLocationSysToken());

        server.answer("/share/app/user/closeShareLocation", String.format(STATUS, 0, "", 2, 3, 3));
        local.sendBroadcast(new Intent("com.vivo.findphone.notice.operationShareLocation").putExtra("operation", "0"));
        assertTrue(ShareLocationTestEnv.waitFor(
                () -> FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1) == 0));
        // The open count is unchanged, so neither the unknown operation nor the close sent an
        // open.
        assertEquals(opens, server.received("/share/app/user/openShareLocation").size());
        // key-3 comes from the close answer.
        assertEquals("key-3", BluetoothManager.getShareLocationKeyToken());

        local.sendBroadcast(new Intent("com.vivo.findphone.notice.stopUseDevice"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> !server.received("/share/app/user/stopUseDevice").isEmpty()));
        // Counted so the sign-out's stop shows up as a new request.
        int stops = server.received("/share/app/user/stopUseDevice").size();

        // Signing out of the account (the account app's broadcast) stops the device and clears the tokens.
        setting.putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
        // Sent to the app's own package; the openid has to reach the stopUseDevice request.
        app.sendBroadcast(new Intent("com.evmerel.account.action.ACCOUNT_REMOVED").setPackage(app.getPackageName())
                .putExtra("openid", "owner-openid-1"));
        assertTrue(ShareLocationTestEnv.waitFor(() -> server.received("/share/app/user/stopUseDevice").size() > stops));
        assertTrue(ShareLocationTestEnv.find(server.received("/share/app/user/stopUseDevice"), "openid",
                "owner-openid-1") != null);
        assertEquals("", BluetoothManager.getShareLocationSysToken());
        assertEquals("", BluetoothManager.getShareLocationKeyToken());
        // Read with default 0, so this passes only if -1 is actually stored.
        assertEquals(-1, setting.getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", 0));
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
