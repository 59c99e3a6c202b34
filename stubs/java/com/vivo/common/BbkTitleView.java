// Stand-in for the older system title bar (com.vivo.common.BbkTitleView): a left button, a center title with a sub title, a right
// button, two right icon views and a bottom divider. The left button icon types (back, create, new, normal) are drawn with the
// toolbar icons of the same meaning (app.toolbar.icon.IconResolver).
package com.vivo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;

import app.toolbar.icon.IconResolver;

public class BbkTitleView extends RelativeLayout {
    public static final int TITLE_BTN_NORMAL = 1;
    public static final int TITLE_BTN_BACK = 2;
    public static final int TITLE_BTN_CREATE = 3;
    public static final int TITLE_BTN_NEW = 4;
    public static final int RIGHT_ICON_FIRST = 65522;
    public static final int RIGHT_ICON_SEC = 65523;

    private final Button leftButton;
    private final Button rightButton;
    private final LinearLayout centerView;
    private final TextView centerText;
    private final TextView centerSubText;
    private final ImageView rightIconFirst;
    private final ImageView rightIconSecond;
    private final View divider;

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = VPixelUtils.dp2Px(context, 56);
        setMinimumHeight(height);

        leftButton = new Button(context);
        leftButton.setId(View.generateViewId());
        leftButton.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        centerView = new LinearLayout(context);
        centerView.setOrientation(LinearLayout.VERTICAL);
        centerView.setGravity(Gravity.CENTER);
        centerText = new TextView(context);
        centerText.setTextSize(18);
        centerView.addView(centerText);
        centerSubText = new TextView(context);
        centerSubText.setVisibility(GONE);
        centerView.addView(centerSubText);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerView, centerParams);

        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        divider.setVisibility(GONE);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, VPixelUtils.dp2Px(context, 0.5f)));
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightIconSecond = new ImageView(context);
        rightIconSecond.setVisibility(GONE);
        right.addView(rightIconSecond);
        rightIconFirst = new ImageView(context);
        rightIconFirst.setVisibility(GONE);
        right.addView(rightIconFirst);
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        right.addView(rightButton);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TextView getCenterView() {
        return centerText;
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /** Sets the left button icon: one of the TITLE_BTN_ types, or a drawable id. */
    public void setLeftButtonIcon(int icon) {
        int toolbarType = icon == TITLE_BTN_BACK ? 3859 : icon == TITLE_BTN_CREATE ? 3857 : icon == TITLE_BTN_NEW ? 3874 : icon;
        int drawableId = icon == TITLE_BTN_NORMAL ? 0 : IconResolver.getIconSize(toolbarType, getContext(), 13.5f);
        if (!VResUtils.isAvailableResId(drawableId) && VResUtils.isAvailableResId(icon)) {
            drawableId = icon;
        }
        Drawable d = VResUtils.isAvailableResId(drawableId) ? VResUtils.getDrawable(getContext(), drawableId) : null;
        leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
    }

    public void setCenterSubText(CharSequence text) {
        centerSubText.setText(text);
    }

    public void setCenterSubViewVisible(boolean visible) {
        centerSubText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Listener of a right icon view (RIGHT_ICON_FIRST or RIGHT_ICON_SEC), which it shows. */
    public void setIconViewOnClickListner(int which, OnClickListener listener) {
        ImageView icon = which == RIGHT_ICON_SEC ? rightIconSecond : rightIconFirst;
        icon.setVisibility(VISIBLE);
        icon.setOnClickListener(listener);
    }

    public void showDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }
}
