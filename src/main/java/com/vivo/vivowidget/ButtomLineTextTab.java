/*
 * A TextView tab that animates between its unselected and selected looks and draws a line under
 * its text. setSelected starts a select or deselect ValueAnimator, and that animator drives the
 * shared progress field between 0 and 1. On each frame, applyProgress blends the text color; in
 * animType 0 it also scales the text and widens the view. onDraw reads progress to set the
 * underline's length and alpha. measureTextWidth derives the normal and selected widths from the
 * two text sizes, and it runs again when the text or a size changes.
 */
package com.vivo.vivowidget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import java.util.Locale;

public class ButtomLineTextTab extends TextView {
    /**
     * Easing curve shared by both animators.
     */
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
    public float animatedWidth;
    public int animType;
    public int currentColor;
    public int duration;
    public final Paint linePaint;
    public int lineWidth;
    public int normalColor;
    public float normalSize;
    public float normalWidth;
    /**
     * Selection fraction, 0 when unselected and 1 when selected; only the animator listeners write
     * it, and applyProgress and onDraw read it.
     */
    public float progress;
    /**
     * Text scale factor for animType 0, equal to 1 at normal size; onDraw also uses it as the
     * line-length fraction while the tab is unselected.
     */
    public float scale;
    public int selectedColor;
    public ValueAnimator selectAnimator;
    public float selectSize;
    public float selectWidth;
    public ValueAnimator unselectAnimator;
    public int lineColor;
    public int lineOffsetY;

