/*
 * A round floating action button built as a FrameLayout of stacked child layers, drawn in the
 * order init adds them. From bottom to top these are an optional VFabShadowView, the fill view,
 * the blur view, the border view, the centred icon and a disabled overlay. init reads the XML
 * attributes and picks one of two shadow paths: when the device style, theme and light-effect
 * checks all pass, a FabButtonHelper renders blur, border lights and an ambient shadow; otherwise
 * the plain shadow view and fill drawable are used. Colours are applied only once the view has a
 * positive size. onSizeChanged sets up the helper effects and calls updateSystemColor, whose
 * callbacks choose fillColor and shadowColor and end in applyColors.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.R;

import themecolor.ThemeColorResolver;

import press.PressHandler;

public class VFabButton extends FrameLayout {
    public int fabSize = 0;
    public int iconSize = 0;
    public int fillColor;
    public int shadowColor;
    /**
     * Ambient shadow level in pixels; updateShadow passes it to setupMaterial, and
     * setFabShadowRadius replaces it.
     */
    public float shadowLimit;
    public float shadowDy;
    public float shadowDx;
    public PressHandler pressHandler;
    public VFabShadowView shadowView;
    public VRoundedCornerDrawable fillDrawable;
    public Context context;
    public View fillView;
    public ImageView iconView;
    public View blurView;
    public View disabledOverlay;
    public View borderView;
    public FabButtonHelper fabButtonHelper;
    /**
     * Colours from the attributes or from setFabFillColor and setFabShadowColor;
     * setViewDefaultColor restores fillColor and shadowColor from these.
     */
    public int defaultFillColor;
    public int defaultShadowColor;
    public boolean applyGlobalTheme;
    /**
     * These initializers run after the FrameLayout constructor returns but before init, so init's
     * helper check can read them. readAttributes overwrites followColor from the attribute.
     */
    public boolean followColor = VThemeIconUtils.getFollowSystemColor();
    public boolean globalBlurEnabled = VBlurUtils.getGlobalBlurEnabled(getContext());
    public boolean lightEffectEnabled = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
    public boolean supportNewAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
    /**
     * Starts true and is one of the conditions init checks before creating the helper.
     */
    public boolean helperEnabled = true;
    /**
     * In readAttributes, any value other than white makes the view clickable.
     */
    public int clickedShadowBackColor;// 点击状态下背景颜色
    /**
     * Defaults to true from the attribute; while set, children never receive touches and
     * onTouchEvent consumes every event it gets. setFabEnabled writes its flag into it.
     */
    public boolean interceptTouch;

    /**
     * Read by the accessibility delegate through getContentDescription. While it is empty, the
     * node exports no description, class name or click action.
     */
    public String contentDescription = "";

    public VFabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 准备自定义属性
     *
     * @param attrs The attribute set.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads through this.context, the context returned by ResMapManager.byRomVer in init, so
        // init must assign it first. If no TypedArray comes back, every field keeps its default,
        // including fabSize 0, which makes all layers zero-sized.
        TypedArray ta = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VFabButton, defStyleAttr, defStyleRes);
        if (ta == null) {
            return;
        }
        try {
            shadowLimit = ta.getDimension(R.styleable.VFabButton_vShadowLimit, VPixelUtils.dp2Px(30));
            shadowDx = ta.getDimension(R.styleable.VFabButton_vShadowDx, 4.0f);
            shadowDy = ta.getDimension(R.styleable.VFabButton_vShadowDy, VPixelUtils.dp2Px(12.0f));
            int defaultColor = this.context.getResources().getColor(ThemeColorResolver.getDefaultColorRes());
            // Under a global theme the theme default colour is kept; otherwise the theme colour
            // for the main button key is looked up, with that default as fallback.
            if (!applyGlobalTheme) {
                defaultColor = VThemeIconUtils.getThemeColor(this.context, "torviria.button.main_color", defaultColor);
            }
            fillColor = ta.getColor(R.styleable.VFabButton_vFabFillColor, defaultColor);
            shadowColor = ta.getColor(R.styleable.VFabButton_vShadowColor, defaultColor);
            // Kept so setViewDefaultColor can restore the attribute colours after a dynamic system
            // colour was applied.
            defaultFillColor = fillColor;
            defaultShadowColor = shadowColor;
            clickedShadowBackColor = ta.getColor(R.styleable.VFabButton_vShadowBackColorClicked, Color.WHITE);
            interceptTouch = ta.getBoolean(R.styleable.VFabButton_vShadowIsIntercept, true);
            fabSize = (int) ta.getDimension(R.styleable.VFabButton_vFabSize, VPixelUtils.dp2Px(46));
            // -1 means no fixed icon size; ensureIconView then wraps content.
            iconSize = (int) ta.getDimension(R.styleable.VFabButton_vFabIconSize, -1);
            icon = ta.getDrawable(R.styleable.VFabButton_vFabIcon);
            followColor = ta.getBoolean(R.styleable.VFabButton_vFollowColor, VThemeIconUtils.getFollowSystemColor());
            if (clickedShadowBackColor != Color.WHITE) {
                this.setClickable(true);
            }
            if (ta.hasValue(R.styleable.VFabButton_android_contentDescription)) {
                contentDescription = ta.getString(R.styleable.VFabButton_android_contentDescription);
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * 设置 填充填充层
     */
    public final void ensureFillView() {
        // Created once. The plain path attaches fillDrawable to it in applyColors or
        // setFabFillColor, and the helper path applies the blur material to it instead.
        if (fillView == null) {
            fillView = new View(getContext());
            fillView.setId(View.generateViewId());
            fillView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
            addView(fillView, layoutParams);
        }
    }

    /**
     * 设置 模糊层
     */
    public final void ensureBlurView() {
        // On the helper path this is the target of setupShadow and applyCustomizedMaterial; on the
        // other path it stays an empty fabSize square.
        if (blurView == null) {
            blurView = new View(getContext());
            blurView.setId(View.generateViewId());
            blurView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
            addView(blurView, layoutParams);
        }
    }

    /**
     * 禁用时的遮罩
     */
    public final void ensureDisabledOverlay() {
        // A white circle at 30% alpha, hidden until setFabEnabled(false). init adds it last, so it
        // draws over the icon and every other layer.
        if (disabledOverlay == null) {
            VRoundedCornerDrawable drawable = new VRoundedCornerDrawable();
            drawable.setCornerRadius((float) (fabSize) / 2);
            drawable.setSize(fabSize, fabSize);
            drawable.setColor(Color.parseColor("#ffffff"));
            disabledOverlay = new View(getContext());
            disabledOverlay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            disabledOverlay.setBackground(drawable);
            disabledOverlay.setAlpha(0.3f);
            disabledOverlay.setVisibility(GONE);
            LayoutParams overlayParams = new LayoutParams(fabSize, fabSize);
            addView(disabledOverlay, overlayParams);
        }
    }

    public FabButtonHelper getAbsFabButtonHelper() {
        return fabButtonHelper;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * 创建填充 drawable
     */
    public final void ensureFillDrawable() {
        // A circle of radius fabSize/2 in fillColor. init creates it before the views because
        // applyColors, setFabFillColor and the helper fallback all dereference it.
        if (fillDrawable == null) {
            fillDrawable = new VRoundedCornerDrawable();
            fillDrawable.setCornerRadius((float) (fabSize) / 2);
            fillDrawable.setSize(fabSize, fabSize);
            fillDrawable.setColor(fillColor);
        }
    }

    /**
     * 设置 阴影层
     */
    public final void ensureShadowView() {
        // Created only when init does not use the helper, so on that path applyColors can call
        // shadowView without a null check. It is added first, so it sits below the fill.
        if (shadowView == null) {
            shadowView = new VFabShadowView(context);
            shadowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
            addView(shadowView, layoutParams);
        }
    }

    public Drawable icon;

    /**
     * 设置 图标的布局
     */
    public final void ensureIconView() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams layoutParams;
            // Only the fixed-size branch applies the icon read from attributes; with -1 the image
            // stays empty until setIcon is called.
            if (iconSize == -1) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new LayoutParams(iconSize, iconSize);
                setIcon(icon);
            }
            layoutParams.gravity = Gravity.CENTER;
            addView(iconView, layoutParams);
        }
    }

    /**
     * 设置 边框层
     */
    public final void ensureBorderView() {
        if (borderView == null) {
            borderView = new View(getContext());
            borderView.setId(View.generateViewId());
            borderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
            addView(borderView, layoutParams);
        }
    }

    /**
     * 适配辅助功能，设置点击事件
     */
    public void setupAccessibility() {
        // Makes the frame itself the accessible node, while every child layer was marked not
        // important.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // 为自身设置点击事件
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // The text comes from the contentDescription field set from the attribute, not
                // from View.getContentDescription. Only when it is non-empty does the node get it,
                // the Button class name and a click action, so accessibility services announce the
                // view as a button.
                if (!TextUtils.isEmpty(getContentDescription(VFabButton.this))) {
                    info.setContentDescription(getContentDescription(VFabButton.this));
                    info.setClassName(Button.class.getName());
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * Static and shared by every instance. It scales both FabButtonHelper's ambient-light radius
     * and VFabShadowView's blur radius, so changing it affects all buttons.
     */
    public static float shadowScale = 0.7f;

    public final void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // applyGlobalTheme is read first because readAttributes uses it to choose the default
        // colour, and this.context is set before readAttributes reads through it.
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        this.context = ResMapManager.byRomVer(context);

        pressHandler = new PressHandler();
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        // 满足光效条件时使用 helper，否则使用阴影层
        if (VRomVersionUtils.isDomesticStyle16(context) && !applyGlobalTheme
                && helperEnabled && lightEffectEnabled && supportNewAmbientLight) {
            fabButtonHelper = new FabButtonHelper(this.context, lightEffectEnabled);
        } else {
            ensureShadowView();
        }
        // The call order sets the z-order: fill, blur, border, icon and overlay stack in this
        // sequence above any shadow view.
        ensureFillDrawable();
        ensureFillView();
        ensureBlurView();
        ensureBorderView();
        ensureIconView();
        ensureDisabledOverlay();
        setupAccessibility();
    }

    /**
     * 自身与父布局不裁剪
     */
    public final void clipParents() {
        // Called on every layout so shadows drawn beyond the button's bounds are not cut off by
        // this view or its direct parent; ancestors higher up are left as they are.
        setClipToPadding(false);
        setClipChildren(false);

        ViewParent parentView = getParent();
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).setClipToPadding(false);
            ((ViewGroup) parentView).setClipChildren(false);
        }
    }

    public void updateBackgroundBlur() {
        // The background is cleared first so a fillDrawable left from an earlier fallback does not
        // show under the blur material. fabButtonHelper is dereferenced without a check, so
        // callers must have tested it.
        if (fillView.getBackground() != null) {
            fillView.setBackground(null);
        }
        fabButtonHelper.applyBackgroundBlur(fillView, fillColor, fabSize, fillDrawable);
    }

    /**
     * 更新阴影大小与偏移
     */
    public void updateMaterialShadow(float mRadius, float level, float dx, float dy, float scale) {
        // The size is fabSize * scale * mRadius / 2; for example fabSize 138, scale 0.7 and
        // mRadius 1 give 48.3 px. level, dx and dy are given in dp and converted, and dx is passed
        // before dy.
        if (fabButtonHelper != null) {
            fabButtonHelper.updateShadowSize(this, fabSize * scale * mRadius / 2, VPixelUtils.dp2Px(level), fabSize, VPixelUtils.dp2Px(dx), VPixelUtils.dp2Px(dy));
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While interceptTouch is set, children get no touch events and they all go to
        // onTouchEvent.
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        clipParents();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because the helper's ambient-light centre reads this view's
        // width. Each positive resize builds new effect chains and then reapplies colours, which
        // also rebuilds the ambient shadow through applyColors.
        if (w > 0 && h > 0) {
            if (fabButtonHelper != null) {
                fabButtonHelper.setupBackgroundBlur(fillView);
                fabButtonHelper.applyPressedBlur(fillView);
                fabButtonHelper.setupShadow(blurView);
                fabButtonHelper.applyCustomizedMaterial(blurView);
            }
            updateSystemColor();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button returns false without running any press animation.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                Rect fillViewHitRect = new Rect();
                fillView.getHitRect(fillViewHitRect);
                // The hit test uses fillView's rectangle, not the whole frame, so a down outside
                // the fill is refused. Returning false for ACTION_DOWN means the rest of that
                // gesture is not delivered here.
                if (!fillViewHitRect.contains((int) x, (int) y)) {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("vbutton_6.0.1.3", "touch point not on view");
                    }
                    return false;
                }
                pressHandler.animateDown(this);
                break;

            case MotionEvent.ACTION_UP:
                // UP, CANCEL and OUTSIDE all release the press animation, so an interrupted
                // gesture does not leave the button pressed.
                pressHandler.animateUp(this);
                break;

            case MotionEvent.ACTION_CANCEL:
                pressHandler.animateUp(this);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                pressHandler.animateUp(this);
                break;
        }
        // With interceptTouch set, the event is consumed here without passing through
        // View.onTouchEvent.
        if (interceptTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 更新阴影
     */
    public final void updateShadow() {
        // Passes shadowDy as the y offset and shadowDx as the x offset; callers must have checked
        // that the helper exists.
        fabButtonHelper.setupMaterial(this, shadowLimit, shadowColor, fabSize, shadowDy, shadowDx);
    }

    public final void updateSystemColor() {
        // Each callback sets fillColor and shadowColor for one colour source and then applies both
        // through refreshColors.
        VThemeIconUtils.setSystemColorOS4(context, followColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_6.0.1.3", "fabButton setMyDynamicColor");
                }
                fillColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                shadowColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                refreshColors(VFabButton.this);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_6.0.1.3", "fabButton setMyDynamicColorNightMode");
                }
                fillColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                shadowColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                refreshColors(VFabButton.this);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] rgb) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_6.0.1.3", "fabButton setSystemColorByDayModeRom14");
                }
                // Both colours take the third entry of the supplied array.
                fillColor = shadowColor = rgb[2];
                refreshColors(VFabButton.this);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] rgb) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_6.0.1.3", "fabButton setSystemColorNightModeRom14");
                }
                // The night variant blends that same third entry with white.
                fillColor = VThemeIconUtils.overlayColorWhite(rgb[2]);
                shadowColor = VThemeIconUtils.overlayColorWhite(rgb[2]);
                refreshColors(VFabButton.this);
            }

            @Override
            public void setViewDefaultColor() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_6.0.1.3", "fabButton setViewDefaultColor");
                }
                // Falls back to the colours saved from attributes or from the last explicit setter
                // call.
                fillColor = defaultFillColor;
                shadowColor = defaultShadowColor;
                refreshColors(VFabButton.this);
            }
        }, 0);
    }

    /**
     * 更新颜色
     */
    public final void applyColors() {
        // On the helper path this rebuilds the ambient shadow in the current colour and then
        // recolours the blur. On the plain path it shows fillDrawable and recolours the shadow
        // view.
        fillDrawable.setColor(fillColor);
        if (fabButtonHelper != null) {
            updateShadow();
            updateBackgroundBlur();
        } else {
            fillView.setBackground(fillDrawable);
            shadowView.setShadowColor(shadowColor);
        }
    }

    /*
     **填充色
     */
    public void setFabFillColor(int fillColor) {
        // Unchanged colours are ignored. The new colour also becomes the default, so a later
        // setViewDefaultColor keeps it instead of the attribute colour. On the helper path only
        // the blur is updated here, not the ambient shadow.
        if (this.fillColor != fillColor) {
            VLogUtils.d("vbutton_6.0.1.3", "setFabFillColor:" + Integer.toHexString(fillColor));
            this.fillColor = fillColor;
            defaultFillColor = fillColor;
            fillDrawable.setColor(fillColor);
            if (fabButtonHelper != null) {
                updateBackgroundBlur();
            } else {
                fillView.setBackground(fillDrawable);
            }
        }
    }

    /*
     **阴影半径
     */
    public void setFabShadowRadius(float mLimit) {
        // Only the helper path has an adjustable radius. mLimit is in dp, and the converted value
        // is stored so later updateShadow calls reuse it.
        if (fabButtonHelper != null) {
            shadowLimit = VPixelUtils.dp2Px(mLimit);
            fabButtonHelper.updateShadowRadius(this, (float) (shadowLimit));
            invalidate();
        }
    }

    public void setFabShadowShow(boolean enabled) {
        if (fabButtonHelper != null) {
            fabButtonHelper.setShadowEnabled(this, enabled);
        }
    }

    public void setFabInnerShadowShow(boolean enabled) {
        if (fabButtonHelper != null) {
            fabButtonHelper.setInnerShadow(enabled);
        }
    }

    public void setFabBorderHLShow(boolean enabled) {
        if (fabButtonHelper != null) {
            fabButtonHelper.setBorderHighlight(enabled);
        }
    }

    public void setFabShadowColor(int shadowColor) {
        // Unchanged colours are ignored; the new colour also becomes the default restored by
        // setViewDefaultColor.
        if (this.shadowColor != shadowColor) {
            this.shadowColor = shadowColor;
            defaultShadowColor = shadowColor;
            if (fabButtonHelper != null) {
                updateShadow();
            } else if (shadowView != null) {
                shadowView.setShadowColor(shadowColor);
            }
        }
    }

    // 监听器
    public void setOnFabClickListener(FabButtonHelper.FabClickListener listener) {

    }

    /*
     *是否跟随系统颜色
     */
    public void setFollowColor(boolean follow) {
        // Re-runs the system colour lookup only when the flag actually changes.
        if (followColor != follow) {
            followColor = follow;
            updateSystemColor();
        }
    }

    /*
     * 设置图标
     */
    public void setIcon(Drawable drawable) {
        // Does nothing before ensureIconView has run; a null drawable hides the icon.
        if (iconView != null) {
            if (drawable == null) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * A static bridge used by the anonymous colour callbacks in updateSystemColor.
     */
    public static void refreshColors(VFabButton button) {
        button.applyColors();
    }

    public static String getContentDescription(VFabButton button) {
        return button.contentDescription;
    }

    public void setFabEnabled(boolean enabled) {
        this.setEnabled(enabled);
        if (disabledOverlay != null) {
            // Disabling shows the overlay and also clears interceptTouch, so children may receive
            // touches again; enabling turns interception back on.
            disabledOverlay.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
        setInterceptTouchEvent(enabled);
    }

    /*
     *是否拦截触摸事件
     */
    public void setInterceptTouchEvent(boolean isintercept) {
        this.interceptTouch = isintercept;
    }

    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here; the four-argument FrameLayout constructor needs API level 21 or
     * higher.
     */
    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        init(context, attrs, defStyleAttr, defStyle);
    }


}
