/*
 * Lays out children like a RelativeLayout while asking VBlurUtils to put a blur material behind
 * itself, and draws a thin divider strip along its bottom or top edge. Attaching to a window
 * records each direct child's background and calls blurBackground. That request answers through
 * onResult, which stores blurResult; on success it applies the alpha and group id and clears the
 * view's own background, and in either case it walks the children to set their tints. The divider
 * paint is built once by initDivider, placed in onMeasure and drawn after the children in
 * dispatchDraw, and its alpha follows the blur alpha through setDividerAlpha. A uiMode change
 * recolours the divider and reruns the blur.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torviria.core.R;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import zalrinix.ClearPhoneDatas;
import zalrinix.ActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/* 支持模糊的自定义RelativeLayout */
public class VBlurRelativeLayout extends RelativeLayout {
    public Context context;
    /**
     * Level handed to VBlurUtils.setBlurEffect; setMaterial only stores it, so a new value takes
     * effect on the next blurBackground (attach, uiMode change or setBlurEnabled).
     */
    public int material = 2;
    public int materialNightMode = 0;
    public float blurAlpha;

    /**
     * Read from blurShareGroupId with -1 as default; -1 makes onResult skip
     * setMaterialForceUpdateBg and setMaterialGroupId.
     */
    public int materialGroupId;

    /**
     * Maps each direct child to the background it had at attach time; rebuilt on every attach and
     * emptied on detach.
     */
    public Map childBackgrounds = new HashMap();
    /**
     * Last seen configuration uiMode, compared in onConfigurationChanged so only a real change
     * recolours and reblurs.
     */
    public int uiMode = -1;
    /**
     * Starts true only when both the platform check and the global view-blur switch allow it;
     * setBlurEnabled can override it either way.
     */
    public boolean blurEnabled;
    /**
     * Last value delivered to onResult; addView also uses it to treat views added later the same
     * way.
     */
    public boolean blurResult;

    /**
     * When true, applyMaterialToChildren recurses into nested ViewGroups; otherwise only the
     * children of the walked group are touched.
     */
    public boolean needClearAllChildBackground = false;
    public boolean applyGlobalTheme;
    /**
     * A non-zero value overrides dividerColor; 0 is treated as unset.
     */
    public int customDividerColor;
    public int dividerColor;
    public int dividerColorRes;
    public int dividerHeight;
    public int dividerHeightRes;
    public boolean dividerAtBottom = true;
    public boolean drawDivider;
    /**
     * Fraction from 0 to 1 of the colour's own alpha; for example 0.5 on a colour with alpha 255
     * gives paint alpha 127.
     */
    public float dividerAlpha = 0.0f;
    /**
     * Divider rectangle in view coordinates, recomputed on each measure.
     */
    public int dividerTop;
    public int dividerLeft;
    public int dividerRight;
    public int dividerBottomEdge;
    public Paint dividerPaint;
    public ActivityUtils blurParams;
    public int blurSource = 1;

