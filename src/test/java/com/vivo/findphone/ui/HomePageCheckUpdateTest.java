package com.vivo.findphone.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.R;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.command.CommonHelper;

/**
 * The home page's "check update" row asks the upgrade server (the upgrade SDK's stand-in, which the
 * app starts once the user agreed to the terms): nothing is shown while the app is up to date, and
 * a newer version opens the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageCheckUpdateTest {

    @Before
    public void agreedUser() {
        NoHealthApp.apply();
        // Android's runtime always sets http.agent; the JVM under the test does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        // The upgrade server starts only after the terms are agreed, so this runs before any home
        // page is built.
        CommonHelper.completeAuthorization();
    }

    @After
    public void noNewerVersion() {
        // This clears the answer so later tests see no newer version.
        UpgrageModleHelper.getInstance().setServerUpdateInfo(null);
    }

    /** The upgrade dialog that a click on "check update" opened, or null. */
    private static Intent checkUpdate() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Starts made while the page was built are drained so that only the click's starts are
        // examined.
        while (app.getNextStartedActivity() != null) {
            // activities the home page opened by itself
        }
        home.findViewById(R.id.check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Other screens the click starts are skipped, and only the upgrade dialog counts.
        while ((started = app.getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && VivoUpgradeActivityDialog.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void checkUpdateShowsOnlyANewerVersion() {
        // With no update info set, the click opens no dialog.
        assertNull(checkUpdate());

        AppUpdateInfo newer = new AppUpdateInfo();
        newer.stat = AppUpdateInfo.STAT_NEW_VERSION;
        // The largest int is newer than any version code the app can have.
        newer.vercode = Integer.MAX_VALUE;
        newer.vername = "99.0.0";
        UpgrageModleHelper.getInstance().setServerUpdateInfo(newer);
        Intent dialog = checkUpdate();
        assertNotNull(dialog);
        VivoUpgradeActivityDialog shown = Robolectric.buildActivity(VivoUpgradeActivityDialog.class, dialog)
                .setup().get();
        assertFalse(shown.isFinishing());
    }
}
