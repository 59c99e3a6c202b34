/*
 * A LinearLayout that asks VBlurUtils to place a blur material behind itself, and draws a thin
 * divider strip over its children along the top or bottom edge. The constructor reads blur
 * support, the current uiMode and the XML attributes, then builds the divider paint at alpha 0.
 * Attaching to a window, a uiMode change and setBlurEnabled all call refreshBlurEffect, which
 * takes either the default or the customized blur path. Both paths report their result through a
 * ClearPhoneDatas callback into setBlurApplied, which pushes the material alpha and clear-material
 * tags down the child tree. Each descendant is tagged or skipped according to its own LayoutParams
 * fields, keepBackground and clearInnerChildBackgroundLevel, while blurAlpha and dividerAlpha are
 * stored separately.
 */
package com.torviria.core.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import zalrinix.ClearPhoneDatas;
import zalrinix.ActivityUtils;
import zalrinix.GridIndentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 具有模糊与可调节透明度分割线能力的 LinearLayout。
 *
 * <p>外观控制:</p>
 * <ul>
 *     <li>{@link #setBlurAlpha(float)}: 设置模糊层整体透明度，同时影响分割线 alpha。</li>
 *     <li>{@link #setBlurAlphaAndMaterialAlpha(float)}/{@link #setBlurAlphaWithDivider(float, boolean)}: 同时设置模糊层与材质透明度。</li>
 *     <li>{@link #setDividerAlpha(float)}: 仅调节分割线 alpha。</li>
 *     <li>{@link #setBlurEnabled(boolean)}: 启用或关闭模糊能力。</li>
 *     <li>{@link #setNeedClearAllChildBackground(boolean)}: 控制子 View 背景是否统一清除。</li>
 * </ul>
 *
 * <p>分割线控制:</p>
 * <ul>
 *     <li>{@link #setDividerHeight(int)}: 设置分割线粗细。</li>
 *     <li>{@link #setCustomDividerColor(int)}: 设置自定义分割线颜色。</li>
 *     <li>{@link #setDividerBottom(boolean)}: 控制分割线位于底部。</li>
 * </ul>
 */
public class VBlurLinearLayout extends LinearLayout {
    public Context context;
    public boolean blurEnabled;
    /**
     * Material transparency handed to VBlurUtils and tagged onto children. It starts at 0, so a
     * first setBlurAlpha(0f) hits the equality check and returns without doing anything.
     */
    public float blurAlpha;
    /**
     * Holds the result of the last blur callback; false until setBlurApplied has run.
     */
    public boolean blurApplied;
    public ActivityUtils blurParams;
    /**
     * Passed unchanged to setBlurEffect by blurBackground only; the customized path ignores it, as
     * it does materialNightMode.
     */
    public int materialType = 2;
    public int materialNightMode = 0;
    public boolean applyGlobalTheme;
    /**
     * -1 means no group. setMaterialGroupId stores -1 but skips the VBlurUtils calls for it.
     */
    public int materialGroupId = -1;
    public int blurSource;
    /**
     * Keyed by direct child view, with that child's background at attach time as the value
     * (possibly null); filled in onAttachedToWindow and emptied on both attach and detach.
     */
    public Map childBackgrounds = new HashMap<>();
    /**
     * Compared with the new uiMode in onConfigurationChanged, so divider colors are re-read only
     * when the mode really changes, unless judgeNightModeBySettings forces it.
     */
    public int lastUiMode = -1;
    public int systemBlurSwitch = 0;
    /**
     * When true, shouldBlurChild answers true for every ViewGroup, so material recursion reaches
     * all depths regardless of LayoutParams levels.
     */
    public boolean needClearAllChildBackground = false;
    /**
     * Walked by index by the notifyChildren methods.
     */
    public List materialChildren = new ArrayList<>();

    public Paint dividerPaint; // 分割线画笔
    public int dividerHeight; // 分割线粗细
    /**
     * Resolved from dividerColorRes. It is re-read on a uiMode change so that resource qualifiers
     * for the new mode take effect.
     */
    public int dividerColor;

    /**
     * Resource ids are kept, not just the resolved values, so onConfigurationChanged can resolve
     * the color again.
     */
    public int dividerColorRes;
    public int dividerHeightRes;
    /**
     * Recomputed on every dispatchDraw from the measured size; they hold no state between frames.
     */
    public int drawLeft, drawTop, drawRight, drawBottom; // 绘制分割线的矩形
    public boolean drawDivider; // 是否显示分割线
    public boolean dividerBottom = true; // 分隔线位于底部
    /**
     * A 0..1 multiplier applied to the alpha of the active divider color, not an absolute paint
     * alpha.
     */
    public float dividerAlpha = 0f; // 分割线透明度
    /**
     * 0 is read as "no custom color", so Color.TRANSPARENT cannot be chosen; in that case the
     * default dividerColor drives both color and alpha.
     */
    public int customDividerColor; // 自定义的分割线颜色
    /**
     * Chooses between blurBackgroundCustomized and blurBackground inside refreshBlurEffect.
     */
    public boolean needCustomMaterial = false;
    public boolean useGradientBlur = false;
    public boolean judgeNightModeBySettings = false;

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Blur starts enabled only when the device supports it and the global view-blur switch is
        // on; setBlurEnabled can later override this.
        blurEnabled = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        lastUiMode = context.getResources().getConfiguration().uiMode;
        systemBlurSwitch = VBlurUtils.getSystemBlurSwitchByConfig(this.context);
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout);
        materialGroupId = a.getResourceId(R.styleable.VBlurLinearLayout_vmaterialGroupId, -1);
        // Defaults are -1 for the group id and 0 for the source when the attributes are absent.
        blurSource = a.getInt(R.styleable.VBlurLinearLayout_vblurSource, 0);
        a.recycle();

        // 防止点击事件穿透
        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        blurParams = new ActivityUtils();

        // Must run after context and applyGlobalTheme are assigned, because the divider color
        // lookup reads both.
        initDividerPaint();
    }

    private void initDividerPaint() {
        // 在构造函数中初始化分割线属性
        dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;

        // rom13 resources are the default; a domestic style 15 system swaps in both rom15
        // resources before the global-theme lookup can replace the color id.
        if (VRomVersionUtils.isDomesticStyle15(context)) {
            dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        // The lookup may return a different color id when a global theme is applied; the returned
        // id is kept in dividerColorRes for later re-resolution.
        dividerColorRes = VGlobalThemeUtils.getGlobalIdentifier(context, dividerColorRes, applyGlobalTheme, "vigour_tmbsel_text_color_light", "color", "vivo");
        dividerColor = VResUtils.getColor(context, dividerColorRes);
        dividerHeight = VResUtils.getDimensionPixelSize(context, dividerHeightRes);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);
        // setColor also sets the paint alpha from the color, so setAlpha(0) must follow it. The
        // divider stays invisible until setDividerAlpha raises dividerAlpha above 0, even when
        // drawDivider is true.
        dividerPaint.setAlpha(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so the incoming child's descendants are tagged before the
        // child is attached.
        clearChildMaterialTags(child);
        super.addView(child, index, params);
    }

    public void blurBackground() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + blurEnabled + ",global blur enabled:" + VBlurUtils.getGlobalBlurEnabled() + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        }
        // The gradient flag is copied into blurParams on each call, so setUseGradientBlur only
        // takes effect at the next refresh.
        blurParams.setUseGradientBlur(useGradientBlur);
        // Theme state is re-read here instead of using the cached applyGlobalTheme field. The
        // callback's boolean feeds setBlurApplied, which drives child materials.
        VBlurUtils.setBlurEffect(this, materialType, blurParams, false, blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(context), false, materialNightMode, blurSource, new ClearPhoneDatas() {
            @Override
            public void onResult(boolean b) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VBlurLinearLayout", "blurBackground-result:" + b + ",blurAlpha:" + blurAlpha);
                }
                setBlurApplied(b);
            }
        });
    }

    /** Applies the background blur with the current settings. */
    public void c() {
        // Always takes the default path, even when needCustomMaterial is set; refreshBlurEffect is
        // the call that honors that flag.
        blurBackground();
    }

    public void blurBackgroundCustomized() {
        // Uses getBlurParams(), so a subclass override changes only this path; blurBackground
        // reads the blurParams field directly.
        VBlurUtils.setBlurEffectCustomized(this, getBlurParams(), blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(context), false, blurSource, new ClearPhoneDatas() {
            @Override
            public void onResult(boolean b) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VBlurLinearLayout", "blurBackgroundCustomized-result:" + b + ",blurAlpha:" + blurAlpha);
                }
                setBlurApplied(b);
            }
        });
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the rectangle below lands on top of them.
        super.dispatchDraw(canvas); // 先执行父类绘制

        // 在子View（如TextView）之上绘制分割线
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        if (drawDivider) {
            // 设置绘制区域
            drawLeft = 0;
            drawRight = getMeasuredWidth();
            // Example: measured height 120 and dividerHeight 2 give rows 118 to 120 at the bottom,
            // or rows 0 to 2 when dividerBottom is false.
            if (dividerBottom) {
                drawTop = getMeasuredHeight() - dividerHeight;
                drawBottom = getMeasuredHeight();
            } else {
                drawTop = 0;
                drawBottom = dividerHeight;
            }
            // 绘制分割线
            canvas.drawRect(drawLeft, drawTop, drawRight, drawBottom, dividerPaint);
        }
    }

    /**
     * 子类重写该方法实现自定义的模糊参数
     */
    public ActivityUtils getBlurParams() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "getBlurParams");
        }
        // Returns the shared instance, so changes made through it persist into later blur
        // requests.
        return blurParams;
    }

    /**
     * 跟随当前模糊状态，为子View设置或清除材质
     *
     * @param isSetMaterial 是否设置材质或清除材质
     */
    public final void applyMaterialToChildren(View childView, boolean isSetMaterial) {
        // Only ViewGroups have children to process, so the call on a leaf view returns at once.
        if (!(childView instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) childView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // A kept-background child gets no tags or tint, but its own subtree is still visited
            // below when shouldBlurChild allows.
            if (isKeepBackground(child) == false) {
                // Setting marks the child, clears its material and forces a transparent tint.
                // Clearing marks it false and passes a null tint list, removing the override.
                if (isSetMaterial) {
                    VViewUtils.setTag(child, R.id.tag_child_view_clear_material, true);
                    VBlurUtils.clearMaterial(child);
                } else {
                    VViewUtils.setTag(child, R.id.tag_child_view_clear_material, false);
                }
                VViewUtils.setBackgroundTintList(child, isSetMaterial ? ColorStateList.valueOf(Color.TRANSPARENT) : null);// 跟随父布局设置或者清除材质
                VViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, blurAlpha);// 传递材质透明度
            }

            if (child instanceof ViewGroup) {
                // The recursion depth is bounded by shouldBlurChild, which checks
                // clearInnerChildBackgroundLevel on the nearest VBlur LayoutParams.
                if (shouldBlurChild((ViewGroup) child)) {
                    applyMaterialToChildren(child, isSetMaterial);
                }
            }
        }
    }

    /**
     * 为新加入的子View标记清除材质
     */
    public final void clearChildMaterialTags(View childView) {
        // Unlike applyMaterialToChildren, this only ever sets the tag to true, and it does not
        // descend below kept-background children.
        if (!(childView instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) childView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (isKeepBackground(child) == false) {
                VViewUtils.setTag(child, R.id.tag_child_view_clear_material, true);
                if (child instanceof ViewGroup && shouldBlurChild(child)) {
                    clearChildMaterialTags(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML children this class's LayoutParams, which isKeepBackground and shouldBlurChild
        // look for; with plain params they fall back to the defaults.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + blurEnabled + ",global blur enabled:" + VBlurUtils.isTorviRiaSupportBlur(getContext()) + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        }
        int currentUiMode = newConfig.uiMode;
        // A real uiMode change, or the forced flag, reloads colors and rebuilds the blur; other
        // configuration changes leave both untouched.
        if (currentUiMode != lastUiMode || judgeNightModeBySettings) {
            lastUiMode = currentUiMode;

            // 日夜间模式变化时（或强制动态更新颜色）更新分割线颜色
            dividerColor = VResUtils.getColor(context, dividerColorRes);
            // A custom color, when set, keeps its own RGB; only the default color is replaced with
            // the newly resolved value.
            if (customDividerColor == 0) dividerPaint.setColor(dividerColor);
            // Example: a color alpha of 40 and dividerAlpha 0.5 give a paint alpha of (int) 20.0,
            // which is 20.
            int alpha = Color.alpha(customDividerColor != 0 ? customDividerColor : dividerColor);
            dividerPaint.setAlpha((int) (dividerAlpha * alpha));
            // 配置改变时清除原来的材质
            VBlurUtils.clearMaterial(this);
            refreshBlurEffect();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        childBackgrounds.clear();
        // 保存所有子视图的初始背景
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childBackgrounds.put(childView, childView.getBackground());
        }
        // The blur is requested on every attach, so a layout re-added after detach gets its
        // material again.
        refreshBlurEffect();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        childBackgrounds.clear();
    }

    public boolean isBlurApplied() {
        return blurApplied;
    }

    public final void setBlurApplied(boolean blurApplied) {
        this.blurApplied = blurApplied;
        // On success the layout background becomes transparent so the blur shows through.
        // setBackground routes through the overridden setBackgroundDrawable, which also runs
        // notifyChildrenBackground. On failure the existing background is left alone.
        if (blurApplied) {
            VBlurUtils.setMaterialAlpha(this, blurAlpha);
            notifyChildrenBlurAlpha(blurAlpha);
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // Starting from this layout means direct children are processed, then deeper levels as
        // shouldBlurChild permits.
        applyMaterialToChildren(this, blurApplied);
        notifyChildrenBlurState(blurApplied);
    }

    /**
     * 设置背景颜色后通知子View
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // getBackground() is read after super, which installs or updates the color drawable.
        notifyChildrenBackground(getBackground());
    }

    /**
     * 设置背景Drawable后通知子View
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        notifyChildrenBackground(background);
    }

    /**
     * 通知所有子View，当前的背景有变化
     */
    public final void notifyChildrenBackground(Drawable background) {
        // Visits each materialChildren entry by index; a null entry throws NullPointerException.
        for (int i = 0; i < VCollectionUtils.size(materialChildren); i++) {
            java.util.Objects.requireNonNull(VCollectionUtils.getItem(materialChildren, i));
        }
    }

    public final void notifyChildrenBlurAlpha(float blurAlpha) {
        for (int i = 0; i < VCollectionUtils.size(materialChildren); i++) {
            java.util.Objects.requireNonNull(VCollectionUtils.getItem(materialChildren, i));
        }
    }

    /**
     * 通知所有子View，当前的模糊状态有变化
     */
    public final void notifyChildrenBlurState(boolean blurApplied) {
        for (int i = 0; i < VCollectionUtils.size(materialChildren); i++) {
            java.util.Objects.requireNonNull(VCollectionUtils.getItem(materialChildren, i));
        }
    }

    /**
     * 通知所有子View，当前的分割线透明度有变化
     */
    public final void notifyChildrenDividerAlpha(float dividerAlpha) {
        for (int i = 0; i < VCollectionUtils.size(materialChildren); i++) {
            java.util.Objects.requireNonNull(VCollectionUtils.getItem(materialChildren, i));
        }
    }

    public void setBlurEnabled(boolean enabled) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "setBlurEnabled:" + enabled);
        }
        // Unlike the plain setters such as setMaterial, this refreshes the blur immediately.
        blurEnabled = enabled;
        refreshBlurEffect();
    }

    // 根据blurAlpha透明度更新View模糊效果
    public void setBlurAlpha(float blurAlpha) {
        // Exact float equality: a repeated value skips the material, divider and tag updates.
        if (this.blurAlpha == blurAlpha) return;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "setBlurAlpha:" + blurAlpha);
        }
        this.blurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(this, blurAlpha);
        notifyChildrenBlurAlpha(this.blurAlpha);
        // The divider follows blurAlpha but is clamped there. For example, 1.3 stores blurAlpha
        // 1.3 and dividerAlpha 1.0.
        setDividerAlpha(blurAlpha);

        // Only direct children get the alpha tag here; applyMaterialToChildren also tags deeper
        // levels.
        for (int i = 0; i < getChildCount(); i++) {
            VViewUtils.setTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, this.blurAlpha);// 传递材质透明度
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAlpha) {
        setBlurAlphaWithDivider(blurAlpha, true);
    }

    public void setBlurAlphaWithDivider(float blurAlpha, boolean setSameAlphaDivider) {
        // The divider is updated before the equality check, so it changes even when blurAlpha is
        // unchanged.
        if (setSameAlphaDivider) setDividerAlpha(blurAlpha);

        if (this.blurAlpha == blurAlpha) return;
        this.blurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(this, blurAlpha);
        notifyChildrenBlurAlpha(this.blurAlpha);
        // Reapplies the current group to VBlurUtils after the alpha change; it does nothing while
        // the id is -1.
        setMaterialGroupId(materialGroupId);

        for (int i = 0; i < getChildCount(); i++) {
            VViewUtils.setTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, this.blurAlpha);// 传递材质透明度
        }
    }

    public float getBlurAlpha() {
        return this.blurAlpha;
    }

    /**
     * 根据是否需要自定义材质，设置模糊效果
     */
    public void refreshBlurEffect() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "setBlurEffect-mNeedCustomMaterial:" + needCustomMaterial);
        }
        // The chosen path's callback later calls setBlurApplied with the outcome.
        if (needCustomMaterial) {
            blurBackgroundCustomized();
        } else {
            blurBackground();
        }
    }

    public void setUseGradientBlur(boolean useGradientBlur) {
        // Stored only; blurBackground copies it into blurParams on its next run.
        this.useGradientBlur = useGradientBlur;
    }

    public void setGradientBlurParams(GridIndentListener params) {

    }

    public void setMaterial(int materialType) {
        // Stored only; call refreshBlurEffect or setBlurEnabled for it to take effect.
        this.materialType = materialType;
    }

    public void setMaterialNightMode(int nightMode) {
        this.materialNightMode = nightMode;
    }

    public void setBlurSource(int blurSource) {
        this.blurSource = blurSource;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
        // The field is updated even for -1, so getMaterialGroupId reflects the call.
        if (this.materialGroupId == -1) return;
        VBlurUtils.setMaterialGroupId(this, this.materialGroupId);
        VBlurUtils.setMaterialForceUpdateBg(this, false);
    }

    public int getMaterialGroupId() {
        return materialGroupId;
    }

    public void setNeedClearAllChildBackground(boolean needClearAllChildBackground) {
        this.needClearAllChildBackground = needClearAllChildBackground;
    }

    /**
     * 子View是否是不需要清除背景的
     *
     * @return false：则会为子View设置材质，否则不设置
     */
    public final boolean isKeepBackground(View childView) {
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        // Children with any other LayoutParams type count as not kept and receive material.
        if (layoutParams instanceof LayoutParams) {
            LayoutParams vLayoutParams = (LayoutParams) layoutParams;
            if (vLayoutParams.keepBackground) {
                return true;
            }
        }
        return false;
    }

    public final boolean shouldBlurChild(View childView) {
        if (needClearAllChildBackground) {
            return true;
        }
        // 从当前子视图开始向上查找VBlurLinearLayout.LayoutParams
        LayoutParams vBlurLinearLayoutParams = null;
        // The search starts at the view itself (level 1) and climbs at most five views, stopping
        // at the first VBlur LayoutParams found or when the parent is not a View.
        View currentView = childView;
        int childLevel = -1;
        int maxUpwardSearch = 5; // 限制最多向上查找5层
        for (int i = 1; i <= maxUpwardSearch; i++) {
            ViewGroup.LayoutParams params = currentView.getLayoutParams();
            if (params instanceof LayoutParams) {
                vBlurLinearLayoutParams = (LayoutParams) params;
                childLevel = i;
                break;
            } else {
                ViewParent parent = currentView.getParent();
                if (parent instanceof View) {
                    currentView = (View) parent;
                } else {
                    // 已到达根视图或没有VBlurLinearLayout.LayoutParams
                    break;
                }
            }
        }

        // -1 remains when nothing was found within five levels or the root was reached.
        if (childLevel < 0) {
            // 没有VBlurLinearLayout.LayoutParams，不需要清除
            return false;
        }

        if (!(vBlurLinearLayoutParams instanceof LayoutParams)) {
            // 如果都没找到VBlurLinearLayout.LayoutParams，默认不需要清除
            return false;
        }

        // The level is counted from the view that holds these params, not from this layout.
        int clearInnerChildBackgroundLevel = vBlurLinearLayoutParams.clearInnerChildBackgroundLevel;

        // Example: a grandchild with plain params whose parent carries level 2 is found at i=2, so
        // it returns true; with level 1 it returns false.
        if (clearInnerChildBackgroundLevel == 0) {
            // 等级为0，不需要清除
            return false;
        } else if (clearInnerChildBackgroundLevel < 0) {
            // 小于0，都需要清除
            return true;
        } else {
            // 直接子视图在1级，其下一层在2级，依此类推
            // 等级大于0，小于等于mClearInnerChildBackgroundLevel时才需要清除
            return childLevel <= clearInnerChildBackgroundLevel;
        }
    }

    /**
     * Only the XML constructor reads the two extra fields. Every other constructor, even one
     * copying another instance of this class, leaves keepBackground false and the level 0.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public boolean keepBackground;
        public int clearInnerChildBackgroundLevel;

        @SuppressLint("CustomViewStyleable")
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout_LayoutParams);
            keepBackground = a.getBoolean(R.styleable.VBlurLinearLayout_LayoutParams_vKeepBackground, false);
            // 0 means no inner clearing and a negative value means any depth; see shouldBlurChild.
            clearInnerChildBackgroundLevel = a.getInt(R.styleable.VBlurLinearLayout_LayoutParams_vclearInnerChildBackgroundLevel, 0);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    public void setDividerHeight(int height) {
        // dispatchDraw reads this field directly for the strip's thickness; the paint's stroke
        // width is not updated.
        this.dividerHeight = height;
        requestLayout(); // 高度变化需要重新布局
        invalidate();
    }

    public void setDividerAlpha(float alpha) {
        alpha = Math.min(1.0f, Math.max(alpha, 0.0f));// 1、保证alpha在0~1之间；2、alpha相同时，不再更新
        if (alpha == dividerAlpha) return;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + dividerAlpha);
        }
        dividerAlpha = alpha;
        // Example: a color alpha of 200 and alpha 0.25 give a paint alpha of 50; the cast
        // truncates fractions.
        int dAlpha = Color.alpha(customDividerColor == 0 ? dividerColor : customDividerColor);
        dividerPaint.setAlpha((int) (dAlpha * alpha));
        invalidate();
        notifyChildrenDividerAlpha(dividerAlpha);
    }

    public float getDividerAlpha() {
        return dividerAlpha;
    }

    /**
     * 为true/false，分割线位于卡片底部/顶部
     */
    public void setDividerBottom(boolean dividerBottom) {
        this.dividerBottom = dividerBottom;
        invalidate();
    }

    public void setCustomDividerColor(int color) {
        this.customDividerColor = color;
        // Passing 0 makes the paint fully transparent here, and the default color only returns
        // after a later uiMode refresh, since 0 then counts as unset.
        dividerPaint.setColor(customDividerColor);
        // Example: a color alpha of 128 and dividerAlpha 0.5 give a paint alpha of 64.
        dividerPaint.setAlpha((int) (Color.alpha(customDividerColor) * dividerAlpha));
        invalidate();
    }

    public void setNeedCustomMaterial(boolean flag) {
        // Read only by refreshBlurEffect, so it takes effect at the next refresh.
        this.needCustomMaterial = flag;
    }

    public void setBlurResultCallback(BlurResultCallback blurResultCallback) {
    }

    public interface BlurResultCallback {
    }

    /**
     * 为true时，配置变化即使uiMode未变也刷新颜色
     *
     * @param isJudge 是否强制动态更新
     */
    public void setJudgeNightModeBySettings(boolean isJudge) {
        this.judgeNightModeBySettings = isJudge;
    }
}