    /**
     * Copy-on-write, so iterating in notifyBlurAlphaChanged is not disturbed if listeners are
     * added or removed meanwhile.
     */
    public final List<OnBlurAlphaChangedListener> blurAlphaListeners = new CopyOnWriteArrayList<>();

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        blurEnabled = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        uiMode = context.getResources().getConfiguration().uiMode;
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout, defStyleAttr, 0);
        materialGroupId = a.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, -1);
        a.recycle();
        blurParams = new ActivityUtils();
        // Runs last because it reads context and applyGlobalTheme, which are set above.
        initDivider();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so the map only holds the current direct children.
        childBackgrounds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childBackgrounds.put(childView, childView.getBackground());
        }
        blurBackground();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dividerLeft = 0;
        dividerRight = getMeasuredWidth();
        // With a measured height of 200 and dividerHeight 2, a bottom divider spans y 198 to 200,
        // while a top one spans 0 to 2.
        if (dividerAtBottom) {
            dividerTop = getMeasuredHeight() - dividerHeight;
            dividerBottomEdge = getMeasuredHeight();
        } else {
            dividerTop = 0;
            dividerBottomEdge = dividerTop + dividerHeight;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the divider is painted on top of them.
        super.dispatchDraw(canvas);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        if (drawDivider) {
            canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottomEdge, dividerPaint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childBackgrounds.clear();
        blurAlphaListeners.clear();
    }

    public interface OnBlurAlphaChangedListener {
    }

    /**
     * 【中文】
     * 设置模糊的透明度改变的回调
     */
    public void addOnBlurAlphaChangedListener(OnBlurAlphaChangedListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener is held at most once.
        if (!blurAlphaListeners.contains(listener)) {
            blurAlphaListeners.add(listener);
        }
    }

    /**
     * 【中文】
     * 移除模糊的透明度改变的回调
     */
    public void removeOnBlurAlphaChangedListener(OnBlurAlphaChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (blurAlphaListeners.contains(listener)) {
            blurAlphaListeners.remove(listener);
        }
    }

    /**
     * 【中文】
     * 遍历模糊的透明度改变的监听，逐个交给库中的辅助方法
     */
    public final void notifyBlurAlphaChanged(final float alpha) {
        for (OnBlurAlphaChangedListener listener : blurAlphaListeners) {
            java.util.Objects.requireNonNull(listener);
        }
    }

    /**
     * Stores the alpha, optionally drives the divider alpha with the same value, notifies
     * listeners, and tags every direct child with the value.
     */
    public void updateBlurAlpha(float alpha, boolean updateMaterial) {
        blurAlpha = alpha;
        if (updateMaterial) {
            setDividerAlpha(alpha);
        }
        notifyBlurAlphaChanged(alpha);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            VViewUtils.setTag(childView, R.id.tag_child_view_material_blur_alpha, blurAlpha);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogUtils.d("VBlurRelativeLayoutBase", "onConfigurationChanged");
        if (newConfig.uiMode != uiMode) {
            uiMode = newConfig.uiMode;
            // Re-reads the colour resource under the new configuration; a non-zero custom colour
            // still wins.
            dividerColor = VResUtils.getColor(context, dividerColorRes);
            int color = customDividerColor != 0 ? customDividerColor : dividerColor;
            int alpha = Color.alpha(color);
            dividerPaint.setColor(color);
            // Keeps the current fraction; for example dividerAlpha 0.5 on a colour with alpha 200
            // gives 100.
            dividerPaint.setAlpha((int) (dividerAlpha * alpha));
            // The old material is cleared before a new one is requested.
            VBlurUtils.clearMaterial(this);
            blurBackground();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns the subclass so children inflated from XML carry blurEffect.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Per-child layout information, read from the VBlurRelativeLayout_Layout attributes.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {
        // view上的模糊效果设置，值为1时忽略模糊
        public int blurEffect;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout_Layout);
            // Defaults to 0, so children without the attribute take part in the tint handling.
            blurEffect = a.getInt(R.styleable.VBlurRelativeLayout_Layout_layout_os50_blur_effect, 0);
            a.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 添加View前，先按当前模糊结果处理其子view
        applyMaterialToChildren(child, blurResult);
        // Only the new child's own children are processed, because applyMaterialToChildren walks a
        // group's children and not the group itself.
        super.addView(child, index, params);
    }

    /**
     * 【中文】
     * 获取模糊的透明度
     */
    public float getBlurAlpha() {
        return blurAlpha;
    }


    public ActivityUtils getBlurParams() {
        return this.blurParams;
    }

    public boolean getBlurResult() {
        return blurResult;
    }

    public final void initDivider() {
        dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        // From version 15.0 both the colour and the height switch to the rom15_0 resources.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
            dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        // When applyGlobalTheme is set, the colour resource may be replaced by a global-theme
        // identifier.
        dividerColorRes = VGlobalThemeUtils.getGlobalIdentifier(context, dividerColorRes, applyGlobalTheme, "vigour_tmbsel_text_color_light", "color", "vivo");
        dividerColor = VResUtils.getColor(context, dividerColorRes);
        dividerHeight = VResUtils.getDimensionPixelSize(context, dividerHeightRes);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);
        // The divider starts invisible until setDividerAlpha raises it.
        dividerPaint.setAlpha(0);
    }


    public void blurBackground() {
        VLogUtils.d("VBlurRelativeLayoutBase", "BlurRelativeLayout-blurBackground-blurEnabled:" + blurEnabled + ",global blur enabled:" + VBlurUtils.isTorviRiaSupportBlur(getContext()) + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        // The result arrives through onResult, possibly later, so everything that depends on
        // success happens inside the callback.
        VBlurUtils.setBlurEffect(this, material, blurParams, false, blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(context), false, materialNightMode, blurSource, new ClearPhoneDatas() {
            @Override
            public void onResult(boolean result) {
                blurResult = result;
                VLogUtils.d("VBlurRelativeLayoutBase", "blurBackground-result:" + result);
                if (result) {
                    VBlurUtils.setMaterialAlpha(VBlurRelativeLayout.this, getBlurAlphaOf(VBlurRelativeLayout.this));
                    if (getMaterialGroupIdOf(VBlurRelativeLayout.this) != -1) {
                        VBlurUtils.setMaterialForceUpdateBg(VBlurRelativeLayout.this, false);
                        VBlurUtils.setMaterialGroupId(VBlurRelativeLayout.this, getMaterialGroupIdOf(VBlurRelativeLayout.this));
                    }
                }
                if (result) {
                    // The background becomes transparent only after success, so the blur shows
                    // through; on failure the existing background stays.
                    VBlurRelativeLayout.this.setBackground(new ColorDrawable(0));
                }
                // Runs for both outcomes: true clears child materials and sets transparent tints,
                // false removes the tints.
                setChildrenMaterial(VBlurRelativeLayout.this, VBlurRelativeLayout.this, result);
            }
        });
    }

    public static int getMaterialGroupIdOf(VBlurRelativeLayout v) {
        return v.materialGroupId;
    }

    public static float getBlurAlphaOf(VBlurRelativeLayout v) {
        return v.blurAlpha;
    }

    public static boolean setBlurResult(VBlurRelativeLayout v, boolean blurResult) {
        return v.blurResult = blurResult;
    }

    public static void setChildrenMaterial(VBlurRelativeLayout v, View view, boolean isDark) {
        v.applyMaterialToChildren(view, isDark);
    }

    public final void applyMaterialToChildren(View view, boolean isDark) {
        // A non-ViewGroup has no children, so nothing is done.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup vg = (ViewGroup) view;

        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);

            // isDark carries the blur result here; on success each child is tagged and its
            // material cleared.
            if (isDark) {
                VViewUtils.setTag(child, R.id.tag_child_view_clear_material, true);
                VBlurUtils.clearMaterial(child);
            }
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams ? (LayoutParams) child.getLayoutParams() : null;
            // A child whose LayoutParams say blurEffect 1 keeps its tint; any other child gets a
            // transparent tint on success or has its tint removed otherwise.
            if (lp == null || lp.blurEffect != 1) {
                VViewUtils.setBackgroundTintList(child, isDark ? ColorStateList.valueOf(0) : null);
            } else {
                VLogUtils.d("VBlurRelativeLayoutBase", "child: " + child + " ignore blur");
            }

            VViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, blurAlpha);

            // Recurses only when needClearAllChildBackground is set.
            if (needClearAllChildBackground && child instanceof ViewGroup) {
                applyMaterialToChildren(vg.getChildAt(i), isDark);
            }
        }
    }

    public void setCustomDividerColor(int color) {
        customDividerColor = color;
        dividerPaint.setColor(customDividerColor);
        // Applies the current divider fraction to the new colour's own alpha.
        dividerPaint.setAlpha((int) (Color.alpha(customDividerColor) * dividerAlpha));
        invalidate();
    }

    public void setDividerAlpha(float alpha) {
        // Clamped to 0 to 1; for example 1.4 becomes 1.0 and -0.2 becomes 0.
        alpha = Math.min(1.0f, Math.max(alpha, 0.0f));
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurRelativeLayoutBase", "setDividerAlpha-" + "alpha: " + alpha + ",mDividerAlpha:" + dividerAlpha);
        }
        // An unchanged value returns early and skips the repaint.
        if (alpha == dividerAlpha) {
            return;
        }
        dividerAlpha = alpha;
        int color = customDividerColor != 0 ? customDividerColor : dividerColor;
        int maxAlpha = Color.alpha(color);
        dividerPaint.setAlpha((int) (alpha * maxAlpha));
        invalidate();
    }

    public void setDividerBottom(boolean b) {
        dividerAtBottom = b;
        // requestLayout is needed because onMeasure computes the divider rectangle.
        requestLayout();
        invalidate();
    }

    public void setDividerHeight(int dividerHeight) {
        // The rectangle picks up the new height on the next measure.
        this.dividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    /**
     * 【中文】
     * 设置是否启用模糊
     *
     * @param blurEnabled
     */
    public void setBlurEnabled(boolean blurEnabled) {
        VLogUtils.d("VBlurRelativeLayoutBase", "setBlurEnabled:" + blurEnabled);
        this.blurEnabled = blurEnabled;
        // Reapplies blur at once, unlike setMaterial, setMaterialNightMode, setMaterialGroupId and
        // setBlurSource, which only store values for the next blurBackground.
        blurBackground();
    }

    /**
     * 【中文】
     * 设置层级
     *
     * @param level 层级
     */
    public void setMaterial(int level) {
        material = level;
    }

    /**
     * 【中文】
     * 设置夜间模式
     *
     */
    public void setMaterialNightMode(int materialNightMode) {
        this.materialNightMode = materialNightMode;
    }

    /**
     * 【中文】
     * 透明度
     *
     * @param blurAlpha
     */
    public void setBlurAlpha(float blurAlpha) {
        // Also drives the divider alpha, because updateMaterial is true.
        updateBlurAlpha(blurAlpha, true);
    }

    /**
     * 【中文】
     * 设置当前 group id
     *
     * @param groupId 值为-1时不设置group id
     */
    public void setMaterialGroupId(int groupId) {
        materialGroupId = groupId;
    }

    /**
     * 【中文】
     * 设置blurView 是否需要清空内部所有子view的背景,默认false,仅清空子view的背景,
     * true:清空所有子view的绑定的背景
     *
     * @param e
     */
    public void setNeedClearAllChildBackground(boolean e) {
        needClearAllChildBackground = e;
    }

    /**
     * 【中文】
     * 设置模糊来源
     */
    public void setBlurSource(int blurSource) {
        this.blurSource = blurSource;
    }
}
