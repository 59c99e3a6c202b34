/*
 * A list item that extends VListContent: it reads its styled attributes once in the constructor
 * and applies them to the title, side margins, corners, padding, card background and divider, and
 * it adds a loading switch flow. Callers set the wait and checked-changed listeners first and then
 * call setupSwitchAccessibility. That call either hands the listeners to the switch or, when the
 * accessibility check passes, routes clicks on the whole row to them itself. startWaitingTimer and
 * dismissLoadingDelayed share lastToggleTime so that the loading state lasts at least
 * FEEDBACK_DELAY milliseconds. The title color is reapplied on each configuration change.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AccessibilityUtils;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.ThemeColorUtils;

import app.view.ViewFactory;

/** @noinspection All*/
public class VListContentEx
        extends VListContent {

    /**
     * 操作反馈
     */
    public static final Long FEEDBACK_DELAY = 300L;
    public final boolean showDivider;
    public final boolean dividerHalf;
    public final int cornerRadius;
    public final boolean showCardSelector;
    public final boolean showTopRadius;
    public final boolean showBottomRadius;
    public final boolean allowFeedback;
    public final boolean supportColorPicking;
    /**
     * The default is 4 raw pixels, not dp, because getDimensionPixelSize returns the fallback
     * unchanged; the same value is later passed to both h and l.
     */
    public final int paddingVertical;
    /**
     * Wall-clock time of the last startWaitingTimer call; 0 means no timer was started, and
     * dismissLoadingDelayed then waits the full delay.
     */
    public long lastToggleTime = 0;
    /**
     * Color.TRANSPARENT marks "not set", so an attribute whose value is fully transparent is
     * ignored as well.
     */
    public final int textColor;
    /**
     * Held here rather than on the switch until setupSwitchAccessibility decides where each
     * listener goes.
     */
    public VMoveBoolButton.o_2 onWaitListener;
    public VLoadingMoveBoolButton.e_2 compatCheckedChangedListener;

    public VListContentEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute is read before recycle and before applyAttributes, because the final
        // fields must be assigned in the constructor and applyAttributes reads them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListContentEx);
        showDivider = a.getBoolean(R.styleable.VListContentEx_showDivider, false);
        dividerHalf = a.getBoolean(R.styleable.VListContentEx_dividerHalf, false);
        //默认圆角为系统圆角
        cornerRadius = a.getDimensionPixelSize(R.styleable.VListContentEx_le_radius, getCommonCornerRadius());
        showCardSelector = a.getBoolean(R.styleable.VListContentEx_showCardSelector, true);
        showTopRadius = a.getBoolean(R.styleable.VListContentEx_showTopRadius, false);
        showBottomRadius = a.getBoolean(R.styleable.VListContentEx_showBottomRadius, false);
        allowFeedback = a.getBoolean(R.styleable.VListContentEx_allowFeedback, true);
        supportColorPicking = a.getBoolean(R.styleable.VListContentEx_supportColorPicking, false);
        paddingVertical = a.getDimensionPixelSize(R.styleable.VListContentEx_increasePaddingVertical, 4);
        textColor = a.getColor(R.styleable.VListContentEx_android_textColor, Color.TRANSPARENT);
        a.recycle();
        applyAttributes();
    }

    /**
     * Returns the system corner radius in pixels, or the fp_12dp resource when the system reports
     * -1; it reads resources through the application, so it needs no view instance and can serve
     * as the constructor's default.
     */
    public static int getCommonCornerRadius() {
        int systemFillet = VThemeIconUtils.getSystemFillet();
        if (systemFillet == -1) {
            return AppUtils2.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.fp_12dp);
        }
        return systemFillet;
    }

    private void applyAttributes() {
        final TextView titleView = getTitleView();
        // An explicit textColor is applied first; applyTitleColor at the end replaces it with the
        // theme color when supportColorPicking is true.
        if (titleView != null && textColor != Color.TRANSPARENT) {
            titleView.setTextColor(textColor);
        }

        //设置左右边距为14dp
        setMarginStartAndEnd(VPixelUtils.dp2Px(14.0F));
        
        // i is called only when at least one edge is rounded; the top flag goes in as the second
        // and third arguments and the bottom flag as the fourth and fifth.
        if (showTopRadius ||showBottomRadius ) i(cornerRadius, showTopRadius, showTopRadius, showBottomRadius , showBottomRadius );

        h(paddingVertical);

        l(paddingVertical);

        applyCardSelector(showCardSelector);

        d(showDivider, dividerHalf);

        // Runs last so that the theme color wins over textColor.
        applyTitleColor();
    }

    /**
     * Both listeners must be set before this call, because the setters below only store them and
     * nothing else applies them.
     */
    public void setupSwitchAccessibility() {
        final VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) getSwitchView();
        if (switchView == null) {
            return;
        }

        // 校验无障碍服务状态
        final boolean unlockByAccessibility = AccessibilityUtils.isAccessibilityServiceEnabled();
        // Without the accessibility service the switch keeps its own click handling and simply
        // receives the listeners.
        if (!unlockByAccessibility) {
            if (onWaitListener != null) {
                switchView.setOnWaitListener(onWaitListener);
            }

            if (compatCheckedChangedListener != null) {
                switchView.setCompatCheckedChangedListener(compatCheckedChangedListener);
            }
            return;
        }

        // 设置View不处理无障碍事件
        switchView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // 让整个item可点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送TalkBack事件
                switchView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
                // 调用等待监听
                if (onWaitListener != null) {
                    onWaitListener.a(switchView.getMoveBoolButton());
                }
                // 调用开关监听
                if (compatCheckedChangedListener != null) {
                    // The listener receives the negation of k() as read after the click action
                    // runs.
                    compatCheckedChangedListener.a(switchView, !switchView.k());
                }
            }
        });
        // 设置无障碍功能信息是开关
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info == null) {
                    return;
                }

                // Reports the row as a checkable Switch whose checked state mirrors k() of the
                // inner switch.
                info.setCheckable(true);
                info.setChecked(switchView.k());
                info.setClassName(Switch.class.getName());
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        });
    }

    /**
     * 根据等待时间，添加延迟关闭loading的
     */
    public void dismissLoadingDelayed() {
        final VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) getSwitchView();
        if (switchView == null) {
            return;
        }

        // Example: startWaitingTimer at 1000 ms and this call at 1120 ms give diff 120, so g()
        // runs after 180 ms, about 300 ms after the start; if diff exceeds 300 the delay is
        // negative and the handler runs the task without waiting.
        final long currentTime = System.currentTimeMillis();
        if (lastToggleTime <= 0) lastToggleTime = currentTime;
        final long diff = currentTime - lastToggleTime;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                // g() is called only when the view's context is itself an Activity that is neither
                // finishing nor destroyed; any other context, such as a wrapper, skips the call.
                if (context instanceof Activity) {
                    Activity activity = (Activity)context;
                    if (activity.isFinishing() == false && activity.isDestroyed() == false) {
                        switchView.g();
                    }
                }
            }
        }, FEEDBACK_DELAY - diff);
    }

    /**
     * 标题色彩适配
     */
    public final void applyTitleColor() {
        final TextView titleView = getTitleView();
        // Does nothing unless supportColorPicking is set, so a textColor from the attributes stays
        // in effect.
        if (supportColorPicking && titleView != null) {
            titleView.setTextColor(ThemeColorUtils.getThemePrimaryColor());
        }
    }

    /**
     * Skips the call entirely when the flag is false; otherwise the click and default card
     * backgrounds from ViewFactory go to j together with allowFeedback.
     */
    public final void applyCardSelector(boolean showCardSelector) {
        if (!showCardSelector) return;
        int cardClickBackground = ViewFactory.getCardClickBackground();
        int cardDefaultBackground = ViewFactory.getCardDefaultBackground();
        j(cardClickBackground, cardDefaultBackground, allowFeedback);
    }

    public void startWaitingTimer() {
        final VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) getSwitchView();
        if (switchView == null) {
            return;
        }
        // The time is recorded after s() so that dismissLoadingDelayed can measure how long the
        // loading state has lasted.
        switchView.s();
        lastToggleTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the theme primary color through applyTitleColor after every configuration
        // change.
        applyTitleColor();
    }

    /**
     * Only stored here; it takes effect at the next setupSwitchAccessibility call.
     */
    public void setCompatCheckedChangedListener(VLoadingMoveBoolButton.e_2 listener) {
        compatCheckedChangedListener = listener;
    }

    public void setOnWaitListener(final VMoveBoolButton.o_2 listener) {
        onWaitListener = listener;
    }
}
