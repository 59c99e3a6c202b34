package com.vivo.ic.crashcollector.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ui.HomePageActivity;
import com.vivo.ic.crashcollector.handler.JavaCrashHandler;
import com.vivo.ic.crashcollector.task.TaskFactory;
import com.vivo.ic.crashsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The app's start installs the crash collector's JavaCrashHandler for uncaught exceptions; it
 * records each crash, and when the same crash comes back a fourth time soon after a start, with
 * the app on screen, it opens CrashRecoverActivity, which shows its recovery dialog. The collector
 * reads the phone's clock (Robolectric's, which stands while the test runs): "soon after a start" is
 * then the same on a slow machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vivo.ic.crashcollector")
public class CrashRecoverScreenTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
    }

    /** A crash outside the collector's own code (the collector never counts its own). */
    private static Throwable startCrash() {
        try {
            // The parse fails inside JDK code, so no collector frame is on the stack. The return
            // null is never reached.
            Integer.parseInt("not a number");
            return null;
        } catch (NumberFormatException e) {
            return e;
        }
    }

    @Test
    public void theSameStartCrashAFourthTimeOpensTheRecoverScreen() {
        JavaCrashHandler handler = JavaCrashHandler.getInstance();
        // The app's start must already have installed the handler as the default uncaught handler.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // The home page puts the app on screen, which the recover screen needs.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drained, so that the next started intent can only come from the handler.
        while (app.getNextStartedActivity() != null) {
            // activities the home page opened by itself
        }

        Throwable crash = startCrash();
        // One info object built from crash.toString() is reused, so all four checks count as the
        // same crash.
        CollectorInfo info = TaskFactory.getInstance().getCacheHelper()
                .buildCollectorInfo("JE", "", null, null, null, crash.toString());
        // The first three occurrences only count. The fourth returns true and starts the recover
        // screen.
        for (int i = 1; i <= 3; i++) {
            assertFalse(JavaCrashHandler.checkRecrash(handler, crash, info));
        }
        assertTrue(JavaCrashHandler.checkRecrash(handler, crash, info));

        Intent recover = app.getNextStartedActivity();
        assertNotNull(recover);
        assertTrue(recover.getComponent().getClassName().equals(CrashRecoverActivity.class.getName()));
        CrashRecoverActivity screen = Robolectric.buildActivity(CrashRecoverActivity.class, recover).setup().get();
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    /** Opens the recover screen as the crash handler does. */
    private static CrashRecoverActivity openScreen() {
        Intent recover = new Intent().setClassName(RuntimeEnvironment.getApplication(), CrashRecoverActivity.class.getName());
        return Robolectric.buildActivity(CrashRecoverActivity.class, recover).setup().get();
    }

    /** Presses the shown button with the given label on the dialog, as a user does. */
    private static void press(Dialog dialog, int label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one shown view may carry the label, so the press can't land on a hidden or
        // second button.
        assertTrue(found.size() == 1 && found.get(0).isShown());
        found.get(0).performClick();
        // Runs the dialog swap or the finish that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clear data swaps the recovery dialog for the clear-data question and keeps the screen; exit
     * ends the screen and, 500 ms later, the process.
     */
    @Test
    public void clearDataAsksToClearAndExitQuitsTheApp() {
        CrashRecoverActivity screen = openScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog, R.string.vivo_crash_clear_data);
        Dialog clearTip = ShadowDialog.getLatestDialog();
        // The clear-data question replaces the recovery dialog rather than stacking on it.
        assertTrue(clearTip != dialog && clearTip.isShowing() && !dialog.isShowing());
        assertFalse(screen.isFinishing());

        // A fresh screen is needed because the first one now shows the clear-data question.
        screen = openScreen();
        dialog = ShadowDialog.getLatestDialog();
        press(dialog, R.string.vivo_crash_exit);
        assertTrue(screen.isFinishing() && !dialog.isShowing());
        // The kill is delayed. Advancing the looper clock by 500 ms lets it run.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
