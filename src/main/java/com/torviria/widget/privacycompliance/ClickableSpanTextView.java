/*
 * Shows text whose clickable link ranges are recolored from a theme color and fade to 30% alpha
 * while pressed. The constructor calls initView, which installs link movement, resolves the first
 * color and paints every ClickableSpan range through setSpanColor. Theme, configuration and
 * visibility changes re-resolve currentColor through updateSystemColor and repaint the ranges.
 * onTouchEvent records the touched span on ACTION_DOWN and runs animatePress, then animateRelease
 * on ACTION_UP or ACTION_CANCEL. Both animators share currentColor and hand their current alpha to
 * each other. dispatchTouchEvent can also drop touches that fall outside the text when
 * canTouchBlankArea is false.
 */
package com.torviria.widget.privacycompliance;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.findphone.R;

public class ClickableSpanTextView extends TextView {
    public boolean autoNightMode = true;
    public Context context;
    public int textColor;

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Link color that all color spans and press/release frames derive from; updated by
     * setSpanColor and by the updateSystemColor callbacks.
     */
    public int currentColor;
    /**
     * Most recently created link color span; it is reassigned on every animation frame and in
     * onTouchEvent.
     */
    public ForegroundColorSpan colorSpan;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;
    /**
     * Both animators use the same cubic curve, so a release that interrupts a press continues
     * smoothly from the alpha the press had reached.
     */
    public final Interpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    public final Interpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    public boolean followSystemColor= VThemeIconUtils.getFollowSystemColor();
    /**
     * 点击跳转链接区域
     */
    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Captured only on ACTION_DOWN and reused for the ACTION_UP or ACTION_CANCEL of the same
     * gesture, so the release animates the same range that was pressed.
     */
    public ClickableSpan[] touchedSpans;
    /**
     * True from a ACTION_DOWN on a span until its ACTION_UP or ACTION_CANCEL.
     */
    public boolean pressed;


    /**
     * 设置整个文本点击区域和非点击区域分开响应不同事件
     * true：整个区域都是整体的
     * false：点击区域和非点击区域可以分开响应事件
     * */
    public boolean canTouchBlankArea = true; //默认整体区域都可以点击
    /**
     * 设置整个文本点击区域和非点击区域分开响应不同事件
     *
     * true：整个区域都是整体的
     *
     * false：点击区域和非点击区域可以分开响应事件
     * @param canTouchBlankArea
     */
    public void setCanTouchBlankArea(boolean canTouchBlankArea){
        this.canTouchBlankArea = canTouchBlankArea;
    }

    /**
     * 用来判断点击的到底是文字还是空白区域
     * @return
     */
    public final boolean isTouchOnText(MotionEvent event){
        // Returns true only when the point lies inside the view and inside the horizontal and
        // vertical extent of the laid-out line under it. Touches past the end of a short line, or
        // with no layout yet, count as blank.
        int textViewWidth = getWidth();
        int textViewHeight = getHeight();

        // 当我们的手指点在textview以外的区域，也会获取到text，为了区别点击的是text内外，做了一次判断
        if (!(event.getX() > 0 && event.getX() < textViewWidth && event.getY() > 0 && event.getY() < textViewHeight)) {
            return false;
        }

        if (getLayout() == null) return false;
        // The line is found from the vertical position in layout space. A point below the last
        // line maps to the last line, and the bounds check that follows then rejects it.
        int line = getLayout().getLineForVertical((int) (event.getY() - getTotalPaddingTop() + getScrollY()));

        float lineLeft = getLayout().getLineLeft(line);
        float lineRight = getLayout().getLineRight(line);
        float lineTop = getLayout().getLineTop(line);
        float lineBottom = getLayout().getLineBottom(line);

        // The layout bounds exclude padding and scroll, so the point is shifted into the same
        // space.
        float pointX = event.getX() - getPaddingLeft();
        float pointY = event.getY() - getTotalPaddingTop() + getScrollY();
        // Worked example: with a line spanning 0 to 120 px horizontally, a point at x = 150 after
        // padding is removed is off text, even though it is on the line's row.
        boolean isOnText = !(pointX < lineLeft || pointX > lineRight || pointY > lineBottom || pointY < lineTop);
        return isOnText;
    }

