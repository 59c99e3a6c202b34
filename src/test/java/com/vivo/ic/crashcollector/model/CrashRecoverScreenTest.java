package com.vivo.ic.crashcollector.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.vivo.findphone.NoHealthApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/**
 * After the same crash recurs at start, the crash collector's JavaCrashHandler opens
 * CrashRecoverActivity with the collector's cache paths; it shows its recovery dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRecoverScreenTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
    }

    @Test
    public void recoverScreenShowsItsDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashRecoverActivity.class);
        intent.putExtra("pathCache", new HashSet<String>());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CrashRecoverActivity screen = Robolectric.buildActivity(CrashRecoverActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
