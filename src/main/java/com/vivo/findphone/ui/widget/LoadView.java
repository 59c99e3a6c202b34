/*
 * Shows a placeholder inside a ConstraintLayout for a loading, empty or network-error state.
 * setState removes whatever the current delegate added. For those three states it then creates a
 * delegate that inflates one shared layout into this view and fills in its icon, message and
 * buttons; other states only change visibility. The constructor reads the message, icon and icon
 * size from XML attributes before applying the initial state. onDetachedFromWindow detaches the
 * delegate so its icon is released when the view leaves the window.
 */
package com.vivo.findphone.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.findphone.R;
import com.vivo.findphone.Styleables;
import com.vivo.findphone.network.NetworkDialogHelper;
import util.DensityUtils;
import com.vivo.findphone.utils.IconUtils;
import com.vivo.ic.NetUtils;

/**
 * 加载loading布局
 */
public class LoadView extends ConstraintLayout {

    /**
     * Casts to ConstraintLayout.LayoutParams, so the view's parent must be a ConstraintLayout or
     * the cast throws; the margin is in pixels.
     */
    public static void setTopMargin(View view, int i) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = i;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Takes sizes in dp and converts each with DensityUtils.dpToPx before storing it; the same
     * ConstraintLayout parent rule as in setTopMargin applies.
     */
    public static void setSizeDp(View view, int widthDp, int heightDp) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(view.getContext(), widthDp);
        layoutParams.height = DensityUtils.dpToPx(view.getContext(), heightDp);
        view.setLayoutParams(layoutParams);
    }

    public static void setTopMarginDp(View iconView, int topMarginDp) {
        setTopMargin(iconView, DensityUtils.dpToPx(iconView.getContext(), topMarginDp));
    }

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LoadView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        parseAttributes(context, attributeSet, i);
        // Runs after parseAttributes so the initial state can come from XML. With no state
        // attribute, state keeps its default 0 and the loading placeholder appears.
        setState(this.state);
    }

    private LoadDelegate delegate;

    private String message;

    private int iconResId;

    private int state;

    /**
     * Static, so every LoadView shares one icon size: the instance parsed last overwrites it, and
     * EmptyDelegate reads it when attached.
     */
    private static float iconWidth;
    private static float iconHeight;

    private void parseAttributes(Context context, AttributeSet attributeSet, int i) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.LoadView, i, 0);
        // The numeric arguments are indices into the Styleables.LoadView attribute array, not
        // resource ids.
        this.message = obtainStyledAttributes.getString(5);
        // -1 marks a missing icon attribute; setState then picks a default drawable for each
        // state.
        this.iconResId = obtainStyledAttributes.getResourceId(0, -1);
        // The size is read in pixels and stored in dp, which EmptyDelegate expects; the default is 60 dp.
        float density = context.getResources().getDisplayMetrics().density;
        iconWidth = obtainStyledAttributes.getDimension(3, 60.0f * density) / density;
        iconHeight = obtainStyledAttributes.getDimension(1, 60.0f * density) / density;
        obtainStyledAttributes.getDimension(2, 0.0f);
        // -1 means the attribute is absent, so the current state is kept.
        int i2 = obtainStyledAttributes.getInt(4, -1);
        if (i2 != -1) {
            this.state = i2;
        }
        obtainStyledAttributes.recycle();
    }

    /**
     * Codes 0, 1, 3, 4 and 5 equal the statuses of LOADING, SUCCESS, EMPTY, HIDE and ERROR in
     * LoadState. 0 shows loading, 3 or 6 shows empty, 5 shows the network error with two buttons,
     * and 1 or 4 hides the view. 2 or any other code leaves the view visible with no placeholder.
     */
    public void setState(int i) {
        this.state = i;
        LoadDelegate loadDelegate = this.delegate;
        if (loadDelegate != null) {
            // Detaching first removes the old placeholder layout, so switching states never stacks
            // two layouts; the field keeps the old delegate until a new one is created.
            loadDelegate.detach(this);
        }
        setVisibility(View.VISIBLE);
        if (i == 0) {
            // A message from XML replaces the default text of every state.
            String str = TextUtils.isEmpty(this.message) ? getContext().getString(R.string.fp_loading) : this.message;
            this.delegate = new LoadingDelegate(str, this.iconResId == -1 ? R.drawable.co_bbkcloud_loading_svg : this.iconResId);
            this.delegate.attach(getContext(), this);
        } else if (i == 1 || i == 4) {
            setVisibility(View.INVISIBLE);
        } else if (i != 3 && i != 6) {
            if (i == 5) {
                String str2 = TextUtils.isEmpty(this.message) ? getContext().getString(R.string.fp_network_anomaly) : this.message;
                this.delegate = new NetworkErrorDelegate(str2, this.iconResId == -1 ? R.drawable.co_bbkcloud_net_error_svg : this.iconResId);
                this.delegate.attach(getContext(), this);
                // The buttons exist only after attach has inflated the layout, so binding must
                // follow it.
                bindRetryButton();
                bindSetNetworkButton();
            }
        } else {
            String str3 = TextUtils.isEmpty(this.message) ? getContext().getString(R.string.fp_no_data) : this.message;
            this.delegate = new EmptyDelegate(str3, this.iconResId == -1 ? R.drawable.co_bbkcloud_empty_svg : this.iconResId);
            this.delegate.attach(getContext(), this);
        }
    }

    private void bindRetryButton() {
        View findView = this.delegate.findView(R.id.load_view_bt_retry);
        if (findView != null) {
            findView.setOnClickListener(view -> {
                // With no connection and an Activity context, a no-network dialog is shown instead
                // of retrying. Otherwise the listener is read at tap time, so it may be set after
                // setState.
                if (NetUtils.isConnectNull(LoadView.this.getContext()) && (LoadView.this.getContext() instanceof Activity)) {
                    NetworkDialogHelper.showNoNetworkDialog((Activity) LoadView.this.getContext());
                    return;
                }
                if (LoadView.this.retryListener != null) {
                     LoadView.this.retryListener.onClick(view);
                }
            });
        }
    }

    private void bindSetNetworkButton() {
        View findView = delegate.findView(R.id.load_view_bt_set_network);
        if (findView != null) {
            findView.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
                    // From API 26 the general settings screen opens instead of the network
                    // settings screen.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent = new Intent("android.settings.SETTINGS");
                    }
                    // FLAG_ACTIVITY_NEW_TASK, which is needed when the context is not an Activity.
                    intent.addFlags(268435456);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LoadDelegate loadDelegate = this.delegate;
        if (loadDelegate != null) {
            loadDelegate.detach(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The margin is in dp and applies to the icon of the current delegate.
     */
    public void setLoadingIconMarginTop(int i) {
        LoadDelegate loadDelegate = this.delegate;
        if (loadDelegate != null) {
            setTopMarginDp(loadDelegate.findView(R.id.load_view_iv_icon), i);
        }
    }

    public void setPrompt(String str) {
        LoadDelegate loadDelegate = this.delegate;
        if (loadDelegate != null) {
            ((TextView) loadDelegate.findView(R.id.load_view_tv_loading)).setText(str);
        }
    }

    /**
     * true hides the retry button with GONE (8) and false shows it (0). This needs setState to
     * have created a delegate at least once.
     */
    public void setHideRetry(boolean z) {
        View findView = this.delegate.findView(R.id.load_view_bt_retry);
        if (findView != null) {
            findView.setVisibility(z ? 8 : 0);
        }
    }

    private OnClickListener retryListener;

    public void setOnRetryClickListener(OnClickListener onClickListener) {
        this.retryListener = onClickListener;
    }

    public interface LoadDelegate {
        <V extends View> V findView(int i);

        void attach(Context context, View view);

        void detach(View view);
    }

    public static class BaseLoadDelegate implements LoadDelegate {

        protected ImageView icon;

        protected int iconResId;

        protected TextView loadingText;

        protected String message;

        protected CoAnimButton retryButton;

        protected CoAnimButton setNetworkButton;

        protected View rootView;

        public BaseLoadDelegate(String str, int i) {
            this.message = str;
            this.iconResId = i;
        }

        @Override
        public void attach(Context context, View view) {
            LayoutInflater from = LayoutInflater.from(context);
            ViewGroup viewGroup = (ViewGroup) view;
            // Inflating without attaching and then adding returns the layout's own root, which
            // detach needs to remove exactly this placeholder.
            this.rootView = from.inflate(R.layout.co_bbkcloud_loadview, viewGroup, false);
            viewGroup.addView(this.rootView);

            // These lookups search the whole host, which now holds the new layout; setState always
            // detaches the previous one first.
            this.icon = view.findViewById(R.id.load_view_iv_icon);
            this.loadingText = view.findViewById(R.id.load_view_tv_loading);
            this.retryButton = view.findViewById(R.id.load_view_bt_retry);
            this.setNetworkButton = view.findViewById(R.id.load_view_bt_set_network);
        }

        @Override
        @SuppressLint({"NewApi"})
        public void detach(View view) {
            // The icon is released before its layout is removed from the host.
            IconUtils.release(this.icon);
            ((ViewGroup) view).removeView(this.rootView);
        }

        @Override
        public <V extends View> V findView(int i) {
            return this.rootView.findViewById(i);
        }

        public void setIconSize(int i, boolean z) {
            IconUtils.setIcon(this.icon, i, z);
        }
    }

    public static class LoadingDelegate extends BaseLoadDelegate {
        public LoadingDelegate(String str, int i) {
            super(str, i);
        }

        @Override
        public void attach(Context context, View view) {
            super.attach(context, view);
            // The loading icon is fixed at 24 by 24 dp and is the only one that passes true to
            // IconUtils.setIcon.
            LoadView.setSizeDp(this.icon, 24, 24);
            setIconSize(this.iconResId, true);
            this.loadingText.setText(this.message);
        }
    }

    public static class EmptyDelegate extends BaseLoadDelegate {
        public EmptyDelegate(String str, int i) {
            super(str, i);
        }

        @Override
        public void attach(Context context, View view) {
            super.attach(context, view);
            // The sizes come from the shared static fields and are truncated to whole dp, so 60.7
            // becomes 60.
            LoadView.setSizeDp(this.icon, (int) iconWidth, (int) iconHeight);
            setIconSize(this.iconResId, false);
            this.loadingText.setText(this.message);
        }
    }

    public static class NetworkErrorDelegate extends BaseLoadDelegate {
        public NetworkErrorDelegate(String str, int i) {
            super(str, i);
        }

        @Override
        public void attach(Context context, View view) {
            super.attach(context, view);
            // Only this state shows the retry and network-settings buttons; its icon is fixed at
            // 60 by 60 dp whatever size the XML gives.
            this.retryButton.setVisibility(View.VISIBLE);
            this.setNetworkButton.setVisibility(View.VISIBLE);
            LoadView.setSizeDp(this.icon, 60, 60);
            setIconSize(this.iconResId, false);
            this.loadingText.setText(this.message);
            this.retryButton.setText(R.string.dialog_retry_btn);
            this.setNetworkButton.setText(R.string.net_work_setting);
        }
    }
}
