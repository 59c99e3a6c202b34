/*
 * A collapsible title bar for a CommonWebView, made of a coloured fill, a drawn back chevron and a
 * centred title stacked in a FrameLayout. setImmAlpha fades the fill and, unless they carry their
 * own values, the icon and title. setImmColor chooses a black or white foreground and the status
 * icon mode from the fill colour. Per-element setters store -1 to mean "follow the bar", so other
 * values override it. The status mode found at construction comes back whenever the bar fades to
 * zero.
 */
package com.vivo.ic.webview.immersive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.util.AppUtils;

public class ImmNavigationBarView extends FrameLayout implements ImmNavigationBar {

    /**
     * Draws a left-pointing chevron inside the padding, with its point at the padded left edge and
     * its tips at the padded right corners.
     */
    public class BackIconView extends View {

        Paint mPaint;

        Path mArrowPath;

        public BackIconView(Context context) {
            super(context);
            mPaint = new Paint();
            mPaint.setStrokeWidth(AppUtils.dp2sp(getContext(), 2.0f));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setAntiAlias(true);
        }

        public int getColor() {
            return mPaint.getColor();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);

            // The path is built once, at the first draw with a non-zero width, and then reused.
            // vCenter is the middle of the padded area: height 100, top 40 and bottom 16 give (100
            // + 40 - 16) / 2 = 62, halfway between 40 and 84.
            if (mArrowPath == null 
                    && getWidth() > 0) {
                int vCenter = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
                int arrowStart = getPaddingLeft();
                int arrowEnd = getWidth() - getPaddingRight();
                int arrowTop = getPaddingTop();
                int arrowBottom = getHeight() - getPaddingBottom();

                mArrowPath = new Path();
                mArrowPath.moveTo(arrowEnd, arrowTop);
                mArrowPath.lineTo(arrowStart, vCenter);
                mArrowPath.lineTo(arrowEnd, arrowBottom);
            }

            if (mArrowPath != null) {
                canvas.drawPath(mArrowPath, mPaint);
            }
        }

