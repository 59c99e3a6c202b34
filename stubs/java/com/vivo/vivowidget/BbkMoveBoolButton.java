// Stand-in for the older system switch (com.vivo.vivowidget.BbkMoveBoolButton), joined to the widget library's switch: it is a
// VMoveBoolButton with the older listener and color setters.
package com.vivo.vivowidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.torviria.widget.components.switches.VMoveBoolButton;

public class BbkMoveBoolButton extends VMoveBoolButton {
    /** Told when the checked state changes. */
    public interface f {
        void a(BbkMoveBoolButton button, boolean isChecked);
    }

    public BbkMoveBoolButton(Context context) {
        super(context);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBBKCheckedChangeListener(f listener) {
        setOnBBKCheckedChangeListener(listener == null ? null : (VMoveBoolButton.n_2) (button, isChecked) -> listener.a(this, isChecked));
    }

    /** Whether a tap is waiting for the owner to set the state. */
    public boolean a() {
        return h0();
    }

    /** Background (off, on), thumb (off, on) and ring (off, on) colors; null keeps the default. */
    public void a(ColorStateList bgOff, ColorStateList bgOn, ColorStateList thumbOff, ColorStateList thumbOn, ColorStateList ringOff, ColorStateList ringOn) {
        setColors(bgOn, bgOff, thumbOn != null ? thumbOn : thumbOff);
    }
}
