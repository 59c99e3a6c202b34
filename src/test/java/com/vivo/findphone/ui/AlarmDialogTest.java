package com.vivo.findphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.command.CommandTestEnv;

import com.vivo.findphone.OwnerLocationShareLauncher;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.command.fromserver.alarm.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AppServer;

/**
 * The dialog screens: a ring command shows AlarmDialogActivity and closing its dialog stops the
 * ringing; an owner callback shows OwnerLocationShareDialogActivity, which closes with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    /**
     * This drains every recorded start on each poll and keeps the last one for cls. Starts of
     * other screens are dropped. The array holds the match because the lambda cannot assign a
     * local.
     */
    private Intent startedScreen(Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        CommandTestEnv.waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // The assertion names the class, so a screen that never started shows up in the failure
        // message.
        assertNotNull(cls.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    @Test
    public void closingTheAlarmDialogStopsTheRinging() throws Exception {
        CommandTestEnv.sendBySms(server, "#vivo#ring#", 31, null);
        Intent intent = startedScreen(AlarmDialogActivity.class);
        // Receiving the command alone starts ringing, before the dialog screen is built.
        assertTrue(FindPhoneSetting.getInstance().isAlarmKeeping());
        assertTrue(AlarmService.getInstance().initialized);

        // Robolectric only records the start, so the screen is built here from the recorded
        // intent.
        AlarmDialogActivity screen = Robolectric.buildActivity(AlarmDialogActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The neutral button both ends the alarm state and stops the service.
        assertFalse(FindPhoneSetting.getInstance().isAlarmKeeping());
        assertFalse(AlarmService.getInstance().initialized);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownerLocationShareDialogShowsTheAccountAndCloses() throws Exception {
        new OwnerLocationShareLauncher().onOwnerLocationShare("owner@example.com");
        Intent intent = startedScreen(OwnerLocationShareDialogActivity.class);
        // The account reaches the dialog screen in the "accountInfo" extra.
        assertEquals("owner@example.com", intent.getStringExtra("accountInfo"));

        OwnerLocationShareDialogActivity screen = Robolectric.buildActivity(OwnerLocationShareDialogActivity.class,
                intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
