/*
 * A TextView that draws its clickable spans in a theme-derived color and animates that color's
 * alpha while a span is pressed. Touches are first filtered in dispatchTouchEvent, which lets
 * through only points on a text line and turns the first off-line point into a single
 * ACTION_CANCEL. onTouchEvent records the spans under ACTION_DOWN, then starts a fade-in to 30%
 * alpha on DOWN and a fade-out back to full alpha on UP or CANCEL. Both animators write into the
 * shared colorSpan field and re-attach it over the touched span's range. Visibility and
 * configuration changes recompute spanColor through VThemeIconUtils and repaint every clickable
 * span.
 */
package com.torviria.widget.about;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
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

/**
 * 可点击span带按压颜色动画的TextView
 */
public class ClickableSpanTextView extends TextView {
    /**
     * Shared span that the animator listeners recolor frame by frame; it is replaced on each DOWN,
     * UP or CANCEL that hits a span, and in setSpanColor.
     */
    public CustomForegroundColorSpan colorSpan;
    /**
     * Spans found at the text offset of the last ACTION_DOWN; it is assigned only on DOWN, so UP
     * and CANCEL reuse it and performClick reads it afterwards.
     */
    public ClickableSpan[] touchedSpans;
    public Context context;
    /**
     * Both animators are created lazily on their first fade and then reused, so a fade in one
     * direction can read the other's current alpha.
     */
    public ValueAnimator fadeInAnimator, fadeOutAnimator;
    public final Interpolator fadeInInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public final Interpolator fadeOutInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public boolean spanPressed;

    /**
     * Base color of the clickable spans; withAlpha scales its alpha channel during the press
     * animation.
     */
    public int spanColor;

    /**
     * Fallback color, taken from the theme main color in initView and used by the
     * setViewDefaultColor callback, lightened with overlayColorWhite in night mode.
     */
    public int defaultColor;
    //是否同步系统色
    public boolean followSystemColor = true;

    //是否拓展点击区域
    public boolean expandClickableArea = false;

    //按压动画是否已开始，为true时仍处理取消事件
    public boolean forwardCancel = false;

    //是否时窗口画中画模式
    public boolean windowPictureMode = false;

    /**
     * Delegates with defStyleAttr 0, so no default style attribute is applied.
     */
    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is kept for the theme lookups made in the getSystemColor callbacks.
     */
    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * LinkMovementMethod lets super.onTouchEvent dispatch ClickableSpan clicks, and the
     * transparent highlight hides the selection background so the alpha animation is the only
     * press feedback. setSpanColor repaints spans already present in text set by the super
     * constructor.
     */
    public final void initView() {
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        defaultColor = VThemeIconUtils.getThemeMainColor(getContext());
        spanColor = defaultColor;
        setSpanColor(spanColor);
    }

    // 触点离开文本行后是否已发送过取消事件
    public boolean cancelSent;

    /**
     * Events on a text line pass through and re-arm cancelSent. The first event off the line is
     * copied as ACTION_CANCEL so super clears the pressed state, and later off-line events are
     * dropped with false. Example: DOWN on a word, then a MOVE past the line end, sends one
     * CANCEL, and further MOVEs and the UP are ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isTouchOnTextLine(event)) {
            cancelSent = false;
            return super.dispatchTouchEvent(event);
        } else if (!cancelSent) {
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            cancelSent = true;
            super.dispatchTouchEvent(cancelEvent);
        }
        return false;
    }

    /**
     * The view edges themselves count as outside, because the comparisons are strict.
     */
    public final boolean isTouchOnTextLine(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        if (event.getX() > 0 && event.getX() < width && event.getY() > 0 && event.getY() < height) {
            if(getLayout() == null){
                return false;
            }
            // The touch y is converted into layout coordinates by removing the top padding and
            // adding the scroll offset before the line is looked up.
            int currentLine = getLayout().getLineForVertical((int) (event.getY() - getTotalPaddingTop() + getScrollY()));
            float lineLeft = getLayout().getLineLeft(currentLine);
            float lineRight = getLayout().getLineRight(currentLine);
            float lineTop = getLayout().getLineTop(currentLine);
            float lineBottom = getLayout().getLineBottom(currentLine);
            // Without the expanded area, only the inked box of the line counts. Example: a line
            // spanning 0 to 120 px with paddingStart 16 rejects a touch at x=150, because 150 - 16
            // = 134 is greater than 120.
            if (!expandClickableArea) {
                float x = event.getX() - getPaddingStart();
                float y = event.getY() - getTotalPaddingTop() + getScrollY();
                return x >= lineLeft && x <= lineRight && y >= lineTop && y <= lineBottom;
            } else
                return true;
        }
        return false;
    }

