// Stand-in for the widget library's switch (com.torviria.widget.components.switches.VMoveBoolButton): a two-state switch that draws
// its track and thumb, toggles on click and tells its listeners. With a wait listener and "not wait" off, a click does not toggle:
// the switch shows that it waits and hands the click to the wait listener, whose code sets the state.
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.Switch;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VMoveBoolButton extends View implements Checkable {
    /** Told when the checked state changes. */
    public interface n_2 {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    /** Told when the user taps a switch that waits for its owner to set the new state. */
    public interface o_2 {
        void a(VMoveBoolButton button);
    }

    private static final int WIDTH_DP = 48;
    private static final int HEIGHT_DP = 28;

    private boolean checked;
    private boolean notWait = true;
    private boolean waiting;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    private n_2 checkedChangeListener;
    private o_2 waitListener;
    private ColorStateList trackOnColor;
    private ColorStateList trackOffColor;
    private ColorStateList thumbColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        if (attrs != null) {
            checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /** Sets the state as the owner's code does: no listener is told. */
    @Override
    public void setChecked(boolean checked) {
        waiting = false;
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setCheckedByUser(!checked);
    }

    /** Sets the state as a user change: the checked change listener is told. */
    public void setCheckedByUser(boolean checked) {
        boolean changed = this.checked != checked;
        setChecked(checked);
        if (changed && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!isEnabled()) {
            return handled;
        }
        if (!notWait && waitListener != null) {
            waiting = true;
            invalidate();
            waitListener.a(this);
        } else {
            toggle();
        }
        return true;
    }

    public void setOnBBKCheckedChangeListener(n_2 listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnWaitListener(o_2 listener) {
        this.waitListener = listener;
    }

    public void setNotWait(boolean notWait) {
        this.notWait = notWait;
    }

    public boolean isNotWait() {
        return notWait;
    }

    /** Whether a tap is waiting for the owner to set the state. */
    public boolean h0() {
        return waiting;
    }

    public void setFollowSystemColor(boolean follow) {
        this.followSystemColor = follow;
        invalidate();
    }

    /** Track (on, off) and thumb colors; null keeps the theme color. */
    public void setColors(ColorStateList trackOn, ColorStateList trackOff, ColorStateList thumb) {
        this.trackOnColor = trackOn;
        this.trackOffColor = trackOff;
        this.thumbColor = thumb;
        invalidate();
    }

    private int onColor() {
        if (trackOnColor != null) {
            return trackOnColor.getColorForState(getDrawableState(), trackOnColor.getDefaultColor());
        }
        if (followSystemColor && VThemeIconUtils.isSystemColorModeEnable()) {
            int system = VThemeIconUtils.getSystemPrimaryColor();
            if (system != -1) {
                return system;
            }
        }
        return VThemeIconUtils.getThemeMainColor(getContext());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = VPixelUtils.dp2Px(getContext(), WIDTH_DP) + getPaddingLeft() + getPaddingRight();
        int h = VPixelUtils.dp2Px(getContext(), HEIGHT_DP) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        track.set(left, top, right, bottom);
        int offColor = trackOffColor != null ? trackOffColor.getDefaultColor() : Color.argb(0x33, 0, 0, 0);
        paint.setColor(checked ? onColor() : offColor);
        paint.setAlpha(isEnabled() ? (waiting ? 0x99 : 0xFF) : 0x4D);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        float radius = height / 2 - VPixelUtils.dp2Px(getContext(), 3);
        float cx = checked ? right - height / 2 : left + height / 2;
        paint.setColor(thumbColor != null ? thumbColor.getDefaultColor() : Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, new int[]{android.R.attr.state_checked});
        }
        return state;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(Switch.class.getName());
        info.setCheckable(true);
        info.setChecked(checked);
    }
}
