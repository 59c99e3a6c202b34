package com.vivo.findphone.sharelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.findphone.R;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.sharelocation.R$id;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The share location screen: it shows this phone's sharing state and the family from the server,
 * stops sharing with one member, shares with another for the time picked in the dialog, and when
 * the server fails to change "accept others' sharing" it shows the connect-failed toast and puts
 * the switch back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationScreenTest {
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
    public void screenShowsFamilySharesStopsAndShowsServerError() throws Exception {
        ShareLocationTestEnv.signIn();
        ShareLocationTestEnv.setPhoneId();
        // Status 1 with this phone's emmcId hides the set-current-device row. acceptStrangerShare
        // 1 starts the receive switch on.
        server.answer("/share/app/user/queryUserStatus", "{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":1,"
                + "\"model\":\"V2309A\",\"remark\":\"\",\"emmcId\":\"" + ShareLocationTestEnv.EMMC_ID + "\","
                + "\"acceptStrangerShare\":1,\"sysToken\":\"sys-9\",\"encryptToken\":\"key-9\"}}");
        // Members come in this order, so row 0 is Dad (switch on) and row 1 is Mum (switch off).
        server.answer("/share/app/family/queryFamilyGroupStatus", "{\"code\":0,\"msg\":\"success\",\"data\":{\"members\":["
                + "{\"openid\":\"dad-openid\",\"nickname\":\"Dad\",\"vivoName\":\"dad@example.com\",\"remark\":\"Dad\","
                + "\"avatar\":\"\",\"sharedBy\":2,\"sharing\":2},"
                + "{\"openid\":\"mum-openid\",\"nickname\":\"Mum\",\"vivoName\":\"mum@example.com\",\"remark\":\"\","
                + "\"avatar\":\"\",\"sharedBy\":0,\"sharing\":0}]}}");
        server.answer("/share/app/family/stopShare", "{\"code\":0,\"msg\":\"success\",\"data\":{}}");
        server.answer("/share/app/family/checkShareable", "{\"code\":0,\"msg\":\"success\",\"data\":{}}");
        server.answer("/share/app/family/startShare", "{\"code\":0,\"msg\":\"success\",\"data\":{}}");
        // The 500 makes the accept-sharing change fail, which drives the toast-and-revert path at
        // the end.
        server.fail("/share/app/user/changeAcceptStrangerShare", 500);

        ActivityController<ShareLocationActivity> controller = Robolectric.buildActivity(ShareLocationActivity.class).setup();
        final ShareLocationActivity activity = controller.get();
        final RecyclerView family = activity.findViewById(R$id.fp_share_location_family_list);
        // The list is checked only after both the adapter holds two members and its container is
        // shown.
        assertTrue(ShareLocationTestEnv.waitFor(() -> family.getAdapter().getItemCount() == 2
                && activity.findViewById(R$id.fp_family_list_container).getVisibility() == View.VISIBLE));
        VLoadingMoveBoolButton shareSwitch = switchOf(activity, R$id.fp_share_location_container);
        assertTrue(ShareLocationTestEnv.waitFor(shareSwitch::isChecked));
        // This phone is the shared device: the "set current device" row is hidden.
        assertEquals(View.GONE, activity.findViewById(R$id.fp_set_current_device).getVisibility());

        // RecyclerView creates its child views only during layout, so it is measured and laid out
        // by hand. The 1080 by 2000 area fits both rows.
        family.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        family.layout(0, 0, 1080, 2000);
        assertEquals(2, family.getChildCount());
        VListContentEx dadRow = family.getChildAt(0).findViewById(R.id.fp_family_info_container);
        final VLoadingMoveBoolButton dadSwitch = (VLoadingMoveBoolButton) dadRow.getSwitchView();
        assertTrue(dadSwitch.isChecked());
        dadSwitch.performClick();
        // Turning Dad's switch off sends a stop request that names him by openid, not by nickname.
        assertTrue(ShareLocationTestEnv.waitFor(() -> !dadSwitch.isChecked()));
        Map<String, String> stop = server.received("/share/app/family/stopShare").get(0);
        assertEquals("dad-openid", stop.get("target"));

        // Sharing with Mum: the service allows it and the user picks "one day" in the time dialog.
        VListContentEx mumRow = family.getChildAt(1).findViewById(R.id.fp_family_info_container);
        final VLoadingMoveBoolButton mumSwitch = (VLoadingMoveBoolButton) mumRow.getSwitchView();
        assertFalse(mumSwitch.isChecked());
        mumSwitch.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Item 1 is "one day", which the start request below carries as a duration of "24".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(ShareLocationTestEnv.waitFor(mumSwitch::isChecked));
        // The share is checked and then started, and both requests target Mum's openid.
        assertEquals("mum-openid", server.received("/share/app/family/checkShareable").get(0).get("target"));
        Map<String, String> start = server.received("/share/app/family/startShare").get(0);
        assertEquals("mum-openid", start.get("target"));
        assertEquals("24", start.get("duration"));
        // Starting a share with Mum leaves Dad's row off.
        assertFalse(dadSwitch.isChecked());

        final VLoadingMoveBoolButton receiveSwitch = switchOf(activity, R$id.fp_receive_other_share_container);
        assertTrue(receiveSwitch.isChecked());
        // The switch is on, so the click asks for "0", which the server rejects.
        receiveSwitch.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.fp_connect_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the switch is back on, and the screen stays open.
        assertTrue(receiveSwitch.isChecked());
        assertEquals("0", server.received("/share/app/user/changeAcceptStrangerShare").get(0).get("acceptStrangerShare"));
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private static VLoadingMoveBoolButton switchOf(ShareLocationActivity activity, int rowId) {
        return (VLoadingMoveBoolButton) ((VListContentEx) activity.findViewById(rowId)).getSwitchView();
    }
}
