// Stand-in for the widget library's inner toolbar row (androidx.appcompat.widget.VToolbarInternal): navigation button, logo, title
// and subtitle, and the row of menu item buttons, laid out left to right.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;

import gridcontainer.ResponsiveState;

public class VToolbarInternal extends LinearLayout {
    /** Told of a click on a menu item; returns whether it handled it. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public ResponsiveState mResponsiveState;

    private final ImageButton navButton;
    private final ImageView logoView;
    private final LinearLayout titleContainer;
    private final TextView titleView;
    private final TextView subtitleView;
    private final LinearLayout menuLayout;

    public VToolbarInternal(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = VPixelUtils.dp2Px(context, 4);
        setPaddingRelative(padding, 0, padding, 0);

        navButton = new ImageButton(context);
        navButton.setBackground(null);
        navButton.setVisibility(View.GONE);
        int navSize = VPixelUtils.dp2Px(context, 48);
        addView(navButton, new LayoutParams(navSize, navSize));

        logoView = new ImageView(context);
        logoView.setVisibility(View.GONE);
        addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(VERTICAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(20);
        titleContainer.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setVisibility(View.GONE);
        titleContainer.addView(subtitleView);
        LayoutParams titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        titleParams.setMarginStart(VPixelUtils.dp2Px(context, 12));
        addView(titleContainer, titleParams);

        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageButton getNavButtonView() {
        return navButton;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public ViewGroup getMenuLayout() {
        return menuLayout;
    }

    public View getTitleContainer() {
        return titleContainer;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getSubtitleTextView() {
        return subtitleView;
    }
}
