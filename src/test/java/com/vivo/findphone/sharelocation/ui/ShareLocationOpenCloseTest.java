package com.vivo.findphone.sharelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.findphone.R;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.sharelocation.R$id;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * On the share location screen the user (who agreed to family find before) opens sharing, makes
 * this phone the shared device instead of an older one, accepts others' sharing, and closes sharing
 * after confirming; each switch and the device row follow the service's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationOpenCloseTest {
    private static final String STATUS = "{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":%d,"
            + "\"model\":\"V2309A\",\"remark\":\"%s\",\"emmcId\":\"%s\",\"acceptStrangerShare\":%d,"
            + "\"sysToken\":\"sys-1\",\"encryptToken\":\"key-1\"}}";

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
    public void openSetDeviceAcceptAndClose() throws Exception {
        ShareLocationTestEnv.signIn();
        ShareLocationTestEnv.setPhoneId();
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
        String thisPhone = ShareLocationTestEnv.EMMC_ID;
        server.answer("/share/app/user/queryUserStatus", String.format(STATUS, 0, "Old phone", "0a1b2c3d4e5f", 0));
        server.answer("/share/app/family/queryFamilyGroupStatus", "{\"code\":0,\"msg\":\"success\",\"data\":{\"members\":["
                + "{\"openid\":\"dad-openid\",\"nickname\":\"Dad\",\"vivoName\":\"dad@example.com\",\"remark\":\"\","
                + "\"avatar\":\"\",\"sharedBy\":0,\"sharing\":0},"
                + "{\"openid\":\"mum-openid\",\"nickname\":\"Mum\",\"vivoName\":\"mum@example.com\",\"remark\":\"\","
                + "\"avatar\":\"\",\"sharedBy\":2,\"sharing\":0}]}}");
        server.answer("/share/app/user/openShareLocation", String.format(STATUS, 1, "Old phone", "0a1b2c3d4e5f", 0));
        server.answer("/share/app/user/changeIdentifyDevice", String.format(STATUS, 1, "", thisPhone, 0));
        server.answer("/share/app/user/changeAcceptStrangerShare", String.format(STATUS, 1, "", thisPhone, 1));
        server.answer("/share/app/user/closeShareLocation", String.format(STATUS, 0, "", thisPhone, 1));

        ActivityController<ShareLocationActivity> controller = Robolectric.buildActivity(ShareLocationActivity.class).setup();
        final ShareLocationActivity activity = controller.get();
        final VLoadingMoveBoolButton shareSwitch = switchOf(activity, R$id.fp_share_location_container);
        final VLoadingMoveBoolButton receiveSwitch = switchOf(activity, R$id.fp_receive_other_share_container);
        final View setCurrentDevice = activity.findViewById(R$id.fp_set_current_device);
        final TextView myLocation = ((VListContentEx) activity.findViewById(R$id.fp_my_location_container)).getSummaryView();
        assertTrue(ShareLocationTestEnv.waitFor(() -> !server.received("/share/app/user/queryUserStatus").isEmpty()
                && !receiveSwitch.isChecked()));
        assertEquals(activity.getString(R.string.fp_other_device, "Old phone"), myLocation.getText().toString());
        assertEquals(View.VISIBLE, setCurrentDevice.getVisibility());

        // Open sharing.
        shareSwitch.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(shareSwitch::isChecked));
        assertEquals(1, FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1));

        // Share this phone's location instead of the old phone's.
        setCurrentDevice.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> setCurrentDevice.getVisibility() == View.GONE));
        assertEquals(activity.getString(R.string.fp_current_device), myLocation.getText().toString());
        assertEquals(thisPhone, FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""));

        // Accept others' sharing.
        receiveSwitch.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(receiveSwitch::isChecked));
        assertEquals("1", server.received("/share/app/user/changeAcceptStrangerShare").get(0).get("acceptStrangerShare"));

        // Close sharing: the confirm dialog asks first.
        shareSwitch.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(shareSwitch.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> !shareSwitch.isChecked()));
        assertEquals(0, FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1));
        assertEquals(1, server.received("/share/app/user/closeShareLocation").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void openWithoutConsentAsksInADialog() throws Exception {
        ShareLocationTestEnv.signIn();
        ShareLocationTestEnv.setPhoneId();
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false);
        // No shared device yet, also before the query's answer is saved (the settings outlive a test).
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", "");
        server.answer("/share/app/user/queryUserStatus", String.format(STATUS, 0, "", "", 0));
        ActivityController<ShareLocationActivity> controller = Robolectric.buildActivity(ShareLocationActivity.class).setup();
        VLoadingMoveBoolButton shareSwitch = switchOf(controller.get(), R$id.fp_share_location_container);
        assertTrue(ShareLocationTestEnv.waitFor(() -> !server.received("/share/app/user/queryUserStatus").isEmpty()));

        // The consent asks in a dialog over the screen, not in a window that covers it.
        shareSwitch.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.getWindow().isFloating());
        assertFalse(shareSwitch.isChecked());
        controller.pause().stop().destroy();
    }

    private static VLoadingMoveBoolButton switchOf(ShareLocationActivity activity, int rowId) {
        return (VLoadingMoveBoolButton) ((VListContentEx) activity.findViewById(rowId)).getSwitchView();
    }
}
