package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.toolbar.VToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings screen: a toolbar with a back icon and a title over a list row whose widget is a
 * switch. A tap on the switch flips it and tells the row's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsSwitchRowTest {

    @Test
    public void tappingTheRowSwitchTogglesItAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);

        VToolbar toolbar = new VToolbar(activity);
        toolbar.setTitle("Share location");
        // 3859 is the toolbar's back icon type.
        toolbar.setNavigationIcon(3859);
        List<View> backClicks = new ArrayList<>();
        toolbar.setNavigationOnClickListener(backClicks::add);
        screen.addView(toolbar);

        VListContent row = new VListContent(activity);
        row.setTitle("Share my location");
        // Widget type 3: the row makes its switch through the app's ViewFactory.
        row.setWidgetType(3);
        screen.addView(row);
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();

        assertEquals("Share location", toolbar.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, toolbar.getNavButtonView().getVisibility());
        assertNotNull(((android.widget.ImageButton) toolbar.getNavButtonView()).getDrawable());
        toolbar.getNavButtonView().performClick();
        assertEquals(1, backClicks.size());

        VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) row.getSwitchView();
        assertEquals(View.VISIBLE, switchView.getVisibility());
        List<Boolean> changes = new ArrayList<>();
        switchView.setCompatCheckedChangedListener((button, isChecked) -> changes.add(isChecked));
        assertFalse(switchView.k());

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