    /**
     * Recomputes the system color and repaints all clickable spans each time visibility changes.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setSpanColor(getSystemColor());
    }

    /**
     * A theme or night-mode change can alter the system color, so it is recomputed and the spans
     * repainted.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSpanColor(getSystemColor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super runs first so LinkMovementMethod still performs the span click, and its result is
        // the fallback return value.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        if (getText() instanceof Spannable) {
            // cancelSent is set before the synthetic CANCEL is dispatched, so that CANCEL is
            // processed only when forwardCancel shows a fade-in has started.
            if (!cancelSent || action != MotionEvent.ACTION_CANCEL || forwardCancel) {
                Spannable buffer = (Spannable) getText();
                // The touch point is moved into layout coordinates by removing total padding and
                // adding scroll, then mapped to a line and a character offset.
                if (action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();
                    x += getScrollX();
                    y += getScrollY();
                    Layout layout = getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // At or past the text end, the offset one text size further left is compared;
                    // if it is equal, the touch lies beyond the last character and no span lookup
                    // is made. Example: in 10-character text, a far-right touch gives 10 both
                    // times.
                    if (off >= getText().length()) {
                        float charWidth = layout.getOffsetForHorizontal(line, x - getTextSize());
                        if (off == charWidth) {
                            return result;
                        }
                    }
                    // A zero-length range at off returns every ClickableSpan covering that offset.
                    touchedSpans = buffer.getSpans(off, off, ClickableSpan.class);
                    VLogUtils.d("vabout_6.0.0.6", "OffsetForHorizontal off=" + off);
                }
                // MOVE and other actions skip the animation and return the result from super.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
                    if (touchedSpans == null || touchedSpans.length <= 0) {
                        return result;
                    }
                    // When spans overlap, only the first returned span is animated.
                    ClickableSpan span = touchedSpans[0];
                    int start = buffer.getSpanStart(span);
                    int end = buffer.getSpanEnd(span);
                    // A span detached from the buffer reports -1 for its bounds, and the method
                    // then returns early.
                    if (start < 0 || end < 0 || end < start) {
                        return result;
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        // The fresh span starts at 30% alpha; the fade-in listener then overwrites
                        // its color on each frame.
                        colorSpan = new CustomForegroundColorSpan(withAlpha(spanColor, 0.3f));
                        startFadeIn(buffer, start, end);
                        spanPressed = true;
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // The span is reset to full color, and the fade-out animates it from the
                        // current alpha back to 1.
                        colorSpan = new CustomForegroundColorSpan(spanColor);
                        startFadeOut(buffer, start, end);
                        spanPressed = false;
                    }
                    // The empty case already returned above, so this always returns true here and
                    // consumes the event.
                    return touchedSpans == null || touchedSpans.length == 0 ? false : true;
                }
            }
        }
        return result;
    }

    /**
     * ForegroundColorSpan's color is fixed at construction, so this subclass keeps its own mutable
     * color and writes it into the paint after super. The listeners call setSpan again after each
     * setColor.
     */
    public class CustomForegroundColorSpan extends ForegroundColorSpan {
        public int color;

        public CustomForegroundColorSpan(int color) {
            super(color);
            this.color = color;
        }

        public void setColor(int colorVal) {
            this.color = colorVal;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            tp.setColor(color);
        }
    }

    /**
     * When the last DOWN hit a span, the view's own click is suppressed so that only the span's
     * onClick runs.
     */
    @Override
    public boolean performClick() {
        if (touchedSpans != null && touchedSpans.length != 0) {
            return false;
        }
        return super.performClick();
    }

    /**
     * Only the alpha channel is scaled, and RGB is kept. Example: 0xFF3366CC with factor 0.3 gives
     * alpha 255 × 0.3 = 76.5, truncated to 76 (0x4C), so the result is 0x4C3366CC.
     */
    public final int withAlpha(final int baseColor, float factor) {
        int alpha = (int) (Color.alpha(baseColor) * factor);
        int rgb = 0x00ffffff & baseColor;
        return alpha << 24 | rgb;
    }