        public void setColor(int color) {
            mPaint.setColor(color);
            // postInvalidate schedules a redraw with the new paint, even when called off the UI
            // thread.
            postInvalidate();
        }

    }

    protected CommonWebView mWebView;
    
    protected View mFillView;
    protected BackIconView mBackIconView;
    protected TextView mTitleView;

    /**
     * Each of these four fields is -1 while its element follows the bar. Color.WHITE is also -1,
     * so an explicit white colour takes the automatic path.
     */
    protected float mBackIconSettedAlpha = -1;
    protected int mBackIconSettedColor = -1;
    protected float mTitleSettedAlpha = -1;
    protected int mTitleSettedColor = -1;
    protected int mUiBarBgColor = -1;
    /**
     * Read before anything here changes the flags, and restored whenever the bar hides.
     */
    protected boolean mInitialStatusDark = false;
    protected Interpolator mInterpolator;

    protected int mAllAlphaOffset = 0;

    public ImmNavigationBarView(CommonWebView frame) {
        super(frame.getContext());
        mWebView = frame;
        
        Activity activity = mWebView.getActivity();
        mInitialStatusDark = ImmNavigation.isStatusColorDark(activity);

        int statusHeight = AppUtils.getStatusBarHeight(getContext());

        mFillView = new View(frame.getContext());
        LayoutParams fillLps = new LayoutParams(getImmWidth(), getImmHeight());
        addView(mFillView, fillLps);
        
        mBackIconView = new BackIconView(frame.getContext());
        // The icon's top padding includes the status bar height, so the chevron sits in the 52dp
        // strip below it.
        LayoutParams iconLps = new LayoutParams(AppUtils.dp2sp(getContext(), 39), getImmHeight());
        mBackIconView.setPadding(
                AppUtils.dp2sp(getContext(), 22),
                AppUtils.dp2sp(getContext(), 16) + statusHeight,
                AppUtils.dp2sp(getContext(), 7),
                AppUtils.dp2sp(getContext(), 16));
        addView(mBackIconView, iconLps);
        
        mTitleView = new TextView(frame.getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // 55 of side padding keeps the centred title clear of the 39-wide back icon.
        mTitleView.setPadding(
                AppUtils.dp2sp(getContext(), 55),
                statusHeight,
                AppUtils.dp2sp(getContext(), 55),
                0);
        
        LayoutParams titleLps = new LayoutParams(getImmWidth(), getImmHeight());
        addView(mTitleView, titleLps);

        // This runs before mInterpolator is assigned, so setImmAlpha(0) applies the raw value,
        // hides the bar and restores the initial status mode.
        reset();

        // Swallow clicks on the bar so they don't reach the page below
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });

        mBackIconView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A fully transparent icon ignores taps. Otherwise it steps back in web history,
                // or finishes the activity when there is none.
                if (mBackIconView.getAlpha() == 0) {
                    return;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    Activity activity = mWebView.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        mInterpolator = new DecelerateInterpolator(1.6f);
    }

    @Override
    public CommonWebView getCommonWebView() {
        return mWebView;
    }

    @Override
    public float getImmAlpha() {
        return mFillView.getAlpha();
    }

    @Override
    public int getImmColor(int defaultColor) {
        return mUiBarBgColor;
    }

    @Override
    public int getImmAlphaOffset() {
        return mAllAlphaOffset;
    }

    @Override
    public float getImmBackIconAlpha() {
        return mBackIconView.getAlpha();
    }

    @Override
    public int getImmBackIconColor() {
        return mBackIconView.getColor();
    }

    @Override
    public float getImmTitleAlpha() {
        return mTitleView.getAlpha();
    }

    @Override
    public int getImmTitleColor() {
        if (mTitleView.getTextColors() == null) {
            return Color.TRANSPARENT;
        } else {
            return mTitleView.getTextColors().getDefaultColor();
        }
    }

    @Override
    public int getImmHeight() {
        // The status bar height is added so the fill also covers the strip behind the status bar.
        return AppUtils.dp2sp(getContext(), 52) + AppUtils.getStatusBarHeight(getContext());
    }

    @Override
    public int getImmWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public void reset() {
        // Alpha goes first so the later setters read a fill alpha of 0. The white colours equal
        // -1, so they also select the automatic foreground.
        setImmAlpha(0);
        setImmTitleAlpha(-1);
        setImmBackIconAlpha(-1);
        setImmColor(Color.WHITE);
        setImmTitleColor(Color.WHITE);
        setImmBackIconColor(Color.WHITE);
        setImmBackIconAlpha(-1);
        setImmAlphaOffset(0);
    }

    @Override
    public void setCommonWebView(CommonWebView webView) {
        this.mWebView = webView;
    }

    @Override
    public void setImmAlpha(float alpha) {
        // DecelerateInterpolator(1.6) computes 1 - (1 - x)^3.2, so 0.5 becomes about 0.89 while 0
        // and 1 stay put. The interpolated value is stored, so getImmAlpha returns it rather than
        // the input.
        if (mInterpolator != null) {
            alpha = mInterpolator.getInterpolation(alpha);
        }
        mFillView.setAlpha(alpha);

        if (mBackIconSettedAlpha == -1) {
            mBackIconView.setAlpha(alpha);
        }

        if (mTitleSettedAlpha == -1) {
            mTitleView.setAlpha(alpha);
        }

        // A visible bar takes the status mode from its fill colour. At zero or below it leaves
        // layout as GONE and the initial mode returns.
        if (alpha > 0) {
            ImmNavigation.changeStatusColorMode(getCommonWebView().getActivity(), AppUtils.isColorDark(mUiBarBgColor));
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        } else {
            ImmNavigation.changeStatusColorMode(getCommonWebView().getActivity(), mInitialStatusDark);
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setImmAlphaOffset(int offset) {
        mAllAlphaOffset = offset;
    }

    @Override
    public void setImmBackIconAlpha(float alpha) {
        mBackIconSettedAlpha = alpha;

        if (alpha != -1) {
            mBackIconView.setAlpha(alpha);
        } else {
            // With -1 the icon follows the fill again, starting from its current alpha.
            mBackIconView.setAlpha(mFillView.getAlpha());
        }
    }

    @Override
    public void setImmBackIconColor(int color) {
        this.mBackIconSettedColor = color;

        if (color != -1) {
            mBackIconView.setColor(color);
        } else {
            // With -1 the colour is derived from the fill: white on a dark fill, black otherwise.
            boolean darkColor = AppUtils.isColorDark(mUiBarBgColor);
            mBackIconView.setColor(darkColor ? Color.WHITE
                    : Color.BLACK);
        }
    }

    @Override
    public void setImmColor(int color) {
        mUiBarBgColor = color;
        mFillView.setBackgroundColor(mUiBarBgColor);

        boolean darkColor = AppUtils.isColorDark(color);
        if (mBackIconSettedColor == -1) {
            mBackIconView.setColor(darkColor ? Color.WHITE : Color.BLACK);
        }

        if (mTitleSettedColor == -1) {
            mTitleView.setTextColor(darkColor ? Color.WHITE : Color.BLACK);
        }

        // The status mode only tracks the fill while the bar shows.
        if (mFillView.getAlpha() > 0) {
            ImmNavigation.changeStatusColorMode(getCommonWebView().getActivity(), darkColor);
        }
    }

    @Override
    public void setImmTitleAlpha(float alpha) {
        mTitleSettedAlpha = alpha;

        if (alpha != -1) {
            mTitleView.setAlpha(alpha);
        } else {
            mTitleView.setAlpha(mFillView.getAlpha());
        }
    }

    @Override
    public void setImmTitleColor(int color) {
        mTitleSettedColor = color;

        if (color != -1) {
            mTitleView.setTextColor(color);
        } else {
            boolean darkColor = AppUtils.isColorDark(mUiBarBgColor);
            mTitleView.setTextColor(darkColor ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void setImmTitleText(String title) {
        mTitleView.setText(title);
    }

}
