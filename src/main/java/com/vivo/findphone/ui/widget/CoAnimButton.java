/*
 * A button that shrinks, fades and thins its rounded outline while pressed and returns to rest on
 * release. It also follows system theme changes for outline colour, text colour and corner radius.
 * The constructor reads attributes, builds one reusable press AnimatorSet and the stroke paint.
 * onTouchEvent starts that set on DOWN and builds a fresh release set on UP or CANCEL, each
 * cancelling the other. The current* fields record where animation stopped, so a release resumes
 * from there. Theme listeners are registered only while the view is attached to a window.
 */
package com.vivo.findphone.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.vivo.findphone.R;
import com.vivo.findphone.Styleables;
import com.vivo.findphone.utils.DeviceUtils;
import com.vivo.findphone.utils.ThemeColorManager;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemFilletListener;

public class CoAnimButton extends AppCompatButton {

    /**
     * 描边宽度
     **/
    private int strokeWidth;
    private int roundRadius;
    private int defaultRadius;

    /**
     * 描边及圆角背景
     **/
    private Paint strokePaint;

    /**
     * 圆角背景的绘制区域
     **/
    private RectF strokeRect;

    /**
     * 描边颜色
     **/
    private int roundColor;

    /**
     * Fraction of strokeWidth the outline shrinks to while pressed; a 10 px stroke animates down
     * to 8 px.
     */
    private float pressMinScale = 0.8f;

    /**
     * 抬起/未点击到按下时的Scale值
     **/
    private static float baseScale = 1.0f;
    /**
     * These are static, so every CoAnimButton shares them and each new instance's attributes
     * replace them. The same holds for the durations and interpolators below.
     */
    private static float pressScaleX;
    private static float pressScaleY;

    private boolean touchAnimEnabled;

    private boolean roundEnabled;

    /**
     * 当前Scale值
     **/
    private float currentScaleX;
    /**
     * The scale values are written only by the press update listeners and setScale. Line width and
     * alpha are also written during release. All of them start at 0 until an animation or setScale
     * runs.
     */
    private float currentScaleY;
    private float currentLineWidth;
    private float currentAlpha;

    private static int releaseDuration;
    private static int pressDuration;
    private static PathInterpolator releaseInterpolator;
    private static PathInterpolator pressInterpolator;

    private AnimatorSet pressAnimator;
    private AnimatorSet releaseAnimator;
    private float normalAlpha = 1f;
    private float targetAlpha;
    /**
     * When false, onTouchEvent skips both animations and does only the normal button handling.
     */
    private boolean allowAnim = true;

    private UpAnimationEndListener upAnimationEndListener;

    /**
     * Notified when a release set ends. AnimatorSet also reports an end after a cancel, for
     * example when a new press interrupts the release.
     */
    public interface UpAnimationEndListener {
        void onAnimationEnd2();
    }

    public void setOnUpAnimationEndListener(UpAnimationEndListener l) {
        upAnimationEndListener = l;
    }

    public CoAnimButton(Context context) {
        this(context, null);
    }

    public CoAnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoAnimButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
        initPaint();

        setClickable(true);
        setFocusable(true);

