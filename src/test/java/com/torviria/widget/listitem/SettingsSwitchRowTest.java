package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageButton;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.findphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The share-location settings screen (activity_share_location.xml): its header toolbar shows the
 * back icon and runs its listener, and a tap on the switch of the "share location" row flips it
 * and tells the row's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsSwitchRowTest {

    @Test
    public void tappingTheRowSwitchTogglesItAndCallsTheListener() {
        // The layout is set by hand on a plain Activity, and the looper is idled so posted layout
        // work finishes before any view is read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_share_location);
        ShadowLooper.idleMainLooper();

        VToolbar toolbar = activity.findViewById(R.id.fp_headerView);
        toolbar.setTitle("Share location");
        List<View> backClicks = new ArrayList<>();
        // Each back tap adds the clicked view, so the count is the number of times the listener
        // ran.
        toolbar.setNavigationOnClickListener(backClicks::add);
        assertEquals("Share location", toolbar.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, toolbar.getNavButtonView().getVisibility());
        assertNotNull(((ImageButton) toolbar.getNavButtonView()).getDrawable());
        toolbar.getNavButtonView().performClick();
        assertEquals(1, backClicks.size());

        VListContent row = activity.findViewById(R.id.fp_share_location_container);
        VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) row.getSwitchView();
        assertEquals(View.VISIBLE, switchView.getVisibility());
        List<Boolean> changes = new ArrayList<>();
        // The listener is set after the view is built, so it records only the taps below.
        switchView.setCompatCheckedChangedListener((button, isChecked) -> changes.add(isChecked));
        assertFalse(switchView.k());

        // Each tap flips the switch and tells the listener once with the new value: true after the
        // first tap, false after the second.
        switchView.performClick();
        assertTrue(switchView.k());
        assertEquals(1, changes.size());
        assertTrue(changes.get(0));

        switchView.performClick();
        assertFalse(switchView.k());
        assertEquals(2, changes.size());
        assertFalse(changes.get(1));
    }
}
