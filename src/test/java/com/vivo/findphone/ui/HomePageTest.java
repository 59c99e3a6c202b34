package com.vivo.findphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.command.CommandTestEnv;

import earphone.findnetwork.E2eeTestEnv;

import com.evmerel.account.aidl.AccountCommandService;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.manager.VerifyPwdAidlManager;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.findphone.R;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.ShortcutHelper;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import tws.bridge.TwsManager;

/**
 * The home page of a signed-in phone: each row opens its screen, the toolbar menu opens the
 * settings, the switches change and keep their settings, and the find-device switch shows the
 * server's state, closes find phone through the account password check and the server, and opens
 * it again through the account checks and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server); // signed in, find phone on
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.BIND_STATE_ID", 1);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.WELCOME_PAGE_KEY", true);
        // The user has granted the app's runtime permissions.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // The account app checks passwords for other apps (it says so in its meta-data).
        PackageInfo accountApp = app.getPackageManager().getPackageInfo("com.evmerel.account",
                PackageManager.GET_PROVIDERS);
        accountApp.applicationInfo.metaData = new Bundle();
        accountApp.applicationInfo.metaData.putString("com.evmerel.account.recovery", "1st");
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        // It serves the account SDK's command service (the account's role).
        ComponentName service = new ComponentName("com.evmerel.account", "com.evmerel.account.CommandService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.evmerel.account.commandService"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.evmerel.account.commandService").setPackage("com.evmerel.account"), service,
                new AccountCommandService(app));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    private HomePageActivity open() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the page opened by itself
        }
        return home;
    }

    /** Clicks the view; returns the last activity intent that the click started. */
    private Intent click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertNotNull("nothing opened", last);
        return last;
    }

    private static String target(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void rowsAndMenuOpenTheirScreens() {
        HomePageActivity home = open();
        assertEquals(PhoneSecurityGuideActivity.class.getName(), target(click(home.findViewById(R.id.fp_phone_guide))));
        assertEquals(PhoneGuideBeforeLossActivity.class.getName(),
                target(click(home.findViewById(R.id.fp_guide_before_loss))));
        assertEquals(CommonQuestionActivity.class.getName(), target(click(home.findViewById(R.id.fp_common_questions))));
        assertEquals(AboutActivity.class.getName(), target(click(home.findViewById(R.id.fp_about))));
        assertEquals("com.vivo.findphone.sharelocation.ui.ShareLocationActivity",
                target(click(home.findViewById(R.id.fp_share_location))));
        Intent findNow = click(home.findViewById(R.id.find_phone_right_now));
        assertEquals(FindPhoneWebActivity.class.getName(), target(findNow));
        assertEquals("https://find.example/h5?ev=nbw&showtitle=true", findNow.getStringExtra("url"));
        Intent helpFriend = click(home.findViewById(R.id.fp_help_find_title));
        assertEquals(Intent.ACTION_VIEW, helpFriend.getAction());
        assertEquals("https://find.vendor.example/h5", helpFriend.getDataString());

        // toolbar menu -> "more find settings" popup -> its item
        assertTrue(home.mHeaderView.w(1).performClick());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = findList(popup.getContentView());
        list.performItemClick(null, 0, 0);
        assertEquals(SettingsActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void smsAndShortcutSwitchesKeepTheirSettings() throws Exception {
        FindPhoneSetting.getInstance().setUseSmsFindOpen(true);
        HomePageActivity home = open();
        VLoadingMoveBoolButton sms = (VLoadingMoveBoolButton) ((VListContentEx) home.findViewById(R.id.fp_sms_find))
                .getSwitchView();
        assertTrue(sms.isEnabled());
        assertTrue(sms.k());
        sms.performClick();
        assertFalse(sms.k());
        assertFalse(FindPhoneSetting.getInstance().isUseSmsFindOpen());
        Thread.sleep(600); // a second tap within 500 ms is dropped
        sms.performClick(); // on: the user confirms in the dialog, the phone tells the server
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sms.k());
        assertTrue(FindPhoneSetting.getInstance().isUseSmsFindOpen());
        assertTrue("no amend request", CommandTestEnv.waitFor(() -> ShareLocationTestEnv.find(
                server.received("/request/amend"), "type", "smsFind") != null));

        VLoadingMoveBoolButton shortcut = (VLoadingMoveBoolButton) ((VListContentEx) home.findViewById(R.id.fp_add_shortcut))
                .getSwitchView();
        assertFalse(shortcut.k());
        shortcut.performClick();
        assertTrue(ShortcutHelper.hasShortcut());
        assertTrue(FindPhoneSetting.getInstance().getBooleanValue("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", false));
        shortcut.performClick();
        assertFalse(shortcut.k());
        assertEquals(home.getString(R.string.fp_shortcut_has_been_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findDeviceSwitchShowsTheServerStateAndClosesThroughIt() throws Exception {
        FindPhoneSetting.getInstance().setFindPhoneOpened(false);
        HomePageActivity home = open();
        VLoadingMoveBoolButton findDevice = (VLoadingMoveBoolButton) ((VListContentEx) home.findViewById(R.id.fp_find_device))
                .getSwitchView();
        // The page asks the server once; it holds find phone open for this account.
        assertTrue(CommandTestEnv.waitFor(() -> FindPhoneSetting.getInstance().isFindPhoneOpened() && findDevice.k()));

        Thread.sleep(600); // a second tap within 500 ms is dropped
        findDevice.performClick();
        // Close asks for confirmation, then for the account password in the account app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evmerel.account.activity.AccountVerifyActivity", target(verify));
        HashMap<String, String> verified = new HashMap<>(); // the account app's answer: password verified
        verified.put("stat", "-1");
        verified.put("msg", "verified");
        VerifyPwdAidlManager accountApp = AidlManagerFactory.getVerifyPwdAidlManager();
        VerifyPwdAidlManager.dispatchResult(accountApp, verified, accountApp.listeners);
        assertTrue("no close request", CommandTestEnv.waitFor(() -> !server.received("/request/close").isEmpty()));
        assertTrue(CommandTestEnv.waitFor(() -> !FindPhoneSetting.getInstance().isFindPhoneOpened() && !findDevice.k()));

        // Open: the account's token is checked at the server and its role in the account app, then the open request.
        Thread.sleep(600);
        findDevice.performClick();
        assertTrue("no token check", CommandTestEnv.waitFor(() -> !server.received("/login/validateVivoToken").isEmpty()));
        assertTrue("no open request", CommandTestEnv.waitFor(() -> !server.received("/request/open").isEmpty()));
        assertTrue(CommandTestEnv.waitFor(() -> FindPhoneSetting.getInstance().isFindPhoneOpened() && findDevice.k()));
        // After the account's password query the page says that find phone is open.
        assertTrue(CommandTestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && app.getString(R.string.fp_find_phone_opened).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
    }

    @Test
    public void findNetworkSwitchOpensFindNetworkThroughTheServer() throws Exception {
        // A phone with end-to-end encryption (on), Bluetooth on.
        ShadowSystemProperties.override("ro.vivo.e2eebase.support", "true");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        E2eeTestEnv.bind(true);
        server.answer("/request/offline/uploadKeyInfo",
                "{\"stat\":0,\"msg\":\"success\",\"data\":{\"eidList\":[\"0a1b2c3d\",\"4e5f6071\"]}}");
        TwsManager.getInstance().getDeviceCallback().setFindNetWorkOpen(false);
        HomePageActivity home = open();
        VListContentEx row = home.findViewById(R.id.fp_find_network);
        assertEquals(View.VISIBLE, row.getVisibility());
        VLoadingMoveBoolButton findNetwork = (VLoadingMoveBoolButton) row.getSwitchView();
        assertFalse(findNetwork.k());

        Thread.sleep(600); // a second tap within 500 ms is dropped
        findNetwork.performClick();
        assertTrue("no open request", CommandTestEnv.waitFor(() -> !server.received("/request/offline/open").isEmpty()));
        assertTrue(CommandTestEnv.waitFor(() -> findNetwork.k()
                && TwsManager.getInstance().getDeviceCallback().isFindNetWorkOpen()));
    }
}
