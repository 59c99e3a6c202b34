/*
 * A RelativeLayout that animates its own scale, alpha, background tint and outline width as touch
 * feedback, with the effects picked by the bit flags in animType. dispatchTouchEvent forwards each
 * event to handleTouch. A down builds and starts a press AnimatorSet; an up, cancel or outside
 * builds a release set that brings each property back to rest. Press listeners record the latest
 * scale, alpha, tint and stroke width in fields that the release animators start from, and the
 * elapsed press time becomes the release duration. onDraw adds the outline over the superclass
 * drawing, using currentStrokeWidth.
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
import android.widget.RelativeLayout;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * 1. 自定义阴影背景实现。 2. 按钮圆角
 * 3.按钮描边实现
 * @deprecated 当前类已废弃，请勿使用.
 */
@Deprecated
public class VAnimRelativeLayout extends RelativeLayout {

    /**
     * Outline color, replaced by the strokeColor attribute or setStrokeColor; drawStroke scales
     * its alpha by 0.3 while the view is disabled.
     */
    public int strokeColor = 0xFF579CF8;
    public int currentShadowColor;

    /**
     * Every press tint animation starts from this fixed value; a release starts instead from
     * currentShadowColor.
     */
    public static final int shadowColorStart = Color.parseColor("#B2B2B2");
    public int shadowColorEnd;

    /**
     * Bit flags: 1 scales both axes, 2 tints the background, 4 fades alpha, and 8 animates the
     * outline width, which also needs strokeEnabled and strokeAnimEnabled. For example, 3 gives
     * scale plus tint; with none of these bits set, handleTouch starts no press.
     */
    public int animType = 0;
    public boolean animEnabled;
    public int durationUp;
    public int durationDown;
    /**
     * scaleXStart, scaleYStart and alphaValue hold the last values written by the press listeners
     * and serve as the release start points; they are not settings.
     */
    public float scaleXStart, scaleYStart, scaleXEnd = 0.95f, scaleYEnd = 0.95f, alphaValue, alphaEnd = 0.3f;

    public boolean strokeEnabled = false;
    /**
     * strokeWidth is the resting width and sets the drawing inset; strokeEndWidth is the width a
     * press shrinks or grows the outline toward.
     */
    public int strokeWidth = VPixelUtils.dp2Px(3.0f);
    public int strokeEndWidth = VPixelUtils.dp2Px(2.0f);
    public boolean strokeAnimEnabled = false;
    /**
     * Painted outline width; it begins at strokeWidth and only the stroke animators change it.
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
     * Taken from the press set on release and used as the release duration; when it is 0,
     * durationUp applies.
     */
    public long lastPlayTime;//上一次动画播放的时间


