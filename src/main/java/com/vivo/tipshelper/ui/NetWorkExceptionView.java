/*
 * Shows an error panel with an icon, a tip text, a refresh button and a settings button.
 * onFinishInflate binds the children and wires the buttons, then sizes them through updateLayout.
 * The refresh button forwards to a listener supplied from outside, while the settings button opens
 * the system settings screen. Callers pick the shown state with setExceptionType, which only works
 * after inflation because it uses the bound views directly.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.findphone.R;
import com.vivo.tipshelper.util.common.SLog;

import app.sysinfo.SystemInfoUtils;
import app.sysinfo.UiUtils;

/**
 * 网络或服务异常时的提示View
 */
public class NetWorkExceptionView extends LinearLayout {
    public ImageView iconView;
    public TextView tipTextView;
    public VButton refreshButton;
    public VButton setButton;
    public LinearLayout contentLayout;
    /**
     * Read only at click time, so it may be set before or after inflation; while it is null,
     * refresh clicks do nothing.
     */
    public OnClickListener refreshClickListener;
    public NetWorkExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.ll_network_exception);
        iconView = (ImageView) findViewById(R.id.iv_exception_icon);
        UiUtils.setViewNightMode(iconView, false);
        // At inflation the icon animates only on ROM 13 or above, whereas setExceptionType replays
        // the animation on every version.
        if (SystemInfoUtils.isRomVersion13OrAbove()) {
            playIconAnimation();
        }
        refreshButton = (VButton) findViewById(R.id.network_exception_tv_refresh);
        // The click is delegated rather than bound to refreshClickListener now, so a listener set
        // later through setRefreshClickListener still takes effect.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshClickListener != null) {
                    refreshClickListener.onClick(v);
                }
            }
        });
        setButton = (VButton) findViewById(R.id.network_exception_tv_set);
        setButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetWorkPage(getContext());
            }
        });
        tipTextView = (TextView) findViewById(R.id.tv_net_exception_tip);
        SystemInfoUtils.applyDefaultFontStyle(tipTextView, 60);
        // Runs last because it needs refreshButton, setButton and tipTextView to be bound already.
        updateLayout();
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(resid);
        }
    }

    /**
     * 1 is no connection, 2 is a network error, 3 is a server error; any other value hides the
     * whole view. Case 3 hides setButton; cases 1 and 2 show it again.
     */
    public void setExceptionType(int type) {
        // Each visible case sets the new image first and then replays the animation, so the new
        // drawable is the one that animates. For example, a value of 0 only hides the view and
        // leaves the previous text and icon in place.
        switch (type) {
            case 1:
                setVisibility(VISIBLE);
                tipTextView.setText(R.string.tips_sdk_net_no_connect);
                setButton.setVisibility(VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconView.setImageResource(R.drawable.tips_sdk_icon_net_no_connect);
                playIconAnimation();
                break;
            case 2:
                setVisibility(VISIBLE);
                tipTextView.setText(R.string.tips_sdk_error_net);
                setButton.setVisibility(VISIBLE);
                setButton.setText(getResources().getString(R.string.tips_sdk_set_net));
                iconView.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                playIconAnimation();
                break;
            case 3:
                setVisibility(VISIBLE);
                tipTextView.setText(R.string.tips_sdk_server_exception);
                setButton.setVisibility(GONE);
                iconView.setImageResource(R.drawable.tips_sdk_icon_network_exception_os);
                playIconAnimation();
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    public final void updateLayout() {
        // Returns early while the buttons are unbound, so calls made before onFinishInflate do
        // nothing.
        if (refreshButton == null || setButton == null) {
            return;
        }

        LayoutParams refreshParams = (LayoutParams) refreshButton.getLayoutParams();
        LayoutParams setParams = (LayoutParams) setButton.getLayoutParams();
        // On ROM 13 or above, the buttons wrap their content with a 94dp minimum width and a 23dp
        // gap above the settings button. On older ROMs they are fixed at 72x24dp with a 12sp
        // label, a custom background and a 16dp gap.
        if (SystemInfoUtils.isRomVersion13OrAbove()) {
            if (tipTextView != null) {
                // The single-argument setTextSize uses sp, while the other branch sets 14 in dip.
                tipTextView.setTextSize(20);
            }
            refreshParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            refreshButton.setMinWidth(SystemInfoUtils.dpToPx(getContext(), 94));

            setParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setButton.setMinWidth(SystemInfoUtils.dpToPx(getContext(), 94));
            setParams.topMargin = SystemInfoUtils.dpToPx(getContext(), 23);
            // Auto-sizing text exists only from API 26, so older devices keep the fixed sizes.
            // Here the label shrinks from 16sp down to 4sp in 1sp steps to fit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, TypedValue.COMPLEX_UNIT_SP);
                refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 16, 1, TypedValue.COMPLEX_UNIT_SP);
            }
        } else {
            if (tipTextView != null) {
                tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            refreshButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            refreshButton.getButtonTextView().setTextSize(12);
            refreshButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
            refreshParams.width = SystemInfoUtils.dpToPx(getContext(), 72);
            refreshParams.height = SystemInfoUtils.dpToPx(getContext(), 24);

            setButton.setBackgroundResource(R.drawable.tips_sdk_bg_network_exception_tv);
            setButton.getButtonTextView().setTextSize(12);
            setButton.setTextColor(getResources().getColor(R.color.tips_sdk_more_title_color));
            setParams.width = SystemInfoUtils.dpToPx(getContext(), 72);
            setParams.height = SystemInfoUtils.dpToPx(getContext(), 24);
            setParams.topMargin = SystemInfoUtils.dpToPx(getContext(), 16);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, TypedValue.COMPLEX_UNIT_SP);
                refreshButton.getButtonTextView().setAutoSizeTextTypeUniformWithConfiguration(4, 12, 1, TypedValue.COMPLEX_UNIT_SP);
            }
        }
        // The params objects were changed in place; setting them again makes the buttons lay out
        // anew with the new sizes.
        refreshButton.setLayoutParams(refreshParams);
        setButton.setLayoutParams(setParams);
    }

    public void setRefreshClickListener(OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    /**
     * Opens the general settings screen, not a network-specific page. NEW_TASK lets a non-Activity
     * context start it, and a failure to start, such as no matching activity, is logged and
     * swallowed.
     */
    public final void gotoNetWorkPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SLog.e("NetworkExceptionView", "gotoNetWorkPage: ", e);
        }
    }

    public final void playIconAnimation() {
        // If the drawable is not an AnimatedVectorDrawable, or is null, the cast or call throws;
        // the catch swallows this and no animation plays.
        try {
            if (iconView != null) {
                AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) iconView.getDrawable();
                // reset before start makes the animation restart from its first frame, even if it
                // already ran.
                drawable.reset();
                drawable.start();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
