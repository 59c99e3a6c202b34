/*
 * A loading switch that describes its checked state to accessibility services with string
 * resources, and that announces each checked change after the caller's listener has run.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.findphone.R;

/** @noinspection BooleanMethodIsAlwaysInverted*/
public class VToggleButton extends VLoadingMoveBoolButton {

    public VToggleButton(Context context, AttributeSet attrs) {
        // Only this constructor calls f(true); views inflated with a style attribute through the
        // three-argument constructor skip it.
        super(context, attrs);
        f(true);
    }

    public VToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setChecked(k());
        info.setContentDescription(getResources().getString(R.string.fp_toggle_button_desc));
        // The class name is emptied, and from API 30 the state description is fp_open or fp_close,
        // chosen by k().
        info.setClassName("");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info.setStateDescription(k() ? getResources().getString(R.string.fp_open) : getResources().getString(R.string.fp_close));
        }
    }

    @Override
    public void setCompatCheckedChangedListener(e_2 listener) {
        // Wraps the listener so that v runs on every change, including when the given listener is
        // null.
        super.setCompatCheckedChangedListener((switchView, isChecked) -> v(listener, switchView, isChecked));
    }

    public final void v(e_2 listener, VLoadingMoveBoolButton switchView, boolean isChecked) {
        if (listener != null) {
            listener.a(switchView, isChecked);
        }
        // The announcement comes after the listener call and uses the isChecked value that was
        // passed in, not a fresh read of the state.
        switchView.announceForAccessibility(getResources().getString(isChecked ? R.string.fp_had_open : R.string.fp_had_close));
    }
}