    /**
     * On each call the update listener is replaced, so it captures the current span's start and
     * end; each frame then moves colorSpan onto that range with the animated alpha.
     */
    public void startFadeIn(final Spannable buffer, int start, int end) {
        if (fadeInAnimator == null) {
            fadeInAnimator = new ValueAnimator();
            fadeInAnimator.setDuration(200L);
            fadeInAnimator.setInterpolator(fadeInInterpolator);
            fadeInAnimator.removeAllUpdateListeners();
            final int startFinal = start;
            final int endFinal = end;
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (colorSpan == null) {
                        colorSpan = new CustomForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    } else {
                        colorSpan.setColor(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    }
                    buffer.setSpan(colorSpan, startFinal, endFinal, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            fadeInAnimator.removeAllUpdateListeners();
            final int startFinal = start;
            final int endFinal = end;
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (colorSpan == null) {
                        colorSpan = new CustomForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    } else {
                        colorSpan.setColor(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    }
                    buffer.setSpan(colorSpan, startFinal, endFinal, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        // Setting forwardCancel when the fade-in starts lets a later synthetic CANCEL reach
        // onTouchEvent and fade the span back.
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                forwardCancel = true;
            }
        });
        // The fade starts at 1.0 unless a fade-out is running, in which case it starts from that
        // fade-out's alpha so the color does not jump. Example: a fade-out interrupted at 0.7
        // gives a fade-in from 0.7 to 0.3 over 200 ms.
        float fromValue = 1.0f;
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fromValue = (float) fadeOutAnimator.getAnimatedValue("alpha");
            fadeOutAnimator.cancel();
        }
        fadeInAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", fromValue, 0.3f));
        fadeInAnimator.start();
    }

    /**
     * Mirrors startFadeIn with a 250 ms duration and a target alpha of 1, again rebinding the
     * listener to the current span range.
     */
    public void startFadeOut(final Spannable buffer, int start, int end) {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = new ValueAnimator();
            fadeOutAnimator.setDuration(250L);
            fadeOutAnimator.setInterpolator(fadeOutInterpolator);
            fadeOutAnimator.removeAllUpdateListeners();
            final int startFinal = start;
            final int endFinal = end;
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (colorSpan == null) {
                        colorSpan = new CustomForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    } else {
                        colorSpan.setColor(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    }
                    buffer.setSpan(colorSpan, startFinal, endFinal, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            fadeOutAnimator.removeAllUpdateListeners();
            final int startFinal = start;
            final int endFinal = end;
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (colorSpan == null) {
                        colorSpan = new CustomForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    } else {
                        colorSpan.setColor(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    }
                    buffer.setSpan(colorSpan, startFinal, endFinal, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        // forwardCancel is cleared only when a fade-out finishes, so synthetic cancels stay
        // enabled for the whole press.
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forwardCancel = false;
            }
        });
        // The fade starts at 0.3 unless a fade-in is still running. Example: a quick tap released
        // at alpha 0.8 gives a fade-out from 0.8 to 1.
        float fromValue = 0.3f;
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fromValue = (float) fadeInAnimator.getAnimatedValue("alpha");
            fadeInAnimator.cancel();
        }
        fadeOutAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", fromValue, 1f));
        fadeOutAnimator.start();
    }

    /**
     * The global follow flag is combined with this view's followSystemColor. Whichever callback
     * VThemeIconUtils invokes assigns spanColor, and the method returns spanColor as it stands
     * afterwards for the caller to pass to setSpanColor.
     */
    public int getSystemColor() {
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor() && followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float v) {
                spanColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] ints) {
                spanColor = ints[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] ints) {
                // In night mode, one palette entry is used when the system color is black;
                // otherwise the day entry is lightened with overlayColorWhite.
                spanColor = VThemeIconUtils.isBlackSystemColor(ints) ? ints[3] : VThemeIconUtils.overlayColorWhite(ints[2]);
            }

            @Override
            public void setViewDefaultColor() {
                if (VThemeIconUtils.isNightMode(context)) {
                    spanColor = VThemeIconUtils.overlayColorWhite(defaultColor);
                } else {
                    spanColor = defaultColor;
                }
            }

            @Override
            public void setMyDynamicColor() {
                spanColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                spanColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            }
        });
        return spanColor;
    }

    /**
     * This only stores the flag; it takes effect at the next getSystemColor call on a visibility
     * or configuration change.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    /**
     * This does not repaint; the new value is used the next time the setViewDefaultColor callback
     * runs.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * isTouchOnTextLine reads this flag on the next touch.
     */
    public void setExpandClickableArea(boolean expandClickableArea) {
        this.expandClickableArea = expandClickableArea;
    }

    /**
     * Text that is not Spannable is left as it is. A new foreground span is stacked over every
     * clickable span on each call, and earlier ones are not removed.
     */
    public void setSpanColor(int color) {
        this.spanColor = color;
        // colorSpan is reset to full color even when the text is not Spannable.
        colorSpan = new CustomForegroundColorSpan(spanColor);
        if (!(getText() instanceof Spannable)) return;
        Spannable spannableString = (Spannable) getText();
        int len = spannableString.length();
        ClickableSpan[] spans = spannableString.getSpans(0, len, ClickableSpan.class);
        for (ClickableSpan clickableSpan : spans) {
            // Each new span covers the clickable span's bounds, and the inclusive flags make it
            // grow over text inserted at either edge.
            spannableString.setSpan(new CustomForegroundColorSpan(spanColor),
                    spannableString.getSpanStart(clickableSpan),
                    spannableString.getSpanEnd(clickableSpan),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public void setWindowPictureMode(boolean windowPictureMode) {
        this.windowPictureMode = windowPictureMode;
    }
}
