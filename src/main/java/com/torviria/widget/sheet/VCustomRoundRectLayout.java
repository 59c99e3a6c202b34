/*
 * Draws a rounded panel with a blur effect and a shadow: a LinearLayout that works out a corner
 * radius, feeds it to blur clipping, applies the blur with a themed color fallback, and sets its
 * elevation. updateCornerRadius runs in the constructor, on configuration change and from
 * setFollowSystemRadius, and pushes the radius to VBlurUtils only when it differs from
 * currentRadius. Most setters only store a field, so they take effect in applyBlurEffect only if
 * called before it. When blur fails, applyBackground either runs the VThemeIconUtils color
 * callbacks below or restores backgroundDrawable.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import zalrinix.ActivityUtils;
import zalrinix.BlurResultListener;
import zalrinix.CornerRadii;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import gridcontainer.ResponsiveState;
import gridcontainer.ResponsiveUtils;

import sheet.RomVersionChecker;

import java.lang.reflect.Method;

/**
 * applyBackground passes this layout to VThemeIconUtils.setSystemColorOS4 as the receiver. Every
 * color callback implemented here ends in setBackgroundColor, with setViewDefaultColor choosing
 * between the card and plain colors.
 */
public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * When non-null, getBlurParams returns this object as it is, so the corner, blur type and
     * content type fields are then ignored.
     */
    public ActivityUtils mActivityUtils;
    public boolean shadowEffect = true;
    public boolean followSystemRadius = true;
    public boolean followSystemColor = true;
    /**
     * Radius last pushed to the blur. It starts at 0, so if the first computed radius is 0,
     * updateCornerRadius returns early without any VBlurUtils call.
     */
    public int currentRadius;
    /**
     * This field has no initializer, so a value that setBackground stores while the superclass
     * constructor runs is kept; applyBackground restores it when followSystemColor is false.
     */
    public Drawable backgroundDrawable;

    public int defaultMinHeight = VResUtils.dp2Px(150);
    public ResponsiveState mResponsiveState;

    public boolean blurEnable = true;
    public boolean blurWindow = false;
    public boolean blurAutoClipToOutline = false;
    public boolean blurNightModeSet = false;
    public boolean blurNightMode = false;
    public boolean blurContentTypeSet = false;
    public int blurContentType = 0;
    public int blurType = 0;
    /**
     * -1 means no override. When set, blurRadius takes precedence over every other corner value in
     * updateCornerRadius, getBlurParams and applyBlurAutoClip.
     */
    public int blurRadius = -1;
    /**
     * -1 makes updateCornerRadius compute the radius from the ROM version and the system fillet
     * level; any other value is used unchanged.
     */
    public int cornerRadius = -1;
    public boolean mIsGlobalOverlayEnable = false;
    public boolean mNeedRefresh = false;

    /**
     * Last laid-out size, starting at 0 by 0; onLayout compares against it so applyElevation runs
     * only when the size changes.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    public boolean mBackgroundCardStyle = false;

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Here cornerRadius is still -1 and blurWindow false, so the constructor computes the radius
     * from the system. When that radius is not 0, the last blur call sets a corner radius of 0.
     */
    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mResponsiveState = ResponsiveUtils.getResponsiveState(context);
        mIsGlobalOverlayEnable = VGlobalThemeUtils.isApplyGlobalTheme(context);

        updateCornerRadius();

        setMinimumHeight(defaultMinHeight);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.5");
    }

    /**
     * Chooses a radius in this order: an explicit cornerRadius first. Otherwise, when
     * RomVersionChecker.isSupported is false, it uses getFilletByStyle on merged ROM 15 or later,
     * or the leve resources below 15. Otherwise it uses getFilletByStyle, leve1 or leve0,
     * according to isVosAbove6 and isVos6.
     */
    private void updateCornerRadius() {
        int radius = -1;
        if (cornerRadius != -1) {
            radius = cornerRadius;
        } else {
            if (!RomVersionChecker.isSupported()) {
                if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
                    radius = VThemeIconUtils.getFilletByStyle(mContext, 103, followSystemRadius);
                } else {
                    radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve1);
                    // Example: following on ROM 14.0 with fillet level 3 gives leve3, while level
                    // 1 or 4 falls to the default and gives leve1.
                    if (followSystemRadius && VRomVersionUtils.getMergedRomVersion(getContext()) >= 14.0f) {
                        switch (VThemeIconUtils.getSystemFilletLevel()) {
                            case 0:
                                radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve0);
                                break;
                            case 2:
                                radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve2);
                                break;
                            case 3:
                                radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve3);
                                break;
                            default:
                                radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve1);
                                break;
                        }
                    }
                }
            } else {
                if (RomVersionChecker.isVosAbove6(mContext)) {
                    if (followSystemRadius) {
                        radius = VThemeIconUtils.getFilletByStyle(mContext, 103, true);
                    } else {
                        radius = VThemeIconUtils.getFilletByStyle(mContext, 103, false);
                    }
                } else if (RomVersionChecker.isVos6(mContext)) {
                    radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve1);
                } else {
                    radius = getResources().getDimensionPixelOffset(R$dimen.torviria_sheet_corner_radius_leve0);
                }
            }
        }
        if (currentRadius == radius) return;
        currentRadius = radius;

        // These calls follow the same order in which getBlurParams overwrites its CornerRadii: the
        // clip shape first, then 0 when blurWindow is false, then blurRadius when set. With
        // clipping off, the first two values get the radius and the last two get 0.
        if (blurAutoClipToOutline) {
            VBlurUtils.setBlurCornerRadius(this, radius);
        } else {
            VBlurUtils.setBlurCornerRadius(this, radius, radius, 0.0f, 0.0f);
        }
        if (!blurWindow) {
            VBlurUtils.setBlurCornerRadius(this, 0.0f);
        }
        if (blurRadius != -1) {
            VBlurUtils.setBlurCornerRadius(this, blurRadius);
        }
    }

    // On ROM 14+ the shadow is tuned through the hidden View light-source methods.
    private void applyElevation() {
        try {
            if (VRomVersionUtils.getCurrentRomVersion() >= 14.0f) {
                // Both methods are looked up before setElevation, so if either is missing the
                // catch sets the 12dp fallback and 138 is never set. 138f is passed as pixels with
                // no dp conversion, unlike the fallback.
                Method setLightSourceGeometry = View.class.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method setLightSourceAlpha = View.class.getMethod("setLightSourceAlpha", float.class, float.class);
                setElevation(138f);
                setLightSourceGeometry.setAccessible(true);
                setLightSourceGeometry.invoke(this, 0.0f, 1200f, 10000f, 5650f);
                setLightSourceAlpha.setAccessible(true);
                setLightSourceAlpha.invoke(this, 0.0f, 0.28f);
                invalidate();
            } else {
                setElevation(VPixelUtils.dp2Px(12.0f));
            }
        } catch (Exception e) {
            setElevation(VPixelUtils.dp2Px(12.0f));
        }
    }

    /**
     * The blur listener calls this when the result arrives, so it sees blurWindow as it is then,
     * not as it was when applyBlurEffect started.
     */
    public static boolean isBlurWindow(VCustomRoundRectLayout layout) {
        return layout.blurWindow;
    }

    @NonNull
    private ActivityUtils getBlurParams() {
        ActivityUtils blurParams;
        if (mActivityUtils != null) {
            blurParams = mActivityUtils;
        } else {
            blurParams = new ActivityUtils();
            CornerRadii cornerRadii = null;
            if (blurAutoClipToOutline) {
                blurParams.setAutoClipToOutline(true);
                cornerRadii = new CornerRadii(currentRadius);
            } else {
                blurParams.setAutoClipToOutline(false);
                cornerRadii = new CornerRadii(currentRadius, currentRadius, 0.0f, 0.0f);
            }
            if (!blurWindow) {
                cornerRadii = new CornerRadii(0.0f);
            }
            if (blurRadius != -1) {
                cornerRadii = new CornerRadii(blurRadius);
            }
            blurParams.setCornerRadii(cornerRadii);
            if (blurType != 0) {
                blurParams.setBlurType(blurType);
            }
            if (blurContentTypeSet) {
                blurParams.setContentType(blurContentType);
            }
            blurParams.setMode(0);
        }
        return blurParams;
    }

    /**
     * Without window blur the background is cleared to transparent. Because the setBackground
     * override overwrites backgroundDrawable, the old value is saved and put back so that
     * applyBackground can restore it if blur fails.
     */
    public void applyBlurEffect() {
        if (!blurWindow) {
            Drawable recorded = backgroundDrawable;
            setBackground(new ColorDrawable(Color.TRANSPARENT));
            backgroundDrawable = recorded;
        }
        ActivityUtils blurParams = getBlurParams();
        // blurNightMode is forwarded only after setBlurNightMode has been called; otherwise the
        // call passes false in that position.
        if (blurNightModeSet) {
            VBlurUtils.setBlurEffect(this, 4, blurParams, blurWindow, blurEnable, mIsGlobalOverlayEnable, blurNightMode, false, 1, new BlurResultListener() {
                @Override
                public void onBlurResult(boolean b) {
                    // A failed blur falls back to the themed or stored background, but only when
                    // the layout is not in window-blur mode.
                    if (!b && !isBlurWindow(VCustomRoundRectLayout.this)) {
                        applyBackground();
                    }
                }
            });
        } else {
            VBlurUtils.setBlurEffect(this, 4, blurParams, blurWindow, blurEnable, mIsGlobalOverlayEnable, false, 0, 1, new BlurResultListener() {
                @Override
                public void onBlurResult(boolean b) {
                    if (!b && !isBlurWindow(VCustomRoundRectLayout.this)) {
                        applyBackground();
                    }
                }
            });
        }
    }

    /** Clips the sheet (and its blur) to its rounded outline, or not. */
    public void updateClipToOutline(boolean clip) {
        setClipToOutline(clip);
        invalidateOutline();
    }

    /** Applies the background again (theme, radius or blur changed). */
    public void refreshBackground() {
        applyBackground();
    }

    /** Lets the sheet draw under the navigation bar: its content keeps clear of it by padding. */
    public void enableEdgeToEdge() {
        setFitsSystemWindows(false);
        setClipToPadding(false);
    }

    /**
     * When followSystemColor is true, the work goes to the theme callbacks, which end in
     * setBackgroundColor. When it is false, backgroundDrawable is applied again, and a null value
     * clears the background.
     */
    public void applyBackground() {
        if (followSystemColor) {
            VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor, VCustomRoundRectLayout.this);
        } else {
            setBackground(backgroundDrawable);
        }
    }

    public void requestRefresh() {
        mNeedRefresh = true;
    }

    /**
     * Unlike setBlurAutoClipToOutline, this pushes the change at once, and it does nothing when
     * the value is unchanged. It reuses currentRadius without recomputing it.
     */
    public void applyBlurAutoClip(boolean clipEnable) {
        if (blurAutoClipToOutline != clipEnable) {
            blurAutoClipToOutline = clipEnable;
            if (clipEnable) {
                VBlurUtils.setMaterialClip(this, true);
                VBlurUtils.setBlurCornerRadius(this, currentRadius);
            } else {
                VBlurUtils.setMaterialClip(this, false);
                VBlurUtils.setBlurCornerRadius(this, currentRadius, currentRadius, 0.0f, 0.0f);
            }
            if (!blurWindow) {
                VBlurUtils.setBlurCornerRadius(this, 0.0f);
            }
            if (blurRadius != -1) {
                VBlurUtils.setBlurCornerRadius(this, blurRadius);
            }
        }
    }

    /**
     * Copies an explicit cornerRadius into currentRadius as a side effect. Example: after
     * setCornerRadius(16), this returns 16 and stores it, so the next updateCornerRadius computes
     * 16, finds a match, and returns without calling VBlurUtils.
     */
    public int getSystemRadius() {
        if (cornerRadius != -1) {
            currentRadius = cornerRadius;
        }
        return currentRadius;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mResponsiveState = ResponsiveUtils.getResponsiveState(getContext());
        updateCornerRadius();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeight != bottom - top || mWidth != right - left) {
            mHeight = bottom - top;
            mWidth = right - left;
            if (shadowEffect) {
                applyElevation();
            }
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        backgroundDrawable = background;
    }

    /**
     * Only stored; it takes effect the next time setViewDefaultColor runs.
     */
    public void setBackgroundCardStyle(boolean backgroundCardStyle) {
        mBackgroundCardStyle = backgroundCardStyle;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The color is wrapped so that backgroundDrawable always reflects the latest background.
        backgroundDrawable = new ColorDrawable(color);
    }

    /**
     * Only stored; getBlurParams and the next updateCornerRadius read it, while applyBlurAutoClip
     * applies a change at once.
     */
    public void setBlurAutoClipToOutline(boolean autoClipToOutline) {
        blurAutoClipToOutline = autoClipToOutline;
    }

    /**
     * The flag lets getBlurParams pass the content type even when it is 0.
     */
    public void setBlurContentType(int contentType) {
        blurContentTypeSet = true;
        blurContentType = contentType;
    }

    /**
     * Applies the blur again immediately, so blur settings stored by the other setters should be
     * made first.
     */
    public void setBlurEnable(boolean blurEnable) {
        this.blurEnable = blurEnable;
        applyBlurEffect();
    }

    public void setBlurNightMode(boolean nightblurMode) {
        blurNightModeSet = true;
        blurNightMode = nightblurMode;
    }

    /**
     * -1 clears the override; a new value takes effect on the next getBlurParams call or radius
     * push.
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    /**
     * Only stored; it takes effect on the next updateCornerRadius or getSystemRadius call.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    /**
     * Recomputes the radius at once, since the flag changes what getFilletByStyle receives and
     * whether the fillet level is used.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        updateCornerRadius();
    }

    @Override
    public void setMyDynamicColor() {
        setBackgroundColor(VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        setViewDefaultColor();
    }

    public void setShadowEffect(boolean enable) {
        shadowEffect = enable;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        setViewDefaultColor();
    }

    /**
     * Passing null goes back to building parameters from the fields.
     */
    public void setUseCustomBlurParams(ActivityUtils blurParams) {
        mActivityUtils = blurParams;
    }

    @Override
    public void setViewDefaultColor() {
        if (mBackgroundCardStyle) {
            setBackgroundColor(getContext().getResources().getColor(R$color.torviria_sheet_layout_card_color_rom14_0));
        } else {
            setBackgroundColor(getContext().getResources().getColor(R$color.torviria_sheet_layout_color_rom14_0));
        }
    }

}