    public ButtomLineTextTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 0.0f;
        animType = 0;
        lineColor = -11035400;
        lineWidth = 0;
        lineOffsetY = 0;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        linePaint = new Paint(1);
        duration = 300;
        // init reads lineColor and animType, so those fields must be assigned before this call.
        init();
    }

    public ButtomLineTextTab(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        progress = 0.0f;
        animType = 0;
        lineColor = -11035400;
        lineWidth = 0;
        lineOffsetY = 0;
        linePaint = new Paint(1);
        duration = 300;
        init();
    }

    // Interpolates each ARGB channel between the two colors by the clamped fraction.
    public final int blendColor(float fraction, int startColor, int endColor) {
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        float startAlpha = startColor >> 24 & 255;
        float startRed = startColor >> 16 & 255;
        float startGreen = startColor >> 8 & 255;
        float startBlue = startColor & 255;
        float red = startRed + ((endColor >> 16 & 255) - startRed) * fraction;
        float green = startGreen + ((endColor >> 8 & 255) - startGreen) * fraction;
        float blue = startBlue + fraction * ((endColor & 255) - startBlue);
        // Each channel is interpolated separately, rounded, and shifted back into place; for
        // example, red going from 0 to 200 at fraction 0.5 gives 100.
        return Math.round(startAlpha + ((endColor >> 24 & 255) - startAlpha) * fraction) << 24 | Math.round(red) << 16
                | Math.round(green) << 8 | Math.round(blue);
    }

    public final void applyProgress() {
        // The color is recomputed from normalColor and selectedColor on every frame, so progress 0
        // gives the normal color and progress 1 the selected one.
        setTextColor(currentColor = blendColor(progress, normalColor, selectedColor));
        if (animType == 0) {
            // Scale grows linearly up to selectSize/normalSize; with the 18 and 25 dp defaults,
            // progress 0.5 gives 1 + (7/18)*0.5, about 1.19.
            scale = (((selectSize - normalSize) / normalSize) * progress) + 1.0f;
            float zero = 0;
            float pivotX;
            // The pivot sits at the leading edge (the right edge in RTL locales) and at the
            // baseline, so the text grows away from its start while staying on its line.
            if (isRtl()) {
                pivotX = (float) getWidth();
            } else {
                pivotX = zero;
            }
            setPivotX(pivotX);
            setPivotY(getBaseline());
            setScaleX(scale);
            setScaleY(scale);
            // Width is interpolated between the two measured widths so the layout makes room for
            // the scaled text; for example, 100 and 140 px at progress 0.25 give 110.
            setWidth((int) (animatedWidth = normalWidth + (progress * (selectWidth - normalWidth))));
        }
        requestLayout();
    }

    public final void animateSelect() {
        // isSelected still reports the old state here, because setSelected calls super only after
        // starting the animation; an already selected tab does not restart.
        if (isSelected()) {
            return;
        }
        // The animator is created once and reused; its listener reads the named "progress" value
        // set below.
        if (selectAnimator == null) {
            selectAnimator = new ValueAnimator();
            selectAnimator.setInterpolator(INTERPOLATOR);
            selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator animator) {
                    progress = (float) animator.getAnimatedValue("progress");
                    applyProgress();
                }
            });
        }
        float start = 0.0f;
        // A running deselect is cancelled and the select runs from the progress it had
        // reached to 1, so the tab continues from where the reverse animation was.
        if (unselectAnimator != null && unselectAnimator.isRunning()) {
            unselectAnimator.cancel();
            start = progress;
        }
        selectAnimator.setValues(
                PropertyValuesHolder.ofFloat("progress", start, 1.0f)
        );
        selectAnimator.setDuration(duration);
        selectAnimator.start();
    }

    public final void animateDeselect() {
        // Like animateSelect, this returns early when the tab is already unselected.
        if (!isSelected()) {
            return;
        }
        if (unselectAnimator == null) {
            unselectAnimator = new ValueAnimator();
            unselectAnimator.setInterpolator(INTERPOLATOR);
            unselectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator animator) {
                    progress = (float) animator.getAnimatedValue();
                    applyProgress();
                }
            });
        }
        float start = 1.0f;
        // A running select is cancelled first so the two animators never write progress at the
        // same time, and the start value is taken from the progress it had reached.
        if (selectAnimator != null && selectAnimator.isRunning()) {
            selectAnimator.cancel();
            start = 1.0f - progress;
        }
        unselectAnimator.setValues(
                PropertyValuesHolder.ofFloat("progress", start, 0)
        );
        unselectAnimator.setDuration(duration);
        unselectAnimator.start();
    }

    public final void init() {
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Default sizes of 18 and 25 dp and a 7 dp stroke are converted to pixels with the screen
        // density.
        normalSize = 18.0f * density;
        selectSize = 25.0f * density;
        linePaint.setStrokeWidth(7.0f * density);
        linePaint.setColor(lineColor);
        // Both colors come from the text's ColorStateList for the enabled and
        // enabled-plus-selected states, falling back to the current text color.
        normalColor = getTextColors().getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        currentColor = normalColor;
        selectedColor = getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        measureTextWidth();
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLineOffsetY() {
        return lineOffsetY;
    }

    public float getNormalSize() {
        return normalSize;
    }

    public float getSelectSize() {
        return selectSize;
    }

    public final boolean isRtl() {
        // Direction follows the default locale, not the view's own layout direction; 1 is the RTL
        // constant.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public final void measureTextWidth() {
        if (animType == 0) {
            // The paint is measured at each size in turn and left at normalSize, since the
            // selected look comes from scaling the view, not from a larger text size.
            getPaint().setTextSize(selectSize);
            selectWidth = getPaint().measureText(getText().toString());
            getPaint().setTextSize(normalSize);
            normalWidth = getPaint().measureText(getText().toString());
            // The width matches the current state so the view isn't drawn at the wrong width
            // before any animation runs.
            setWidth((int) (isSelected() ? selectWidth : normalWidth));
        } else if (animType == 1) {
            // animType 1 keeps the text size fixed, so both widths are equal.
            getPaint().setTextSize(normalSize);
            normalWidth = getPaint().measureText(getText().toString());
            selectWidth = normalWidth;
            setWidth((int) normalWidth);
        }
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float baseline = getBaseline() + lineOffsetY;
        int alpha = 255;
        if (animType == 0) {
            // While selected, the line grows with progress across selectWidth; while unselected,
            // it spans scale times selectWidth and fades with alpha progress*255, so 0.5 gives
            // 127.
            float lineEnd = (isSelected() ? progress : scale) * selectWidth;
            Paint paint = linePaint;
            if (!isSelected()) {
                alpha = (int) (progress * 255.0f);
            }
            paint.setAlpha(alpha);
            canvas.drawLine(0.0f, baseline, lineEnd, baseline, linePaint);
        } else if (animType == 1) {
            if (lineWidth > 0) {
                // A positive lineWidth overwrites the measured normalWidth, which then serves as
                // the line length.
                normalWidth = (float) lineWidth;
            }
            // The line is centred; for example, a 200 px view with an 80 px line runs from 60 to
            // 140 when fully drawn.
            float currX = (((float) getWidth()) - normalWidth) / 2.0f;
            float endX = currX + (isSelected() ? progress * normalWidth : normalWidth);
            Paint paint = linePaint;
            if (!isSelected()) {
                alpha = (int) (progress * 255.0f);
            }
            paint.setAlpha(alpha);
            canvas.drawLine(currX, getBaseline() + lineOffsetY, endX, getBaseline() + lineOffsetY, linePaint);
        }
        // The line is drawn before super so the text paints over it.
        super.onDraw(canvas);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // New text changes both measured widths.
        measureTextWidth();

    }

    public void setColors(ColorStateList colors) {
        // Reads the same states as init, then applies them at once at the current progress.
        normalColor = colors.getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        currentColor = normalColor;
        selectedColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        applyProgress();
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Existing animators are updated too, although each animate call also sets the duration
        // again before starting.
        if (selectAnimator != null) {
            selectAnimator.setDuration(duration);
        }
        if (unselectAnimator != null) {
            unselectAnimator.setDuration(duration);
        }
    }

    public void setLineColor(int color) {
        lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineOffsetY(int offsetY) {
        this.lineOffsetY = offsetY;
        invalidate();
    }

    public void setLineStrokeWidth(float width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setLineWidth(int width) {
        lineWidth = width;
        invalidate();
    }

    public void setNormalSize(float size) {
        normalSize = size;
        measureTextWidth();
    }

    public void setSelectSize(float size) {
        selectSize = size;
        measureTextWidth();
    }

    @Override // android.widget.TextView, android.view.View
    public void setSelected(boolean z) {
        if (z) {
            animateSelect();
        } else {
            animateDeselect();
        }
        // Called after starting the animation so the animate methods still see the previous state.
        super.setSelected(z);
    }

    public void setTypeAnim(int animType) {
        // The new type takes effect only at the next measureTextWidth or draw; nothing is
        // remeasured here.
        this.animType = animType;
    }
}