    /**
     * Set once a synthetic cancel has been sent for the current stretch of off-text touches, so
     * super receives one cancel and not one per move event.
     */
    public boolean cancelSent;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Off-text touches are passed on only when the whole area is touchable. Otherwise super
        // gets a single ACTION_CANCEL, ending any gesture it had begun, and the event is reported
        // as not handled.
        if (!(isTouchOnText(event) || canTouchBlankArea)) {
            if (!cancelSent) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancelSent = true;
            }
            return false;
        } else {
            // Any on-text or allowed touch re-arms the cancel, so a later slide off the text sends
            // a new one.
            cancelSent = false;
            return super.dispatchTouchEvent(event);
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A theme or night-mode switch arrives here, so the link color is re-resolved and the
        // spans repainted.
        super.onConfigurationChanged(newConfig);
        //系统主题改变
        setSpanColor(getsystemcolor());
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-resolving on visibility changes picks up a system color that changed while the view
        // was hidden.
        currentColor = getsystemcolor();
        setSpanColor(currentColor);
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        //原主题修改时
        currentColor = getsystemcolor();
        setSpanColor(currentColor);

    }


    public int defaultColor;

    /**
     * Only stores the color; it takes effect the next time setViewDefaultColor runs inside
     * updateSystemColor.
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
    }


    /**
     *  设置富文本颜色
     */
    public void setSpanColor(int color) {
        ClickableSpan[] spans;
        Spannable buildSpan;
        // currentColor must change as well, since the press and release animations rebuild their
        // colors from it.
        currentColor = color; //同样也要设置整个变量的当前颜色
        colorSpan = new ForegroundColorSpan(currentColor);
        // Any Spannable text is recolored; text that is not Spannable is left as it is.
        CharSequence text = getText();
        buildSpan = text instanceof Spannable ? (Spannable) text : null;
        // Null, empty or non-Spannable text leaves the spans untouched, but currentColor is still
        // updated.
        if (!TextUtils.isEmpty(buildSpan)) {
            int length = buildSpan.length();
            spans = buildSpan.getSpans(0, length, ClickableSpan.class);
            for (ClickableSpan span : spans) {
                ForegroundColorSpan mSpan = new ForegroundColorSpan(currentColor);
                // A new ForegroundColorSpan is added over each clickable range on every call.
                // Earlier color spans are not removed.
                buildSpan.setSpan(mSpan, buildSpan.getSpanStart(span), buildSpan.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // A RelativeSizeSpan of 1 keeps the text size unchanged and is set over the same
                // range as the color.
                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1);
                buildSpan.setSpan(relativeSizeSpan, buildSpan.getSpanStart(span), buildSpan.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

    }

    /**
     * //控制透明度
     * @param baseColor
     * @param alpha
     * @return
     */
    public final int withAlpha(int baseColor, float alpha) {
        // Scales the existing alpha instead of replacing it. For example, base 0xFF2196F3 with
        // alpha 0.3 gives 0.3 × 255 = 76.5, truncated to 76 (0x4C), so the result is 0x4C2196F3.
        int alphaColor = (int) (alpha * Color.alpha(baseColor));
        return alphaColor << 24 | (baseColor & 0x00FFFFFF);
    }

    //按压动画效果
    public void animatePress(Spannable spannable, final int start, final int end) {
        // The animator is created once. Its update listener is replaced on each call so that
        // frames target the spannable and range passed in this time.
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200);
            pressAnimator.setInterpolator(pressInterpolator);
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue("alpha");
                    // Each frame sets a fresh span over the range, so the drawn link color follows
                    // the animated alpha.
                    colorSpan = new ForegroundColorSpan(withAlpha(currentColor, value)); // 每次都新 new 一个新的对象
                    spannable.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue("alpha");
                    colorSpan = new ForegroundColorSpan(withAlpha(currentColor, value)); // 每次都新 new 一个新的对象
                    spannable.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float startAlpha = 1.0f;
        // If a release is still fading in, the press starts from its current alpha instead of
        // jumping back to 1.0, and the release is stopped so the two never write spans at once.
        if (null != releaseAnimator && releaseAnimator.isRunning()) {
            startAlpha = (float) releaseAnimator.getAnimatedValue("alpha");
            releaseAnimator.cancel();
        }

        // The press fades from startAlpha down to 0.3 over 200 ms.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("alpha",
                startAlpha,
                0.3f);
        pressAnimator.setValues(pvh);
        pressAnimator.start();
    }

    public void animateRelease(Spannable spannable, final int start, final int end) {
        // Mirrors animatePress: created once, listener rebound to the current spannable and range.
        if (null == releaseAnimator) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250);
            releaseAnimator.setInterpolator(releaseInterpolator);
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue("alpha");
                    colorSpan = new ForegroundColorSpan(withAlpha(currentColor, value));
                    spannable.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue("alpha");
                    colorSpan = new ForegroundColorSpan(withAlpha(currentColor, value));
                    spannable.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        // The release starts at 0.3, or at the alpha an unfinished press had reached, and returns
        // to full opacity over 250 ms.
        float startAlpha = 0.3f;
        if (null != pressAnimator && pressAnimator.isRunning()) {
            startAlpha = (float) pressAnimator.getAnimatedValue("alpha");
            pressAnimator.cancel();
        }
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("alpha",
                startAlpha, 1.0f);
        releaseAnimator.setValues(pvh);
        releaseAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the link movement method still delivers the span's click. The code
        // below only adds the visual feedback and decides the return value.
        boolean ret = super.onTouchEvent(event);
        int action = event.getAction();
        CharSequence text = getText();
        if (!(text instanceof Spannable))
            return ret;
        Spannable buffer = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The touch is converted to layout coordinates by removing padding and adding scroll,
            // so it can be mapped to a character offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            final Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 如果点击区域在文本右侧空白处，点击事件无效
            if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, x - getTextSize())) {
                return ret;
            }
            touchedSpans = buffer.getSpans(off, off, ClickableSpan.class);
            VLogUtils.d("ClickableSpanTextView","OffsetForHorizontal off=" + off);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_CANCEL) {
            if (touchedSpans != null && touchedSpans.length > 0) {
                // Only the first span found at the offset is animated when spans overlap.
                final ClickableSpan touchedSpan = touchedSpans[0];
                int start = buffer.getSpanStart(touchedSpan);
                int end = buffer.getSpanEnd(touchedSpan);
                // A span removed from the text since ACTION_DOWN reports -1 bounds, so the
                // animation is skipped.
                if (start < 0 || end < 0 || end < start)
                    return ret;
                if (action == MotionEvent.ACTION_DOWN) {
                    colorSpan = new ForegroundColorSpan(withAlpha(currentColor, 0.3f));
                    animatePress(buffer, start, end);
                    pressed = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    colorSpan = new ForegroundColorSpan(currentColor);
                    animateRelease(buffer, start, end);
                    pressed = false;
                }
            }
        } else {
            // Moves and other actions keep the result from super and start no animation.
            return ret;
        }
        // Claiming the event whenever a span was touched keeps the rest of the gesture coming to
        // this view.
        if (touchedSpans == null || touchedSpans.length == 0) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    public int getsystemcolor() {
        // currentColor is set by whichever callback updateSystemColor invokes. If none runs, the
        // previous value is returned.
        updateSystemColor();
        return currentColor;
    }

    public final void initView() {
        // 使超链接有效
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the selection background, so the press feedback comes
        // only from the alpha animation.
        setHighlightColor(Color.TRANSPARENT);
        //初始系统主题变量
        defaultColor = VThemeIconUtils.getThemeMainColor(getContext());
        currentColor = defaultColor;
        updateTextColor();
        setSpanColor(currentColor);
        VReflectionUtils.setNightMode(this, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setForceDarkAllowed exists from API 29. Disabling it stops the system from inverting
            // the colors this view sets itself.
            setForceDarkAllowed(false);
        }
    }

    public void updateTextColor() {
        // The text color changes only when isOverSeas is true. It uses one color resource at a
        // merged ROM version of 6.0 or above and another below it.
        if (VReflectionUtils.isOverSeas()){
            if (VRomVersionUtils.getMergedRomVersion(context) >= 6.0f) {
                textColor = VResUtils.getColor(context, R.color.origin_privacy_view_state_color_vos6_0);
            } else {
                textColor = VResUtils.getColor(context, R.color.origin_privacy_view_state_color_vos5_0);
            }
            setTextColor(textColor);
        }
    }

    public void updateSystemColor() {

        // The callback chosen by setSystemColorOS4 sets currentColor. The overseas dynamic-color
        // branches also set the plain text color.
        VThemeIconUtils.setSystemColorOS4(getContext(),followSystemColor,new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float systemMergedVersion) {
                currentColor =VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] themeColors) {
                currentColor =VThemeIconUtils.isBlackSystemColor(themeColors)?themeColors[3]:themeColors[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] themeColors) {
                currentColor =VThemeIconUtils.isBlackSystemColor(themeColors)?themeColors[0]:VThemeIconUtils.overlayColorWhite(themeColors[2]);
            }

            @Override
            public void setViewDefaultColor() {
                if(VThemeIconUtils.isNightMode(context)){
                    // In night mode the default color is passed through overlayColorWhite instead
                    // of being used directly.
                    currentColor = VThemeIconUtils.overlayColorWhite(defaultColor);
                }else{
                    currentColor =defaultColor;
                }
                if(VReflectionUtils.isOverSeas()) {
                    updateTextColor();
                }
            }

            @Override
            public void setMyDynamicColor() {
                // Outside the overseas branch, currentColor is not changed here and keeps its
                // previous value.
                if(VReflectionUtils.isOverSeas()){
                    currentColor =VThemeIconUtils.getMyDynamicColorByType(context,VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_40);
                    textColor = VThemeIconUtils.getMyDynamicColorByType(context,VThemeIconUtils.MY_NEUTRAL,VThemeIconUtils.MY_INDEX_10);
                    setTextColor(textColor);
                }

            }

            @Override
            public void setMyDynamicColorNightMode() {
                // The night variant reads the same two palettes as setMyDynamicColor, using the
                // index-80 and index-90 entries.
                if(VReflectionUtils.isOverSeas()){
                    currentColor =VThemeIconUtils.getMyDynamicColorByType(context,VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_80);
                    textColor = VThemeIconUtils.getMyDynamicColorByType(context,VThemeIconUtils.MY_NEUTRAL,VThemeIconUtils.MY_INDEX_90);
                    setTextColor(textColor);
                }

            }
        });
    }

    public void setAutoNightMode(boolean autoNightMode) {
        this.autoNightMode = autoNightMode;
    }


}
