/*
 * Renders a button-like TextView that shows either text or a single image drawable in its padded
 * content area, placing the drawable with an image-view style ScaleType. updateMatrix turns the
 * drawable size, the content size and the scale type into drawable bounds plus an optional
 * drawMatrix, and onDraw applies that matrix after shifting by the padding. Non-empty setText
 * removes the image and a non-null setImageDrawable clears the text. The two animated setters
 * instead cross-fade through an AlphaAnimator whose listeners feed animated alpha into
 * updateTextAlpha and setDrawableAlpha. Attachment, visibility and window-focus callbacks update
 * shared flags that decide whether the drawable is marked visible and whether an Animatable
 * drawable runs.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.Objects;

public class VImageDrawableButton extends TextView {
    private final static String TAG = "VImageDrawableButton";
    /**
     * Cubic Bezier with control points (0.25, 0.1) and (0.25, 1.0), the common "ease" curve; it is
     * used for every show and hide fade in initAlphaAnimator.
     */
    public static final Interpolator FADE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /**
     * Holds the full colour list that is restored when a text fade ends; its default colour is the
     * base for partial-alpha frames. The setTextColor overloads refresh it.
     */
    public ColorStateList textColorStates;
    /**
     * Created lazily on the first animated set and then reused, so every later animation reports
     * through the same four objects.
     */
    public AlphaAnimator.AlphaAnimatorListener drawableShowListener, drawableHideListener, textShowListener, textHideListener;
    public AlphaAnimator alphaAnimator;
    /**
     * Text given to setTextByAnim; it is applied only when the text show listener starts, so a
     * second call before that point replaces it.
     */
    private CharSequence pendingAnimText;


    public VImageDrawableButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VImageDrawableButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VImageDrawableButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageDefaults();
    }

    /**
     * Forwarders used by the anonymous animation listeners to reach the instance methods.
     */
    public static void updateTextAlphaOf(VImageDrawableButton button, float alpha) {
        button.updateTextAlpha(alpha);
    }

    public static void setDrawableAlphaOf(VImageDrawableButton button, float alpha) {
        button.setDrawableAlpha(alpha);
    }

    public static void setTextInternalOf(VImageDrawableButton button, CharSequence text, TextView.BufferType type) {
        button.setTextInternal(text, type);
    }


    public Drawable imageDrawable = null;
    /**
     * A value above zero overrides the drawable's intrinsic width in getDrawableSize; zero or less
     * means use the intrinsic size.
     */
    public int imageDrawableWidth = 0;
    public int imageDrawableHeight = 0;
    /**
     * True when the app targets an SDK below N; then setDrawableVisible does not forward
     * visibility, and setDrawableInternal judges visibility from getVisibility alone.
     */
    public boolean legacyDrawableVisibility = false;
    /**
     * Stays false until the first setFrame, so updateMatrix does not compute bounds from a zero
     * width and height before layout.
     */
    public boolean frameLaidOut = false;

    /**
     * Shared object: the CENTER and FIT branches of updateMatrix write their computed transform
     * into it, and the MATRIX branch draws whatever it currently holds.
     */
    public Matrix imageMatrix;

    /**
     * Null means the drawable is drawn at its bounds with no transform; otherwise it refers to
     * imageMatrix.
     */
    public Matrix drawMatrix = null;

    /**
     * Scratch rectangles reused by updateMatrix for setRectToRect, so no allocation happens per
     * layout.
     */
    public final RectF srcRect = new RectF();

    public final RectF dstRect = new RectF();

    public ScaleType scaleType;

    /**
     * Effective drawable size from getDrawableSize; set to -1 when the drawable is removed.
     */
    public int drawableWidth;


    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public int drawableHeight;


    /**
     * Sets the drawable bounds and drawMatrix for the content area (view size minus padding). For
     * example, with CENTER_CROP, a 200x100 content area and a 50x50 drawable, 50*100 is not
     * greater than 200*50, so scale = 200/50 = 4 and dy = (100 - 200) * 0.5 = -50: the image fills
     * the width and is cropped top and bottom. It must run after the size, the scale type or the
     * frame changes.
     */
    public final void updateMatrix() {
        if (imageDrawable == null) {
            return;
        }
        if (!frameLaidOut) {
            return;
        }


        final int drawableWidth = this.drawableWidth;
        final int drawableHeight = this.drawableHeight;

        final int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
        // True only when each non-negative drawable dimension equals the content dimension
        // exactly, in which case no transform is needed.
        final boolean fits = (drawableWidth < 0 || vwidth == drawableWidth)
                && (drawableHeight < 0 || vheight == drawableHeight);


        // A non-positive size (for example a drawable with no intrinsic size, which reports -1) or
        // FIT_XY stretches the bounds over the whole content area with no matrix.
        if (drawableWidth <= 0 || drawableHeight <= 0 || ScaleType.FIT_XY == scaleType) {
            imageDrawable.setBounds(0, 0, vwidth, vheight);
            drawMatrix = null;
        } else {
            // The drawable keeps its own size here, and the matrix maps it into the content area.
            imageDrawable.setBounds(0, 0, drawableWidth, drawableHeight);

            // 自定义矩阵,我们都在矩阵中进行处理
            if (ScaleType.MATRIX == scaleType) {
                // 只有在imageMatrix设置了要绘制的矩阵才会启用。
                if (imageMatrix.isIdentity()) {
                    drawMatrix = null;
                } else {
                    drawMatrix = imageMatrix;
                }
            } else if (fits) {
                drawMatrix = null;
            } else if (ScaleType.CENTER_NOSCALE == scaleType) {
                drawMatrix = imageMatrix;
                // Centers without scaling; for example, content 100x40 with a 60x60 drawable
                // translates by (20, -10), so the drawable overflows top and bottom.
                drawMatrix.setTranslate(Math.round((vwidth - drawableWidth) * 0.5f),
                        Math.round((vheight - drawableHeight) * 0.5f));
            } else if (ScaleType.CENTER_CROP == scaleType) {
                drawMatrix = imageMatrix;

                float scale;
                float dx = 0, dy = 0;

                // Compares aspect ratios by cross-multiplying rather than dividing; a wider
                // drawable scales to the height and is centered horizontally.
                if (drawableWidth * vheight > vwidth * drawableHeight) {
                    scale = (float) vheight / (float) drawableHeight;
                    dx = (vwidth - drawableWidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) drawableWidth;
                    dy = (vheight - drawableHeight * scale) * 0.5f;
                }

                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CENTER_INSIDE == scaleType) {
                drawMatrix = imageMatrix;
                float scale;
                float dx;
                float dy;

                // Only shrinks, never enlarges: for example, a 300x100 drawable in 150x150 content
                // gives scale = min(0.5, 1.5) = 0.5, dx = 0 and dy = round((150 - 50) * 0.5) = 50.
                if (drawableWidth <= vwidth && drawableHeight <= vheight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vwidth / (float) drawableWidth,
                            (float) vheight / (float) drawableHeight);
                }

                dx = Math.round((vwidth - drawableWidth * scale) * 0.5f);
                dy = Math.round((vheight - drawableHeight * scale) * 0.5f);

                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(dx, dy);
            } else {
                // 生成要应用于src矩形的矩阵以将其缩放并平移到dst矩形中。
                // 同时，该矩阵使用枚举值表示的首选比例类型调整矩形。
                drawMatrix = imageMatrix;
                RectF mTempSrc = srcRect;
                RectF mTempDst = dstRect;

                // Maps the remaining scale types to Matrix.ScaleToFit; both NOSCALE variants reuse
                // START or END alignment.
                ScaleToFit scaleTypeToScaleToFit;
                if (scaleType == ScaleType.FIT_XY) {
                    scaleTypeToScaleToFit = ScaleToFit.FILL;
                } else if ((scaleType == ScaleType.FIT_START) || (scaleType == ScaleType.FIT_START_CENTER_NOSCALE)) {
                    scaleTypeToScaleToFit = ScaleToFit.START;
                } else if (scaleType == ScaleType.FIT_CENTER) {
                    scaleTypeToScaleToFit = ScaleToFit.CENTER;
                } else if ((scaleType == ScaleType.FIT_END) || (scaleType == ScaleType.FIT_END_CENTER_NOSCALE)) {
                    scaleTypeToScaleToFit = ScaleToFit.END;
                } else {
                    scaleTypeToScaleToFit = ScaleToFit.FILL;
                }

                mTempSrc.set(0, 0, drawableWidth, drawableHeight);
                mTempDst.set(0, 0, vwidth, vheight);

                // 这儿我们需要返回到scaleType以访问其NOSCALE变量
                if (scaleType == ScaleType.FIT_START_CENTER_NOSCALE) {
                    // dstRect is the same object as mTempDst, so this replaces the target with a
                    // drawable-sized rectangle centered vertically. For example, content 200x100
                    // with a 40x20 drawable gives (0, 40, 40, 60), which setRectToRect fills at
                    // scale 1.
                    dstRect.set(0, (int) ((vheight - drawableHeight) * 0.5f),
                            drawableWidth, (int) ((vheight + drawableHeight) * 0.5f));
                } else if (scaleType == ScaleType.FIT_END_CENTER_NOSCALE) {
                    dstRect.set((vwidth - drawableWidth), (int) ((vheight - drawableHeight) * 0.5f),
                            vwidth, (int) ((vheight + drawableHeight) * 0.5f));
                }

                drawMatrix.setRectToRect(mTempSrc, mTempDst, scaleTypeToScaleToFit);
            }

        }
    }


    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlapping content only when a background is present with a current drawable,
        // which affects how the framework applies view alpha.
        return this.getBackground() != null && getBackground().getCurrent() != null;
    }


    public final int maxAlpha = 256;
    /**
     * Applied to the drawable only when hasAlphaTint is set; (imageAlpha * 256) >> 8 gives back
     * the same value for 0 to 255, for example 128 * 256 = 32768, and 32768 >> 8 = 128.
     */
    public int imageAlpha = 0xFF;
    public boolean hasAlphaTint = false;

    public ColorFilter colorFilter = null;
    public boolean hasColorFilter = false;
    public boolean hasImageTint = false;
    public boolean hasImageTintMode = false;
    public ColorStateList imageTintList = null;
    public PorterDuff.Mode imageTintMode = null;
    /**
     * When non-null, onCreateDrawableState uses these states; mergeExtraStates chooses between
     * merging them with the view's states and replacing those states.
     */
    public int[] extraDrawableStates = null;
    public boolean mergeExtraStates = false;


    /**
     * The drawable's alpha before a fade starts; fade frames scale it, and it is restored when the
     * drawable is removed.
     */
    public int savedAlpha = 0xFF;
    public boolean attachedToWindow = false;
    /**
     * Starts as GONE and is overwritten by setVisibility, onVisibilityChanged and
     * onWindowVisibilityChanged alike, so it holds whichever visibility was reported last.
     */
    public int currentVisibility = View.GONE;
    public boolean hasWindowFocus = false;
    /**
     * Last value applied by setDrawableVisible, used to skip repeated calls.
     */
    public boolean drawableVisible = false;
    /**
     * Set by startDrawableAnimation and cleared by stopDrawableAnimation; while set, visibility
     * changes also start or stop an Animatable drawable.
     */
    public boolean drawableAnimating = false;

    /**
     * Called from the constructor after the TextView has been set up; the default scale type is
     * FIT_CENTER.
     */
    public final void initImageDefaults() {
        imageMatrix = new Matrix();
        scaleType = ScaleType.FIT_CENTER;

        legacyDrawableVisibility = (getContext().getApplicationInfo().targetSdkVersion) < VERSION_CODES.N;
    }

    /**
     * Builds the animator once; text and drawable share the same zero start offsets, end points of
     * 250 and FADE_INTERPOLATOR for both show and hide.
     */
    public final void initAlphaAnimator() {
        if (alphaAnimator != null) {
            return;
        }
        AlphaAnimator.AlphaAnimatorBuilder animatorBuilder = new AlphaAnimator.AlphaAnimatorBuilder();
        long showTextStartOffset = 0, hideTextStartOffset = 0, showTextEndpoint = 250, hideTextEndpoint = 250;
        long showDrawableStartOffset = 0, hideDrawableStartOffset = 0, showDrawableEndpoint = 250, hideDrawableEndpoint = 250;
        animatorBuilder.setShowTiming(showTextStartOffset, showDrawableStartOffset, showTextEndpoint, showDrawableEndpoint);
        animatorBuilder.setShowInterpolators(FADE_INTERPOLATOR, FADE_INTERPOLATOR);
        animatorBuilder.setHideTiming(hideTextStartOffset, hideDrawableStartOffset, hideTextEndpoint, hideDrawableEndpoint);
        animatorBuilder.setHideInterpolators(FADE_INTERPOLATOR, FADE_INTERPOLATOR);
        alphaAnimator = new AlphaAnimator(animatorBuilder);
    }

    /**
     * Mutates first so that the alpha change stays in this instance and does not reach other
     * drawables that share its constant state.
     */
    public final void applyDrawableAlpha() {
        if (imageDrawable == null) {
            return;
        }
        if (hasAlphaTint) {
            this.imageDrawable = imageDrawable.mutate();
            imageDrawable.setAlpha((imageAlpha * 256) >> 8);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (imageDrawable != null) {
            imageDrawable.setHotspot(x, y);
        }
    }

    /**
     * Each frame change marks layout done and recomputes the matrix for the new size.
     */
    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        this.frameLaidOut = true;
        updateMatrix();
        return changed;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (imageDrawable != null && imageDrawable.isStateful()) {
            // setState returns true only when the drawable's appearance changed, so a redraw is
            // requested only then.
            if (imageDrawable.setState(getDrawableState())) {
                invalidateDrawable(imageDrawable);
            }
        }
    }

    /**
     * Mutates before setting the filter, for the same reason as applyDrawableAlpha; nothing
     * happens unless hasColorFilter is set.
     */
    public final void applyColorFilter() {
        if (imageDrawable == null) {
            return;
        }
        if (hasColorFilter) {
            this.imageDrawable = imageDrawable.mutate();
            imageDrawable.setColorFilter(colorFilter);
        }
    }


    /**
     * Runs when either tint flag is set; since setImageTint sets both flags, once a tint is
     * applied it is applied again to each later drawable.
     */
    public final void applyTint() {
        if (imageDrawable != null && (hasImageTint || hasImageTintMode)) {
            this.imageDrawable = imageDrawable.mutate();
            setImageTint(imageTintList, imageTintMode);
            // Re-applies the current drawable state so that a stateful tint shows the right colour
            // at once.
            if (imageDrawable.isStateful()) {
                imageDrawable.setState(this.getDrawableState());
            }
        }

    }


    public void updateDrawableVisibility() {
        // The drawable counts as visible only while attached, VISIBLE and holding window focus, so
        // losing focus also hides it and stops a running Animatable.
        setDrawableVisible(attachedToWindow && (currentVisibility == VISIBLE) && hasWindowFocus);
    }


    @NonNull
    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the view to accessibility services as a Button.
        return Button.class.getName();
    }


    /**
     * Constants are numbered consecutively from MATRIX = 0 to CENTER_INSIDE = 9.
     */
    public enum ScaleType {
        MATRIX(0),
        FIT_XY(MATRIX.nativeInt + 1),
        FIT_START(FIT_XY.nativeInt + 1),
        FIT_START_CENTER_NOSCALE(FIT_START.nativeInt + 1),
        FIT_CENTER(FIT_START_CENTER_NOSCALE.nativeInt + 1),
        FIT_END(FIT_CENTER.nativeInt + 1),
        FIT_END_CENTER_NOSCALE(FIT_END.nativeInt + 1),
        CENTER_NOSCALE(FIT_END_CENTER_NOSCALE.nativeInt + 1),
        CENTER_CROP(CENTER_NOSCALE.nativeInt + 1),
        CENTER_INSIDE(CENTER_CROP.nativeInt + 1);
        public final int nativeInt;

        ScaleType(int ni) {
            nativeInt = ni;
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (imageDrawable != null) {
            imageDrawable.jumpToCurrentState();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting the image drawable lets its invalidate and schedule callbacks reach this view.
        return imageDrawable == who || super.verifyDrawable(who);
    }

    /**
     * For the image drawable, checks whether its effective size changed (an animated drawable can
     * change size between frames) and recomputes the matrix before redrawing; other drawables go
     * to TextView.
     */
    @Override
    public void invalidateDrawable(Drawable dr) {
        if (dr != imageDrawable) {
            super.invalidateDrawable(dr);
            return;
        }
        if (dr != null) {
            int[] drawableSize = getDrawableSize(dr);
            final int w = drawableSize[0];
            final int h = drawableSize[1];
            if (w != drawableWidth || h != drawableHeight) {
                drawableWidth = w;
                drawableHeight = h;
                updateMatrix();
            }
        }
        invalidate();
    }

    /**
     * Chooses the override or the intrinsic size separately for each axis. For example,
     * imageDrawableWidth = 48, imageDrawableHeight = 0 and an intrinsic size of 24x32 give [48,
     * 32].
     */
    public final int[] getDrawableSize(Drawable dr) {
        int[] ret = new int[2];
        if (imageDrawableWidth > 0) {
            ret[0] = imageDrawableWidth;
        } else {
            ret[0] = dr.getIntrinsicWidth();
        }
        if (imageDrawableHeight > 0) {
            ret[1] = imageDrawableHeight;
        } else {
            ret[1] = dr.getIntrinsicHeight();
        }
        return ret;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (imageDrawable == null) {
            return;
        }

        // Only zero skips drawing; a -1 size still draws, with the bounds that updateMatrix
        // stretched over the content area.
        if (drawableWidth == 0 || drawableHeight == 0) {
            return; // nothing to draw (empty bounds)
        }

        // Fast path: with no matrix and no left or top padding, the bounds already begin at the
        // content origin.
        if (drawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            imageDrawable.draw(canvas);
        } else {
            // Restoring to the saved count undoes both the padding translation and the matrix,
            // even if drawing added saves.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (drawMatrix != null) {
                canvas.concat(drawMatrix);
            }
            imageDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (this.imageDrawable != null) {
            // Passes the new resolved direction to the drawable through a reflective call, the
            // same way setDrawableInternal does on attach.
            VReflectionUtils.invokeMethod(imageDrawable, "setLayoutDirection", new Class<?>[]{Integer.TYPE}, new Object[]{layoutDirection});
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Aggregated visibility does not change currentVisibility; it only re-checks the combined
        // condition.
        super.onVisibilityAggregated(isVisible);
        updateDrawableVisibility();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        currentVisibility = visibility;
        updateDrawableVisibility();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        updateDrawableVisibility();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        currentVisibility = visibility;
        updateDrawableVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        updateDrawableVisibility();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        updateDrawableVisibility();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Three cases: no extra states returns the normal set; without merging, the extra array
        // replaces the view's states entirely (pressed and focused are lost); with merging, space
        // is reserved for the extras and they are appended.
        if (extraDrawableStates == null) {
            return super.onCreateDrawableState(extraSpace);
        } else if (!mergeExtraStates) {
            return extraDrawableStates;
        }
        return mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + extraDrawableStates.length), extraDrawableStates);
    }

    /**
     * Does nothing when the value is unchanged. Starts or stops an Animatable only if an animation
     * was requested, and forwards visibility with restart false unless in legacy mode.
     */
    public synchronized void setDrawableVisible(boolean visible) {
        if (this.drawableVisible == visible) {
            return;
        }
        this.drawableVisible = visible;
        if (drawableAnimating) {
            if (imageDrawable instanceof Animatable) {
                Animatable dr = (Animatable) imageDrawable;
                if (visible) {
                    dr.start();
                } else {
                    dr.stop();
                }
            }
        }
        if (imageDrawable != null && !legacyDrawableVisibility) {
            imageDrawable.setVisible(visible, false);
        }
    }

    public boolean isDrawableRunning() {
        if (!(imageDrawable instanceof Animatable)) {
            return false;
        }
        Animatable dr = (Animatable) imageDrawable;
        return dr.isRunning();
    }

    /**
     * When the drawable is already running this returns before setting drawableAnimating, so the
     * flag keeps its earlier value.
     */
    public void startDrawableAnimation() {
        if (isDrawableRunning()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        drawableAnimating = true;
        Animatable dr = (Animatable) imageDrawable;
        dr.start();
    }

    public void stopDrawableAnimation() {
        // The flag is cleared first, so even a drawable that is not running will not be restarted
        // by a later visibility change.
        drawableAnimating = false;
        if (!isDrawableRunning()) {
            return;
        }
        if (!(imageDrawable instanceof Animatable)) {
            return;
        }
        Animatable dr = (Animatable) imageDrawable;
        dr.stop();
    }

    /**
     * Marks both tint flags so applyTint re-applies the tint after a drawable swap, then tints the
     * current drawable.
     */
    public void setImageTint(ColorStateList tintList, PorterDuff.Mode mode) {
        hasImageTint = true;
        hasImageTintMode = true;
        VViewUtils.tintDrawableColor(imageDrawable, tintList, mode);
    }

    /**
     * A null drawable is removed at once without clearing the text. Otherwise the drawable is
     * installed at alpha 0 without touching the text, and the drawable fade starts; the original
     * alpha is kept in savedAlpha.
     */
    public void setImageDrawableByAnim(Drawable drawable) {
        if (drawable == null) {
            setImageDrawable(null);
            return;
        }
        savedAlpha = drawable.getAlpha();
        drawable.setAlpha(0);
        setImageDrawableOnly(drawable);
        if (drawableShowListener == null) {
            drawableShowListener = new AlphaAnimator.AlphaAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Passing -1 clears the text and restores the full text colour list once this
                    // fade finishes.
                    updateTextAlphaOf(VImageDrawableButton.this, -1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    updateTextAlphaOf(VImageDrawableButton.this, 1f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float textAlpha = (float) animation.getAnimatedValue("alpha");
                    updateTextAlphaOf(VImageDrawableButton.this, textAlpha);
                }


            };
        }
        if (drawableHideListener == null) {
            drawableHideListener = new AlphaAnimator.AlphaAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setDrawableAlphaOf(VImageDrawableButton.this, 1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // Alpha 0 also starts an Animatable drawable through setDrawableAlpha.
                    setDrawableAlphaOf(VImageDrawableButton.this, 0f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float textAlpha = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlphaOf(VImageDrawableButton.this, textAlpha);
                }
            };
        }
        initAlphaAnimator();
        alphaAnimator.setDrawableListeners(drawableShowListener, drawableHideListener);
        alphaAnimator.startDrawable();

    }

    /**
     * A negative value removes the drawable and gives it back its saved alpha; exactly 0 also
     * starts its animation; other values scale savedAlpha, for example 255 * 0.5 truncates to 127.
     */
    private void setDrawableAlpha(float alpha) {
        if (imageDrawable == null) {
            return;
        }
        if (alpha < 0) {
            stopDrawableAnimation();
            // The reference is kept because setImageDrawable(null) clears imageDrawable; setting
            // alpha afterwards leaves the detached drawable unfaded.
            Drawable drawable = imageDrawable;
            setImageDrawable(null);
            drawable.setAlpha(savedAlpha);
            return;
        }
        if (alpha == 0f) {
            startDrawableAnimation();
        }
        int newAlpha = (int) (savedAlpha * alpha);
        imageDrawable.setAlpha(newAlpha);
    }

    private void setImageDrawableOnly(@Nullable Drawable drawable) {
        // Logs every call at error level with a stack trace.
        VLogUtils.e(TAG, "11112969:setImageDrawableOnly: drawable = " + drawable, new Exception());
        // The same instance is a no-op, so setDrawableInternal normally sees a different drawable.
        if (imageDrawable == drawable) {
            return;
        }
        stopDrawableAnimation();
        int oldWidth = drawableWidth;
        int oldHeight = drawableHeight;
        setDrawableInternal(drawable);
        // Layout is requested only when the effective size changed; a redraw is always requested.
        if (oldWidth != drawableWidth || oldHeight != drawableHeight) {
            requestLayout();
        }
        invalidate();
    }


    public void setImageDrawable(@Nullable Drawable drawable) {
        // setText(null) is empty, so it does not call back into setImageDrawable(null).
        if (drawable != null) {
            setText(null);
        }
        setImageDrawableOnly(drawable);
    }


    /**
     * Detaches the old drawable (callback cleared, scheduled work removed, hidden when attached
     * and not legacy), then attaches the new one. Size is set before tint, filter and alpha, and
     * the matrix is updated last. The apply steps may replace imageDrawable with its mutated
     * instance.
     */
    public final void setDrawableInternal(Drawable drawable) {
        Drawable old = null;
        boolean sameDrawable = false;
        if (imageDrawable != null) {
            sameDrawable = (imageDrawable == drawable);
            old = imageDrawable;
            old.setCallback(null);
            unscheduleDrawable(imageDrawable);
            if (!legacyDrawableVisibility && !sameDrawable && isAttachedToWindow()) {
                imageDrawable.setVisible(false, false);
            }
        }
        imageDrawable = drawable;
        if (imageDrawable != null) {
            imageDrawable.setCallback(this);
            VReflectionUtils.invokeMethod(imageDrawable, "setLayoutDirection", new Class<?>[]{Integer.TYPE}, new Object[]{getLayoutDirection()});
            if (imageDrawable.isStateful()) {
                imageDrawable.setState(getDrawableState());
            }
            if (!sameDrawable || legacyDrawableVisibility) {
                // In legacy mode only the view's own visibility counts; otherwise the view must be
                // attached, its window visible and the view shown. Restart is true for the newly
                // attached drawable.
                imageDrawable.setVisible(legacyDrawableVisibility ?
                                (getVisibility() == View.VISIBLE) : (isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown()),
                        true);
            }

            int[] drawableSize = getDrawableSize(imageDrawable);
            drawableWidth = drawableSize[0];
            drawableHeight = drawableSize[1];
            applyTint();
            applyColorFilter();
            applyDrawableAlpha();
            updateMatrix();

        } else {
            // -1 marks that no drawable is present; onDraw returns earlier, on the null drawable.
            drawableHeight = drawableWidth = -1;
        }
    }

    /**
     * Changing the override recomputes the effective size and matrix, then requests layout and a
     * redraw.
     */
    public void setImageDrawableWidth(int width) {
        if (imageDrawableWidth != width) {
            imageDrawableWidth = width;
            refreshDrawableSize();
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableHeight(int height) {
        if (imageDrawableHeight != height) {
            imageDrawableHeight = height;
            refreshDrawableSize();
            requestLayout();
            invalidate();
        }
    }

    private void refreshDrawableSize() {
        if (imageDrawable == null) {
            return;
        }
        int[] drawableSize = getDrawableSize(imageDrawable);
        drawableWidth = drawableSize[0];
        drawableHeight = drawableSize[1];
        updateMatrix();
    }

    /**
     * The matrix is not recomputed here; the requested layout pass reaches setFrame, which calls
     * updateMatrix.
     */
    public void setScaleType(@NonNull ScaleType scaleType) {
        Objects.requireNonNull(scaleType);
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The text is not set now. The show listener applies pendingAnimText at alpha 0 and fades it
     * in, while the hide listener fades the drawable and removes it at the end.
     */
    public void setTextByAnim(CharSequence text) {
        pendingAnimText = text;
        if (textShowListener == null) {
            textShowListener = new AlphaAnimator.AlphaAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    updateTextAlphaOf(VImageDrawableButton.this, 1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    updateTextAlphaOf(VImageDrawableButton.this, 0f);
                    // setTextInternal bypasses setText, so the drawable is not removed before its
                    // own fade ends.
                    setTextInternalOf(VImageDrawableButton.this, pendingAnimText, TextView.BufferType.NORMAL);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float textAlpha = (float) animation.getAnimatedValue("alpha");
                    updateTextAlphaOf(VImageDrawableButton.this, textAlpha);
                }


            };
        }
        if (textHideListener == null) {
            textHideListener = new AlphaAnimator.AlphaAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {

                    // Negative alpha removes the drawable and restores its saved alpha.
                    setDrawableAlphaOf(VImageDrawableButton.this, -1f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    setDrawableAlphaOf(VImageDrawableButton.this, 1f);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float textAlpha = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlphaOf(VImageDrawableButton.this, textAlpha);
                }


            };
        }
        initAlphaAnimator();
        alphaAnimator.setTextListeners(textShowListener, textHideListener);
        alphaAnimator.startText();

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only non-empty text removes the image; null or empty text leaves the drawable in place.
        if (!TextUtils.isEmpty(text)) {
            setImageDrawable(null);
        }
        setTextInternal(text, type);
    }

    /**
     * Sets text without the image-clearing rule, for use by the fade listeners.
     */
    public final void setTextInternal(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Below 0, clears the text and restores the colour list; at 1 or above, restores the list; in
     * between, shows the default colour with the alpha factor. It calls super.setTextColor so that
     * textColorStates keeps the unfaded list.
     */
    public final void updateTextAlpha(float alpha) {
        int textColor = textColorStates.getDefaultColor();
        if (alpha < 0) {
            setText(null);
            super.setTextColor(textColorStates);
        } else if (alpha >= 1f) {
            super.setTextColor(textColorStates);
        } else {
            super.setTextColor(VViewUtils.colorPlusAlpha(textColor, alpha));
        }

    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        // Records the new visibility and re-checks whether the drawable should be visible.
        super.setVisibility(visibility);
        currentVisibility = visibility;
        updateDrawableVisibility();
    }


    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        // Keeps textColorStates equal to the applied colours so that fades start from and return
        // to them.
        this.textColorStates = getTextColors();
    }

    public void setTextColor(ColorStateList color) {
        super.setTextColor(color);
        this.textColorStates = getTextColors();
    }
}
