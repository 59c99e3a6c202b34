// Stand-in for the widget library's list row (com.torviria.widget.listitem.VListContent): the concrete VListBase that lays out an
// icon, a title with subtitle and summary, and a widget at the end (arrow, switch or custom view). The layout attributes title,
// subtitle, summary, icon and widgetType (1 none, 2 arrow, 3 switch, 4 custom) are read by name from the app's attributes.
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;

import app.beldedex.ListSelectorDrawable;

public class VListContent extends VListBase {
    private int iconSize;
    private int paddingTopExtra;
    private int paddingBottomExtra;
    private int minHeight;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        minHeight = VPixelUtils.dp2Px(context, 56);
        if (attrs != null && isNewStyle(mContext)) {
            readAttributes(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    private int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int[] ids = {attrId(context, "title"), attrId(context, "subtitle"), attrId(context, "summary"), attrId(context, "icon"), attrId(context, "widgetType")};
        int[] sorted = java.util.Arrays.stream(ids).filter(id -> id != 0).sorted().toArray();
        if (sorted.length == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, defStyleRes);
        try {
            CharSequence title = ids[0] != 0 ? a.getText(indexOf(sorted, ids[0])) : null;
            CharSequence subtitle = ids[1] != 0 ? a.getText(indexOf(sorted, ids[1])) : null;
            CharSequence summary = ids[2] != 0 ? a.getText(indexOf(sorted, ids[2])) : null;
            Drawable icon = ids[3] != 0 ? a.getDrawable(indexOf(sorted, ids[3])) : null;
            int widgetType = ids[4] != 0 ? a.getInt(indexOf(sorted, ids[4]), 1) : 1;
            if (title != null) {
                setTitle(title);
            }
            if (subtitle != null) {
                setSubtitle(subtitle);
            }
            if (summary != null) {
                setSummary(summary);
            }
            if (icon != null) {
                setIcon(icon);
            }
            if (widgetType != 1 && widgetType != 4) {
                setWidgetType(widgetType);
            }
        } finally {
            a.recycle();
        }
    }

    private static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void initView() {
        mTitleView = new TextView(mContext);
        mTitleView.setTextSize(16);
        mTitleView.setVisibility(GONE);
        addView(mTitleView, generateDefaultLayoutParams());
        mArrowView = new ImageView(mContext);
        mArrowView.setVisibility(GONE);
        addView(mArrowView, generateDefaultLayoutParams());
    }

    @Override
    public void onTitleChanged() {
        requestLayout();
    }

    @Override
    public void ensureSummaryView() {
        if (mSummaryView == null) {
            mSummaryView = new TextView(mContext);
            mSummaryView.setTextSize(13);
            mSummaryView.setVisibility(GONE);
            addView(mSummaryView, generateDefaultLayoutParams());
        }
    }

    @Override
    public void ensureSubtitleView() {
        if (mSubtitleView == null) {
            mSubtitleView = new TextView(mContext);
            mSubtitleView.setTextSize(13);
            mSubtitleView.setVisibility(GONE);
            addView(mSubtitleView, generateDefaultLayoutParams());
        }
    }

    @Override
    public void ensureIconView() {
        super.ensureIconView();
        if (isNewStyle(mContext) && mIconView == null) {
            mIconView = new ImageView(mContext);
            mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mIconView.setVisibility(GONE);
            addView(mIconView, generateDefaultLayoutParams());
        }
    }

    public void ensureBadgeView() {
        super.ensureBadgeView();
        if (isNewStyle(mContext) && mBadgeView == null) {
            mBadgeView = new ImageView(mContext);
            mBadgeView.setVisibility(GONE);
            addView(mBadgeView, generateDefaultLayoutParams());
        }
    }

    @Override
    public void setSubtitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            ensureSubtitleView();
        }
        if (mSubtitleView != null) {
            mSubtitleView.setText(text);
            mSubtitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    @Override
    public void setIcon(Drawable drawable) {
        ensureIconView();
        if (mIconView != null) {
            mIconView.setImageDrawable(drawable);
            mIconView.setVisibility(drawable == null ? GONE : VISIBLE);
        }
    }

    /** Icon size in dp. */
    @Override
    public void setIconSize(int sizeDp) {
        iconSize = VPixelUtils.dp2Px(mContext, sizeDp);
        requestLayout();
    }

    @Override
    public ImageView getIconView() {
        ensureIconView();
        return mIconView;
    }

    @Override
    public void setBadgeVisible(boolean visible) {
        ensureBadgeView();
        if (mBadgeView != null) {
            mBadgeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public View getSwitchView() {
        return mSwitchView;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (mProgressBar == null && visible) {
            mProgressBar = new android.widget.ProgressBar(mContext);
            addView(mProgressBar, generateDefaultLayoutParams());
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Shows the arrow and makes the row clickable, or not. */
    public void setArrowAndClickable(boolean showArrow, boolean clickable) {
        setWidgetType(showArrow ? 2 : 1);
        setClickable(clickable);
    }

    /** Rounds the given corners (top start, top end, bottom start, bottom end) to the radius. */
    public void i(int radius, boolean topStart, boolean topEnd, boolean bottomStart, boolean bottomEnd) {
        updateCornerState(radius, topStart || topEnd, bottomStart || bottomEnd, topStart || bottomStart, topEnd || bottomEnd);
    }

    /** Adds extra top padding (px). */
    public void h(int extra) {
        paddingTopExtra = extra;
        requestLayout();
    }

    /** Adds extra bottom padding (px). */
    public void l(int extra) {
        paddingBottomExtra = extra;
        requestLayout();
    }

    /** Gives the row a selector background with the pressed and normal colors (color ids). */
    public void j(int pressedColorRes, int normalColorRes, boolean feedback) {
        ColorStateList pressed = ColorStateList.valueOf(VResUtils.getColor(mContext, pressedColorRes));
        Drawable content = new android.graphics.drawable.ColorDrawable(VResUtils.getColor(mContext, normalColorRes));
        ListSelectorDrawable selector = new ListSelectorDrawable(mContext, pressed, content);
        setBackground(selector);
        setHapticFeedbackEnabled(feedback);
    }

    /** Shows the bottom divider, aligned with the title or across the whole row. */
    public void d(boolean show, boolean alignTitle) {
        showDivider(show, alignTitle);
    }

    public void showDivider(boolean show, boolean alignTitle) {
        mShowDivider = show;
        mDividerAlignTitle = alignTitle;
        invalidate();
    }

    private boolean shown(View v) {
        return v != null && v.getVisibility() != GONE;
    }

    private View widgetView() {
        if (shown(mSwitchView)) {
            return mSwitchView;
        }
        if (shown(mArrowView)) {
            return mArrowView;
        }
        if (shown(mCustomWidget)) {
            return mCustomWidget;
        }
        return null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isNewStyle(mContext)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - mMarginStart - mMarginEnd;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View widget = widgetView();
        if (widget != null) {
            widget.measure(unspecified, unspecified);
            available -= widget.getMeasuredWidth() + mMiddleMargin;
        }
        if (shown(mIconView)) {
            int size = iconSize > 0 ? MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY) : unspecified;
            mIconView.measure(size, size);
            available -= mIconView.getMeasuredWidth() + mIconTitleMargin;
        }
        if (shown(mBadgeView)) {
            mBadgeView.measure(MeasureSpec.makeMeasureSpec(mBadgeSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mBadgeSize, MeasureSpec.EXACTLY));
        }
        if (shown(mProgressBar)) {
            mProgressBar.measure(unspecified, unspecified);
        }
        int textHeight = 0;
        for (TextView text : new TextView[]{mTitleView, mSubtitleView, mSummaryView}) {
            if (shown(text)) {
                measureTextView(text, Math.max(0, available));
                textHeight += text.getMeasuredHeight();
            }
        }
        int contentHeight = Math.max(textHeight, widget != null ? widget.getMeasuredHeight() : 0);
        if (shown(mIconView)) {
            contentHeight = Math.max(contentHeight, mIconView.getMeasuredHeight());
        }
        int height = Math.max(minHeight, contentHeight + getPaddingTop() + getPaddingBottom() + paddingTopExtra + paddingBottomExtra + VPixelUtils.dp2Px(mContext, 16));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isNewStyle(mContext)) {
            return;
        }
        int width = r - l;
        int height = b - t;
        boolean rtl = isRtl();
        int start = mMarginStart;
        int end = width - mMarginEnd;
        View widget = widgetView();
        if (widget != null) {
            int w = widget.getMeasuredWidth();
            int h = widget.getMeasuredHeight();
            int top = (height - h) / 2;
            int left = rtl ? width - end : end - w;
            widget.layout(left, top, left + w, top + h);
            end -= w + mMiddleMargin;
        }
        if (shown(mIconView)) {
            int w = mIconView.getMeasuredWidth();
            int h = mIconView.getMeasuredHeight();
            int top = (height - h) / 2;
            int left = rtl ? width - start - w : start;
            mIconView.layout(left, top, left + w, top + h);
            start += w + mIconTitleMargin;
        }
        int textHeight = 0;
        for (TextView text : new TextView[]{mTitleView, mSubtitleView, mSummaryView}) {
            if (shown(text)) {
                textHeight += text.getMeasuredHeight();
            }
        }
        int y = (height - textHeight + paddingTopExtra - paddingBottomExtra) / 2;
        for (TextView text : new TextView[]{mTitleView, mSubtitleView, mSummaryView}) {
            if (shown(text)) {
                int w = Math.min(text.getMeasuredWidth(), Math.max(0, end - start));
                int left = rtl ? width - start - w : start;
                text.layout(left, y, left + w, y + text.getMeasuredHeight());
                y += text.getMeasuredHeight();
            }
        }
        if (shown(mBadgeView) && shown(mTitleView)) {
            int left = mTitleView.getRight() + mTitleBadgeMargin;
            int top = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - mBadgeSize) / 2;
            mBadgeView.layout(left, top, left + mBadgeSize, top + mBadgeSize);
        }
        if (shown(mProgressBar)) {
            int w = mProgressBar.getMeasuredWidth();
            int h = mProgressBar.getMeasuredHeight();
            int left = rtl ? width - end : end - w;
            mProgressBar.layout(left, (height - h) / 2, left + w, (height + h) / 2);
        }
        layoutDivider();
    }
}