        // Adding the theme listeners on attach and removing them on detach keeps them registered
        // only while the button is in a window.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ThemeColorManager.addFilletListener(filletChangeListener);
                ThemeColorManager.addColorListener(colorChangeListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ThemeColorManager.removeFilletListener(filletChangeListener);
                ThemeColorManager.removeColorListener(colorChangeListener);
            }
        });
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Indices read below: 10 and 11 press scale, 1 and 9 press and release interpolators, 0
        // and 8 press and release durations, 3 outline colour, 6 stroke width, 4 radius, 7 round
        // switch, 2 pressed alpha.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.CoAnimButton, 0, R.style.CoAnimButton);
        pressScaleX = typedArray.getFloat(10, 0.95f);
        pressScaleY = typedArray.getFloat(11, 0.95f);

        typedArray.getFloat(3, 0.2f);

        // The cast requires each interpolator resource to load as a PathInterpolator; any other
        // type throws ClassCastException.
        releaseInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                typedArray.getResourceId(9, R.anim.co_button_touch_up_interpolator));
        pressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                typedArray.getResourceId(1, R.anim.co_button_touch_down_interpolator));

        releaseDuration = typedArray.getInteger(8, 250);
        pressDuration = typedArray.getInteger(0, 200);

        roundColor = typedArray.getColor(3, getResources().getColor(R.color.fp_theme_primary_color));
        strokeWidth = typedArray.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.fp_3dp));

        // A fillet level of 1 or higher gives a 30dp default corner radius, and anything lower
        // gives 5dp. An explicit radius attribute overrides either.
        defaultRadius = ThemeColorManager.getFilletLevel() >= 1 ? getResources().getDimensionPixelSize(R.dimen.fp_30dp) :
                getResources().getDimensionPixelSize(R.dimen.fp_5dp);
        roundRadius = typedArray.getDimensionPixelSize(4, defaultRadius);
        roundEnabled = typedArray.getBoolean(7, true);

        // Without the round outline, the default pressed alpha is 0.3 and, below, the press scale
        // is fixed at 1. Press feedback then becomes a fade instead of a shrink.
        targetAlpha = typedArray.getFloat(2, roundEnabled ? 1f : 0.3f);

        if (!roundEnabled) {
            pressScaleX = 1f;
            pressScaleY = 1f;
        }

        typedArray.recycle();

        touchAnimEnabled = DeviceUtils.isTouchAnimSupported();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // This must run after the scale, alpha, duration and stroke values above are read, because
        // the press set captures them as fixed start and end values.
        buildPressAnimator();
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(roundColor);

        strokeRect = new RectF();
    }

    /**
     * Tints the current background by multiplying its colours with the given colour; with no
     * background it does nothing.
     */
    private void setColor(int color) {
        Drawable background = getBackground();
        if (background != null) {
            background.setTint(color);
            background.setTintMode(PorterDuff.Mode.MULTIPLY);
            setBackground(background);
        }
    }

    // Invoked by the "lineWidth" property animators
    private void setLineWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!roundEnabled) {
            return;
        }
        // The rectangle is inset by half the configured stroke width because a stroke is centred
        // on its path. A 6 px stroke gives a 3 px inset, which keeps the outline inside the view.
        // The inset does not follow the animated width.
        float width = strokeWidth / 2f;
        strokeRect.left = width;
        strokeRect.top = width;
        strokeRect.right = getWidth() - width;
        strokeRect.bottom = getHeight() - width;

        canvas.drawRoundRect(strokeRect, roundRadius, roundRadius, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowAnim) {
            return super.onTouchEvent(event);
        }
        // The event always reaches super after any animation starts, so click and pressed-state
        // handling are unchanged. CANCEL is released like UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled() && touchAnimEnabled) {
                    playPressAnim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isEnabled() && touchAnimEnabled) {
                    playReleaseAnim();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void playReleaseAnim() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }

        // Each release builds a new set that runs from the recorded current values back to rest:
        // alpha 1, scale 1 and the full stroke width.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", currentAlpha, normalAlpha);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", currentScaleX, baseScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", currentScaleY, baseScale);
        ObjectAnimator lineWidthAnimator = ObjectAnimator.ofFloat(this, "lineWidth", currentLineWidth, strokeWidth);

        releaseAnimator = new AnimatorSet();
        // Duration scales with how far the press got. With a 250 ms release and pressScaleX 0.95,
        // a press cut off at scale 0.975 gives 250 * 0.975 / 0.95, truncated to 256 ms; a full
        // press gives 250 ms.
        releaseAnimator.setDuration((int) (releaseDuration * currentScaleX / pressScaleX));
        releaseAnimator.setInterpolator(releaseInterpolator);
        releaseAnimator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, lineWidthAnimator);

        // Release updates only line width and alpha; currentScaleX and currentScaleY keep the
        // values the press last left.
        lineWidthAnimator.addUpdateListener(animation -> {
            currentLineWidth = (Float) animation.getAnimatedValue();
        });

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAlpha = (Float) animation.getAnimatedValue();
            }
        });

        releaseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (upAnimationEndListener != null) {
                    upAnimationEndListener.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        releaseAnimator.start();

    }

    public void playPressAnim() {
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
        }

        // The press set always runs from rest values (alpha 1, scale 1, full stroke width),
        // wherever the release had reached.
        pressAnimator.start();
    }

    private void buildPressAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", normalAlpha, targetAlpha);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", baseScale, pressScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", baseScale, pressScaleY);
        ObjectAnimator lineWidthAnimator = ObjectAnimator.ofFloat(this, "lineWidth", strokeWidth, strokeWidth * pressMinScale);

        pressAnimator = new AnimatorSet();
        pressAnimator.setDuration(pressDuration);
        pressAnimator.setInterpolator(pressInterpolator);
        pressAnimator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, lineWidthAnimator);

        scaleXAnimator.addUpdateListener(animation -> {
            currentScaleX = (Float) animation.getAnimatedValue();
        });

        scaleYAnimator.addUpdateListener(animation -> {
            currentScaleY = (Float) animation.getAnimatedValue();
        });

        lineWidthAnimator.addUpdateListener(animation -> {
            currentLineWidth = (Float) animation.getAnimatedValue();
        });

        alphaAnimator.addUpdateListener(animation -> {
            currentAlpha = (Float) animation.getAnimatedValue();
        });
    }

    public void setRoundAngle(int roundAngle) {
        roundRadius = roundAngle;
        invalidate();
    }

    public void setAllowAnim(boolean will) {
        allowAnim = will;
    }

    public void setRoundColor(int color) {
        roundColor = color;
        strokePaint.setColor(roundColor);

        invalidate();
    }

    public void setScale(float scale) {
        // Storing the value in the current fields makes the next release animate from this scale.
        currentScaleX = scale;
        currentScaleY = scale;

        setScaleX(currentScaleX);
        setScaleY(currentScaleY);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The enabled state is shown by alpha alone: 1 when enabled, 0.3 when disabled. Touch
        // animations run only while enabled.
        setAlpha(enabled ? 1f : 0.3f);
    }

    /**
     * 禁用动画
     */
    public void disableAnim() {
        // reset returns the paint to its default fill style, so colorChangeListener stops
        // recolouring the outline after this. The transparent colour hides the outline, and
        // allowAnim false stops touch animations.
        strokePaint.reset();
        strokePaint.setColor(Color.TRANSPARENT);

        allowAnim = false;
        invalidate();
    }

    private final SystemFilletListener filletChangeListener = new SystemFilletListener() {
        @Override
        public void onSystemFilletChanged(int oldValue, int newValue) throws RemoteException {
            // An old value of -1 is treated as level 1. The resulting radius replaces any radius
            // set by attribute or setRoundAngle.
            int fillet = oldValue == -1 ? 1 : oldValue;
            roundRadius = fillet >= 1 ? getResources().getDimensionPixelSize(R.dimen.fp_30dp) :
                    getResources().getDimensionPixelSize(R.dimen.fp_5dp);

            invalidate();
        }
    };

    private final SystemColorListener colorChangeListener = new SystemColorListener() {
        @Override
        public void onSystemColorChanged(int oldValue, int newValue, int targetSDKVersion) {
            // The outline colour follows the system only while the round outline is on and
            // disableAnim has not switched the paint to fill style. The text colour always
            // follows.
            if (roundEnabled && strokePaint.getStyle() == Paint.Style.STROKE) {
                roundColor = newValue;
                strokePaint.setColor(roundColor);
                invalidate();
            }
            setTextColor(newValue);
        }
    };

}