    public VAnimRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.AnimLayout);
    }

    public VAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each attribute falls back from the XML to defStyleAttr to the AnimLayout style, and
        // finally to the field default passed here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = typedArray.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = typedArray.getInteger(R.styleable.AnimLayout_durationUp, 200);
        // Loads whatever interpolator the resource id names, falling back to the default down
        // interpolator resource.
        interpolatorDown = AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        interpolatorUp = AnimationUtils.loadInterpolator(context, typedArray.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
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
        // Placed after the strokeWidth read so drawing before any animation uses the configured
        // width.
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
        // Feedback is handled before normal dispatch, so it runs even when a child consumes the
        // event; the super result is returned as is.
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
        // Only the effects whose bits are set are added; repeated playTogether calls still start
        // everything at the set's start, and animators left out never call their listeners.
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
        // These set-level values override each child's duration and interpolator, so all effects
        // move on one timeline.
        pressAnimSet.setDuration(this.durationDown);
        pressAnimSet.setInterpolator(this.interpolatorDown);

        // Listeners attach to the child animators, so only the effects added to the set update
        // these fields.
        shadowAnim.addUpdateListener(animation -> {
            currentShadowColor = (int) animation.getAnimatedValue();
            applyBackgroundTint(currentShadowColor);
        });
        strokeAnim.addUpdateListener(animation -> {
            currentStrokeWidth = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Keeping the latest scale and alpha lets a release begin exactly where an interrupted
        // press left the view.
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
        // The tint returns to white, which the MULTIPLY mode in applyBackgroundTint treats as no
        // change, starting from the tint the press reached.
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
        // Example: a release 80 ms into a 200 ms press runs for 80 ms; a recorded 0 uses
        // durationUp instead.
        if (lastPlayTime > 0) {
            releaseAnimSet.setDuration(lastPlayTime);
        } else {
            releaseAnimSet.setDuration(this.durationUp);
        }
        releaseAnimSet.setInterpolator(this.interpolatorUp);
        // ObjectAnimator writes scale and alpha to the view directly, so only tint and stroke need
        // listeners.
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
        // Requires the view to be enabled, animation to be on, and at least one of the four known
        // animType bits to be set, except when releasing a press that has already started.
        int action = ev.getAction();
        // A press set exists only between a press start and its release, so only that one release
        // bypasses the checks below.
        boolean releasing = pressAnimSet != null && (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE);
        if (!releasing && (!isEnabled() || !animEnabled || (animType & 15) == 0)) {
            return;
        }
        // Moves and other actions change nothing, so the press keeps running while the finger
        // stays down.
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
        // The press starts from fixed values (1.0 scale and alpha, shadowColorStart), whatever the
        // cancelled animation had reached.
        cancelAnimations();//播放下一个动画先stop上一个
        pressAnimSet = createPressAnimator();
        if (pressAnimSet != null) {
            pressAnimSet.start();//播放按下动画
        }
    }

    //开始播放抬起动画
    public final void startReleaseAnimation() {
        // The play time is read before the press set is cancelled and cleared below.
        if (pressAnimSet != null) {
            // getCurrentPlayTime on AnimatorSet requires API 26, so earlier versions use 0 and
            // fall back to durationUp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lastPlayTime = pressAnimSet.getCurrentPlayTime();
            } else {
                lastPlayTime = 0;
            }
        } else {
            lastPlayTime = 0;
        }
        cancelAnimations();//播放下一个动画先stop上一个
        // After this, a later up event is no longer treated as releasing.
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
            // Uses withAlpha to fade the outline to 30% of its alpha while the view is disabled.
            this.strokePaint.setColor(this.isEnabled() ? this.strokeColor : this.withAlpha(this.strokeColor, 0.3f));
            this.strokePaint.setStrokeWidth(this.currentStrokeWidth);
            // The inset is half of strokeWidth in integer pixels, e.g. 7 px gives 3 px, so the
            // centered stroke fits inside the bounds; the animated width does not move the
            // rectangle.
            float left = (float) (this.strokeWidth / 2);
            float top = (float) (this.strokeWidth / 2);
            float right = (float) (this.getWidth() - this.strokeWidth / 2);
            float bottom = (float) (this.getHeight() - this.strokeWidth / 2);
            canvas.drawRoundRect(left, top, right, bottom, (float) this.cornerRadius, (float) this.cornerRadius, this.strokePaint);
        }
    }

    public final int withAlpha(int color, float ratio) {
        // Multiplies only the alpha byte and keeps the low 24 bits: alpha 200 with ratio 0.3 gives
        // 60, shifted back into the top byte.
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
     * Cancelling leaves each running animator at its current value; sets that are not running are
     * left alone.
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
        // The outline is drawn after super, reading the currentStrokeWidth that the stroke
        // listeners update before invalidating.
        drawStroke(canvas);
    }

    public void applyBackgroundTint(int color) {
        // Under MULTIPLY each channel is scaled by the tint, so white is a no-op and the gray
        // shadow color darkens the background.
        setBackgroundTintList(ColorStateList.valueOf(color));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 设置点击动画是否开启
     */
    public void setAnimEnable(boolean enabled) {
        // Blocks new presses only; a press already in progress is still released by handleTouch.
        this.animEnabled = enabled;
    }

    public void setAnimType(int animType) {
        // Read at the next touch check and set build; animations already running are unaffected.
        this.animType = animType;
    }

    /**
     * 设置描边动画是否开启
     */
    public void setStrokeAnimEnable(boolean enabled) {
        this.strokeAnimEnabled = enabled;
    }

    public void setStrokeColor(int color) {
        // No invalidate is requested here or in the other stroke setters, so the change shows on
        // the next redraw.
        this.strokeColor = color;
    }

    /**
     * 设置描边是否开启
     */
    public void setStrokeEnable(boolean enabled) {
        this.strokeEnabled = enabled;
    }

}
