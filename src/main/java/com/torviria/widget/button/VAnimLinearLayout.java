/*
 * A LinearLayout that gives touch feedback by animating its own scale, alpha, background tint and
 * a drawn outline width, chosen by the bit flags in animType. Every touch event passes through
 * dispatchTouchEvent into handleTouch. On a down, handleTouch builds and starts a press
 * AnimatorSet; on up, cancel or outside, it builds a release set that returns each property to
 * rest. The two sets share state through fields: press listeners store the latest scale, alpha,
 * tint and stroke width so the release can start from them, and the time the press had run becomes
 * the release duration. onDraw paints the outline over what the superclass draws, using
 * currentStrokeWidth.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * 1. 自定义阴影背景实现。 2. 按钮圆角
 * 3.按钮描边实现
 * @deprecated 当前类已废弃，请勿使用.
 */
@Deprecated
public class VAnimLinearLayout  extends LinearLayout {

    /**
     * Outline color, overridable by the strokeColor attribute or setStrokeColor; when the view is
     * disabled, drawStroke paints it with its alpha scaled by 0.3.
     */
    public int strokeColor = 0xFF579CF8;
    public int currentShadowColor;

    /**
     * Fixed starting tint of every press tint animation; a press always begins here, while a
     * release starts from currentShadowColor instead.
     */
    public static final int shadowColorStart = Color.parseColor("#B2B2B2");
    public int shadowColorEnd;

    /**
     * Bit flags selecting the feedback: 1 scales both axes, 2 animates the background tint, 4
     * fades alpha, and 8 animates the outline width, which also needs strokeEnabled and
     * strokeAnimEnabled. Flags combine, e.g. 5 gives scale plus fade; with none of these four bits
     * set, handleTouch starts no press.
     */
    public int animType = 0;
    public boolean animEnabled;
    public int durationUp;
    public int durationDown;
    /**
     * scaleXStart, scaleYStart and alphaValue are not configuration: press update listeners
     * overwrite them with the latest animated values, and the release animators start from them.
     */
    public float scaleXStart, scaleYStart, scaleXEnd = 0.95f, scaleYEnd = 0.95f, alphaValue, alphaEnd = 0.3f;

    public boolean strokeEnabled = false;
    /**
     * strokeWidth is the resting outline width and also fixes the inset in drawStroke;
     * strokeEndWidth is the width a press animates toward.
     */
    public int strokeWidth = VPixelUtils.dp2Px(3.0f);
    public int strokeEndWidth = VPixelUtils.dp2Px(2.0f);
    public boolean strokeAnimEnabled = false;
    /**
     * Width actually painted; it starts equal to strokeWidth and changes only through the stroke
     * animators.
     */
    public float currentStrokeWidth;
    public Paint strokePaint;
    public int cornerRadius = 0;
    public boolean filletEnabled = false;
    public int cornerFillet = 0;


    public Interpolator interpolatorDown;
    public Interpolator interpolatorUp;
    public AnimatorSet pressAnimSet;
    public AnimatorSet releaseAnimSet;

    /**
     * Copied from the press set when the finger lifts and reused as the release duration, so the
     * release lasts as long as the press had run; 0 means use durationUp.
     */
    public long lastPlayTime;//上一次动画播放的时间


