/*
 * A TextView that dims the text of a ClickableSpan while it is touched and fades it back when the
 * touch ends. It does this by animating the alpha of a ForegroundColorSpan laid over the span's
 * range. onTouchEvent finds the span under the finger on ACTION_DOWN and keeps it in
 * clickableSpans, so the later up or cancel restores the same range. The press and release
 * animators share colorSpan and spanColor, and each one starts from the other's current alpha when
 * it interrupts it. dispatchTouchEvent sends a single synthetic cancel when the finger leaves the
 * view, which makes the release fade run. The span colour starts as the theme colour, is
 * recomputed from system colour settings on every visibility change, and is written into all
 * clickable spans by setSpanColor.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;

public abstract class ClickableSpanTextView extends TextView {
    public Context context;
    /**
     * Cubic Bezier easing for the press animator; releaseInterpolator below uses the same control
     * points.
     */
    public final Interpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    public final Interpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    /**
     * The ForegroundColorSpan created most recently; it is replaced on every animation frame and
     * in setSpanColor.
     */
    public ForegroundColorSpan colorSpan;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;
    /**
     * Spans found under the finger at ACTION_DOWN. The matching up or cancel reuses them, so the
     * same range is restored even if the finger has moved.
     */
    public ClickableSpan[] clickableSpans;
    public boolean pressed;
    /**
     * Makes sure only one synthetic cancel is sent each time the finger leaves the bounds; it is
     * reset once a touch lands inside again.
     */
    public boolean cancelSent;
    /**
     * The theme main colour captured in initView, used when the system colour lookup falls back to
     * the view default.
     */
    public int defaultColor;
    public int spanColor;
    /**
     * ANDed with the global follow-system setting in getSystemColor.
     */
    public boolean followSystemColor = true;

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs inside the constructor, so it sees whatever text and state the superclass set from
        // attrs.
        initView();
    }

    public abstract int getsystemcolor();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches inside the bounds pass through normally and re-arm the cancel guard.
        if (isTouchInside(event)) {
            cancelSent = false;
            return super.dispatchTouchEvent(event);
        } else {
            if (!cancelSent) {
                // A copy of the event is used so the incoming event is left unchanged; only its
                // action becomes ACTION_CANCEL.
                final MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                cancelSent = true;
            }
            // Outside events are not consumed after the first cancel, so moves past the edge do
            // nothing further.
            return false;
        }
    }

    /**
     * Fades the range from its current alpha to 0.3 over 200 ms. The update listener is replaced
     * on every call because it captures this call's spannable, start and end.
     */
    public void animatePress(final Spannable spannable, final int start, final int end) {
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200);
            pressAnimator.setInterpolator(pressInterpolator);
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame re-creates the colour span with spanColor scaled by the animated
                    // alpha and sets it on the captured range.
                    colorSpan = new ForegroundColorSpan(applyAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(applyAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float alpha = 1f;
        // If a release fade is still running, the press starts from its current value instead of
        // jumping to 1. For example, a release at 0.7 gives a press that goes from 0.7 to 0.3.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            alpha = (float) releaseAnimator.getAnimatedValue("alpha");
            releaseAnimator.cancel();
        }
        // The property name must match the "alpha" key that the update listeners read.
        PropertyValuesHolder alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", alpha, 0.3f);
        pressAnimator.setValues(alphaPropertyValuesHolder);
        pressAnimator.start();
    }

    /**
     * The mirror of animatePress: it fades back from 0.3, or from the press's current value, to 1
     * over 250 ms.
     */
    public void animateRelease(final Spannable spannable, final int start, final int end) {
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250);
            releaseAnimator.setInterpolator(releaseInterpolator);
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(applyAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(applyAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float alpha = 0.3f;
        if (pressAnimator != null && pressAnimator.isRunning()) {
            alpha = (float) this.pressAnimator.getAnimatedValue("alpha");
            this.pressAnimator.cancel();
        }
        PropertyValuesHolder alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", alpha, 1f);
        releaseAnimator.setValues(alphaPropertyValuesHolder);
        releaseAnimator.start();
    }

    /**
     * Scales only the alpha channel and keeps the RGB bits. For example, 0xFF2080FF with 0.3 gives
     * (int)(255*0.3)=76=0x4C, so the result is 0x4C2080FF. Alpha values of 128 or more come out as
     * a negative int, which is still valid ARGB.
     */
    public final int applyAlpha(int color, float alpha) {
        return ((int) (Color.alpha(color) * alpha)) << 24 | (color & 0xffffff);
    }

    public final void initView() {
        // LinkMovementMethod delivers taps to ClickableSpan.onClick. The transparent highlight
        // hides its selection tint, so only the alpha animation is visible.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        defaultColor = VThemeIconUtils.getThemeMainColor(getContext());/*theme color*/
        spanColor = defaultColor;
        setSpanColor(spanColor);
    }

    public final boolean isTouchInside(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        // The comparisons are strict, so a touch exactly on an edge (x == 0 or x == width) counts
        // as outside.
        return event.getX() > 0 && event.getX() < width && event.getY() > 0 && event.getY() < height;
    }

    /**
     * @return 设置true，TextView就吃掉了点击事件，否则，ClickableSpan接收不到点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass, and with it LinkMovementMethod, handles the event first; its result is
        // returned whenever no span applies.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return result;
        }

            Spannable spannable = (Spannable) getText();
            if (action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates. For example, x=50 with
                // totalPaddingLeft 16 and scrollX 0 gives 34.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // getOffsetForHorizontal clamps to the line end. An offset at the text end that
                // stays the same one text-size further left means the touch is past the last
                // character.
                if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, x - getTextSize())) {
                    //触摸点在文本末尾之后，不处理
                    return result;
                }
                // A zero-width query returns every ClickableSpan covering the offset; an empty
                // result stops later events from animating.
                clickableSpans = spannable.getSpans(off, off, ClickableSpan.class);
                VLogUtils.d("vclickdrawable_6.0.0.5", "OffsetForHorizontal off=" + off);
            }
            // Move and other actions return here, so the dimmed state lasts while the finger
            // drags.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
                return result;
            }

            if (clickableSpans != null && clickableSpans.length > 0) {
                // When spans overlap, only the first one returned is animated.
                ClickableSpan clickableSpan = clickableSpans[0];
                int start = spannable.getSpanStart(clickableSpan);
                int end = spannable.getSpanEnd(clickableSpan);
                // getSpanStart and getSpanEnd return -1 if the span was removed from the text
                // after the down.
                if (start < 0 || end < 0 || end < start) {
                    return result;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    colorSpan = new ForegroundColorSpan(applyAlpha(spanColor, 0.3f));
                    animatePress(spannable, start, end);
                    pressed = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    colorSpan = new ForegroundColorSpan(spanColor);
                    animateRelease(spannable, start, end);
                    pressed = false;
                }
            }
            // The event is consumed whenever a span was found at the last down, including its up
            // and cancel.
            return !(clickableSpans == null || clickableSpans.length == 0);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-reads the colour on every visibility change and repaints all clickable spans with it.
        spanColor = getSystemColor();
        setSpanColor(spanColor);
    }

    /**
     * VThemeIconUtils.setSystemColorOS4 calls back into the handler below, and the handler writes
     * spanColor. If no callback runs, the current spanColor is returned unchanged.
     */
    public int getSystemColor() {
        boolean followSysColor = VThemeIconUtils.getFollowSystemColor() && followSystemColor;
        VThemeIconUtils.setSystemColorOS4(getContext(), followSysColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float v) {
                spanColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] i) {
                spanColor = i[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] i) {
                // In night mode, entry 3 is used instead of entry 2 when the utility reports the
                // palette as black.
                spanColor = VThemeIconUtils.isBlackSystemColor(i) ? i[3] : i[2];
            }

            @Override
            public void setMyDynamicColor() {
                spanColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            }

            @Override
            public void setViewDefaultColor() {
                spanColor = defaultColor;
            }
        });
        return spanColor;
    }

    /**
     * Only stores the value; it takes effect the next time getSystemColor falls back to the view
     * default.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Read on the next getSystemColor call; no repaint happens here.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    /**
     * Paints every ClickableSpan in the whole text with the new colour at full alpha; text that
     * is not Spannable is left as it is.
     */
    public void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
        colorSpan = new ForegroundColorSpan(this.spanColor);
        if (!(getText() instanceof Spannable)) return;
        Spannable spannableString = (Spannable) getText();
        ClickableSpan[] clickableSpans = spannableString.getSpans(0, spannableString.length(), ClickableSpan.class);
        for (ClickableSpan clickableSpan : clickableSpans) {
            // SPAN_INCLUSIVE_INCLUSIVE lets the colour extend to text inserted at either edge of
            // the span's range.
            spannableString.setSpan(new ForegroundColorSpan(this.spanColor), spannableString.getSpanStart(clickableSpan), spannableString.getSpanEnd(clickableSpan), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
