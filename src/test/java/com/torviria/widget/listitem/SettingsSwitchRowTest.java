package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.selection.VRadioButton;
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
 * and tells the row's listener. A radio row with a label draws the label it was last given, and a
 * centred one draws it right after its button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsSwitchRowTest {

    @Test
    public void tappingTheRowSwitchTogglesItAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_share_location);
        ShadowLooper.idleMainLooper();

        VToolbar toolbar = activity.findViewById(R.id.fp_headerView);
        toolbar.setTitle("Share location");
        List<View> backClicks = new ArrayList<>();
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

    @Test
    public void radioDrawsTheTextItWasLastGiven() {
        VRadioButton radio = showRadio("Ring my phone", Gravity.CENTER_VERTICAL);
        radio.draw(new Canvas());
        radio.setText("Lock my phone");
        ShadowLooper.idleMainLooper();
        radio.draw(new Canvas());
        assertEquals("Lock my phone", radio.textLayout.getText().toString());
    }

    @Test
    public void centredRadioDrawsItsTextRightAfterItsButton() {
        VRadioButton radio = showRadio("Ring", Gravity.CENTER);
        TextLeftCanvas canvas = new TextLeftCanvas();
        radio.draw(canvas);
        Rect button = radio.getButtonDrawable().getBounds();
        assertTrue(button.left > 0);
        assertEquals(button.right, canvas.textLeft, 0f);
    }

    private static VRadioButton showRadio(String text, int gravity) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRadioButton radio = new VRadioButton(activity, null);
        GradientDrawable button = new GradientDrawable();
        button.setSize(48, 48);
        radio.setButtonDrawable(button);
        radio.setText(text);
        radio.setGravity(gravity);
        activity.setContentView(radio, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();
        return radio;
    }

    /** Keeps the last horizontal move, the one the radio makes before it draws its text. */
    private static final class TextLeftCanvas extends Canvas {
        float textLeft = -1f;

        @Override
        public void translate(float dx, float dy) {
            textLeft = dx;
            super.translate(dx, dy);
        }
    }
}