    public VAnimLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    public VAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes resolve from the XML, then defStyleAttr, then the AnimLayout style; each
        // field read here keeps its default when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = typedArray.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = typedArray.getInteger(R.styleable.AnimLayout_durationUp, 200);
        // The cast requires the referenced interpolator resource to inflate to a PathInterpolator;
        // any other interpolator type throws ClassCastException here.
        interpolatorDown = (PathInterpolator) AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        interpolatorUp = (PathInterpolator) AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        scaleXEnd = typedArray.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        scaleYEnd = typedArray.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        animEnabled = typedArray.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        alphaEnd = typedArray.getFloat(R.styleable.AnimLayout_alpahEnd, alphaEnd);
        shadowColorEnd = typedArray.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));//默认淡灰色
        animType = typedArray.getInt(R.styleable.AnimLayout_animType, animType);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, strokeWidth);
        strokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, strokeEndWidth);
        strokeEnabled = typedArray.getBoolean(R.styleable.AnimLayout_strokeEnable, strokeEnabled);
        strokeAnimEnabled = typedArray.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, strokeAnimEnabled);
        // Must follow the strokeWidth read so the first draw, before any animation, uses the
        // configured width rather than the field default.
        currentStrokeWidth = strokeWidth;
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerRadius, cornerRadius);
        filletEnabled = typedArray.getBoolean(R.styleable.AnimLayout_filletEnable, filletEnabled);
        cornerFillet = typedArray.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, cornerFillet);
        strokeColor = typedArray.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);
        typedArray.recycle();
        adaptForVivo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super so feedback starts even if a child consumes the event; the result of
        // normal dispatch is returned unchanged.
        handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    //创建按下动画集合
    public AnimatorSet createPressAnimator() {
        AnimatorSet pressAnimSet = new AnimatorSet();
        ValueAnimator shadowAnim = ValueAnimator.ofArgb(this.shadowColorStart, this.shadowColorEnd);
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(this.strokeWidth, this.strokeEndWidth);
        ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1.0F, this.scaleXEnd);
        ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1.0F, this.scaleYEnd);
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0F, this.alphaEnd);
        // Each playTogether call adds animators that start when the set starts, so the enabled
        // effects run in parallel; an effect that is not added never runs, and its listener never
        // fires.
        if ((animType & 1) != 0) {
            pressAnimSet.playTogether(scaleXAnim);
            pressAnimSet.playTogether(scaleYAnim);
        }

        if ((animType & 4) != 0) {
            pressAnimSet.playTogether(alphaAnim);
        }
        if ((animType & 2) != 0) {
            pressAnimSet.playTogether(shadowAnim);
        }
        if ((animType & 8) != 0 && strokeEnabled && strokeAnimEnabled) {
            pressAnimSet.playTogether(strokeAnim);
        }
        // Set-level duration and interpolator override each child's own, so all effects share
        // durationDown and one curve.
        pressAnimSet.setDuration(this.durationDown);
        pressAnimSet.setInterpolator(this.interpolatorDown);

        shadowAnim.addUpdateListener(animation -> {
            currentShadowColor = (int) animation.getAnimatedValue();
            applyBackgroundTint(currentShadowColor);
        });
        strokeAnim.addUpdateListener(animation -> {
            currentStrokeWidth = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Recording the latest scale and alpha lets createReleaseAnimator start from the point
        // where the press stopped, instead of from stale values.
        scaleXAnim.addUpdateListener(animation -> {
            scaleXStart = (float) animation.getAnimatedValue();
        });
        scaleYAnim.addUpdateListener(animation -> {
            scaleYStart = (float) animation.getAnimatedValue();
        });
        alphaAnim.addUpdateListener(animation -> {
            alphaValue = (float) animation.getAnimatedValue();
        });
        return pressAnimSet;
    }

    //创建抬起动画集合
    public AnimatorSet createReleaseAnimator() {
        AnimatorSet releaseAnimSet = new AnimatorSet();
        // The release tint always ends at white, which under the MULTIPLY mode in
        // applyBackgroundTint leaves the background colors as they are; it starts from whatever
        // tint the press reached.
        ValueAnimator shadowAnim = ValueAnimator.ofArgb(this.currentShadowColor, Color.WHITE);
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(this.currentStrokeWidth, this.strokeWidth);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", this.scaleXStart, 1.0F);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", this.scaleYStart, 1.0F);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", this.alphaValue, 1.0F);
        if ((animType & 1) != 0) {
            releaseAnimSet.playTogether(scaleXAnim);
            releaseAnimSet.playTogether(scaleYAnim);
        }
        if ((animType & 4) != 0) {
            releaseAnimSet.playTogether(alphaAnim);
        }
        if ((animType & 2) != 0) {
            releaseAnimSet.playTogether(shadowAnim);
        }

        if ((animType & 8) != 0 && strokeEnabled && strokeAnimEnabled) {
            releaseAnimSet.playTogether(strokeAnim);
        }
        // Example: the finger lifts 120 ms into a 200 ms press, so lastPlayTime is 120 and the
        // release runs 120 ms; a zero time falls back to durationUp.
        if (lastPlayTime > 0) {
            releaseAnimSet.setDuration(lastPlayTime);
        } else {
            releaseAnimSet.setDuration(this.durationUp);
        }
        releaseAnimSet.setInterpolator(this.interpolatorUp);
        // Only the tint and stroke animators need listeners here; ObjectAnimator writes scale and
        // alpha straight to the view's properties.
        shadowAnim.addUpdateListener(animation -> {
            this.currentShadowColor = (int) animation.getAnimatedValue();
            applyBackgroundTint(this.currentShadowColor);
        });
        strokeAnim.addUpdateListener(animation -> {
            this.currentStrokeWidth = (float) animation.getAnimatedValue();
            invalidate();
        });
        return releaseAnimSet;
    }

    //处理touch事件
    public final void handleTouch(MotionEvent ev) {
        // Mask 15 covers all four animType bits; any other bits alone do not count as a feedback
        // type. A press that has already started is still released.
        int action = ev.getAction();
        // releasing is true only while a press set exists; startReleaseAnimation clears it, so a
        // second up or a cancel after the release goes through the normal checks below.
        boolean releasing = pressAnimSet != null && (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE);
        if (!releasing && (!isEnabled() || !animEnabled || (animType & 15) == 0)) {
            return;
        }
        // Other actions, such as move, do nothing here, so the press keeps running while the
        // finger stays down.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startPressAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startReleaseAnimation();
                break;
        }
    }

    //开始播放按下动画
    public final void startPressAnimation() {
        // The press animators have fixed start values (1.0 for scale and alpha, shadowColorStart
        // for tint), so a new press begins there whatever the cancelled animation had reached.
        cancelAnimations();//播放下一个动画先stop上一个
        pressAnimSet = createPressAnimator();
        if (pressAnimSet != null) {
            pressAnimSet.start();//播放按下动画
        }
    }

    //开始播放抬起动画
    public final void startReleaseAnimation() {
        // The play time is taken before cancelAnimations runs and before the press set is cleared
        // below.
        if (pressAnimSet != null) {
            // AnimatorSet.getCurrentPlayTime exists only from API 26, so older versions record 0
            // and the release uses durationUp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lastPlayTime = pressAnimSet.getCurrentPlayTime();
            } else {
                lastPlayTime = 0;
            }
        } else {
            lastPlayTime = 0;
        }
        cancelAnimations();//播放下一个动画先stop上一个
        // Clearing the press set ends the releasing window checked in handleTouch.
        pressAnimSet = null;
        releaseAnimSet = createReleaseAnimator();
        if (releaseAnimSet != null) {
            releaseAnimSet.start();
        }
    }

    public final void drawStroke(Canvas canvas) {
        if (this.strokeEnabled) {
            if (this.strokePaint == null) {
                this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            this.strokePaint.setStyle(Paint.Style.STROKE);
            // A disabled view gets the same color with its alpha scaled by 0.3 through withAlpha.
            this.strokePaint.setColor(this.isEnabled() ? this.strokeColor : this.withAlpha(this.strokeColor, 0.3f));
            this.strokePaint.setStrokeWidth(this.currentStrokeWidth);
            // The inset is half the resting strokeWidth, with integer division, so a stroke
            // centered on the rectangle edge stays inside the view at full width; e.g. 9 px gives
            // a 4 px inset on each side. The inset does not follow currentStrokeWidth.
            float left = (float) (this.strokeWidth / 2);
            float top = (float) (this.strokeWidth / 2);
            float right = (float) (this.getWidth() - this.strokeWidth / 2);
            float bottom = (float) (this.getHeight() - this.strokeWidth / 2);
            canvas.drawRoundRect(left, top, right, bottom, (float) this.cornerRadius, (float) this.cornerRadius, this.strokePaint);
        }
    }

    public final int withAlpha(int color, float ratio) {
        // Scales the alpha byte and keeps the low 24 color bits: alpha 255 with ratio 0.3 gives 76
        // (76.5 truncated), shifted back into the top byte.
        return (int) ((float) Color.alpha(color) * ratio) << 24 | 16777215 & color;
    }

    public final void adaptForVivo() {
        if (VDeviceUtils.isVivoPhone()) {
            getRomVersion();
        }
    }

    private float getRomVersion() {
        return 0;
    }

    /**
     * Only running sets are cancelled; cancel stops each animator at its current value, which the
     * next release then reads back through the recorded fields.
     */
    public final void cancelAnimations() {
        if (this.pressAnimSet != null && this.pressAnimSet.isRunning()) {
            this.pressAnimSet.cancel();
        }
        if (this.releaseAnimSet != null && this.releaseAnimSet.isRunning()) {
            this.releaseAnimSet.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called after super so the outline paints over what the superclass drew; it reads
        // currentStrokeWidth, which the stroke listeners set before calling invalidate.
        drawStroke(canvas);
    }

    public void applyBackgroundTint(int color) {
        // MULTIPLY scales each background channel by the tint, so white leaves the background
        // unchanged and gray darkens it.
        setBackgroundTintList(ColorStateList.valueOf(color));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 设置点击动画是否开启
     */
    public void setAnimEnable(boolean enabled) {
        // Turning this off blocks new presses, but handleTouch still releases a press that has
        // already started.
        this.animEnabled = enabled;
    }

    public void setAnimType(int animType) {
        // Read only when a set is built or a touch is checked, so a running animation keeps the
        // effects it started with.
        this.animType = animType;
    }

    /**
     * 设置描边动画是否开启
     */
    public void setStrokeAnimEnable(boolean enabled) {
        this.strokeAnimEnabled = enabled;
    }

    public void setStrokeColor(int color) {
        // Neither this nor the other stroke setters call invalidate, so the outline changes on the
        // next redraw.
        this.strokeColor = color;
    }

    /**
     * 设置描边是否开启
     */
    public void setStrokeEnable(boolean enabled) {
        this.strokeEnabled = enabled;
    }

}
