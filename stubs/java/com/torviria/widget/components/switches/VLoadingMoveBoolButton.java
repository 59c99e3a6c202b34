// Stand-in for the widget library's loading switch (com.torviria.widget.components.switches.VLoadingMoveBoolButton): a VMoveBoolButton
// with a loading indicator over it. It keeps and shows the checked and loading state, and tells its listeners of a user's change.
package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.torviria.core.utils.VPixelUtils;

public class VLoadingMoveBoolButton extends FrameLayout {
    /** Told of a user's change of the checked state. */
    public interface e_2 {
        void a(VLoadingMoveBoolButton button, boolean isChecked);
    }

    /** Told of a user's change of the checked state, with the switch view. */
    public interface f_2 {
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

    private static boolean compatible;

    private final VMoveBoolButton moveBoolButton;
    private final ProgressBar loadingView;
    private e_2 compatCheckedChangedListener;
    private f_2 comptCheckedChangedListener;
    private VMoveBoolButton.n_2 bbkCheckedChangeListener;
    private boolean checkedCallBack;
    private boolean announceStatus = true;
    private boolean touchIntercept = true;
    private int callbackType;
    private int loadingType;
    private int loadingSubType;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moveBoolButton = new VMoveBoolButton(context, attrs);
        moveBoolButton.setOnBBKCheckedChangeListener((button, isChecked) -> dispatchCheckedChanged(isChecked));
        addView(moveBoolButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(View.GONE);
        int size = VPixelUtils.dp2Px(context, 20);
        addView(loadingView, new LayoutParams(size, size, Gravity.CENTER));
        setClickable(true);
        setOnClickListener(v -> moveBoolButton.performClick());
    }

    public static void setCompatible(boolean value) {
        compatible = value;
    }

    public VMoveBoolButton getMoveBoolButton() {
        return moveBoolButton;
    }

    /** Whether the switch is checked. */
    public boolean k() {
        return moveBoolButton.isChecked();
    }

    public boolean isChecked() {
        return k();
    }

    /** Sets the state; the listeners are told only when "checked callback" is on. */
    public void setChecked(boolean checked) {
        if (checkedCallBack) {
            moveBoolButton.setCheckedByUser(checked);
        } else {
            moveBoolButton.setChecked(checked);
        }
        g();
    }

    public void setChecked(Boolean checked) {
        setChecked(checked != null && checked);
    }

    /** Sets the state without telling the listeners. */
    public void setCheckedDirectly(boolean checked) {
        moveBoolButton.setChecked(checked);
    }

    public void setCheckedCallBack(boolean checkedCallBack) {
        this.checkedCallBack = checkedCallBack;
    }

    public void setNotWait(boolean notWait) {
        moveBoolButton.setNotWait(notWait);
    }

    public void setOnWaitListener(VMoveBoolButton.o_2 listener) {
        moveBoolButton.setOnWaitListener(listener == null ? null : button -> {
            s();
            listener.a(button);
        });
    }

    public void setCompatCheckedChangedListener(e_2 listener) {
        this.compatCheckedChangedListener = listener;
    }

    public void setComptCheckedChangedListener(f_2 listener) {
        this.comptCheckedChangedListener = listener;
    }

    public void setOnBBKCheckedChangeListener(VMoveBoolButton.n_2 listener) {
        this.bbkCheckedChangeListener = listener;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }

    public void setTouchIntercept(boolean touchIntercept) {
        this.touchIntercept = touchIntercept;
    }

    public void setAnnounceStatusForAccessibility(boolean announce) {
        this.announceStatus = announce;
    }

    /** Whether the switch follows the system theme color. */
    public void f(boolean followSystemColor) {
        moveBoolButton.setFollowSystemColor(followSystemColor);
    }

    /** Starts the loading state: the indicator shows and the switch takes no taps. */
    public void s() {
        loadingView.setVisibility(View.VISIBLE);
        moveBoolButton.setAlpha(0.4f);
        moveBoolButton.setEnabled(false);
    }

    /** Ends the loading state. */
    public void g() {
        loadingView.setVisibility(View.GONE);
        moveBoolButton.setAlpha(1f);
        moveBoolButton.setEnabled(isEnabled());
    }

    /** Whether the switch is loading. */
    public boolean m() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /** Drops the loading state and the pending tap when the owner goes away. */
    public void n() {
        g();
    }

    /** Shows the state again after the owner changed it outside the switch. */
    public void p() {
        moveBoolButton.invalidate();
    }

    /** Sets the loading indicator type; returns whether it changed. */
    public boolean q(int type) {
        return r(type, loadingSubType);
    }

    public boolean r(int type, int subType) {
        boolean changed = loadingType != type || loadingSubType != subType;
        loadingType = type;
        loadingSubType = subType;
        return changed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!m()) {
            moveBoolButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return touchIntercept || super.onInterceptTouchEvent(ev);
    }

    private void dispatchCheckedChanged(boolean isChecked) {
        if (compatCheckedChangedListener != null) {
            compatCheckedChangedListener.a(this, isChecked);
        }
        if (comptCheckedChangedListener != null) {
            comptCheckedChangedListener.onCheckedChanged(this, isChecked);
        }
        if (bbkCheckedChangeListener != null) {
            bbkCheckedChangeListener.onCheckedChanged(moveBoolButton, isChecked);
        }
        if (announceStatus) {
            sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(Switch.class.getName());
        info.setCheckable(true);
        info.setChecked(k());
    }
}
