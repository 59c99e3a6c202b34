/*
 * Implements a checkbox that draws its box from vector drawables tinted with background, frame and
 * tick colors, or shows a platform check drawable instead. Construction reads the style attributes
 * and decides between the custom path and the system path. On the custom path it resolves the
 * default colors, loads the vectors for the current type id and installs them as an
 * AnimatedStateListDrawable. Color changes go through VThemeIconUtils.setSystemColorOS4, which is
 * handed this view as its ISystemColorRom14 callback; the callback methods set the current colors
 * and call refreshDrawables to repaint and reinstall the drawable. onMeasure and onDraw resize and
 * place the box and text for wrap-content layouts, and setCheckMultiStatus turns a three-way
 * checked, partly checked or unchecked status into type switches and checked changes.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import styles.RadioColorConfig;
import styles.RadioStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14, CheckMultiStatus {
    /**
     * Captured once when the class loads; it gates all of the verbose logging below.
     */
    public static final boolean isDebug = VLogUtils.sIsDebugOn;

    /**
     * Modes read by shouldUseSystemCheckBox. The default mode follows the merged ROM version,
     * COMPAT_LATEST keeps the custom box, and COMPAT_TO_ROM11 uses the system box below ROM 13.
     * None of them matter on overseas builds, and COMPAT_TO_ROM11 and the default are overridden
     * when the global theme applies.
     */
    public static int COMPAT_TYPE_DEFAULT = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;

    /**
     * Set by ResMapManager.byRomVer in both full constructors. Resource, color and theme lookups
     * in this class use it instead of getContext(); limitFontSize is the exception.
     */
    public Context context;
    /**
     * These defaults come from attributes or the theme. setViewDefaultColor and resetDefaultColors
     * read them, but the fill methods never do.
     */
    public int defaultBackgroundColor;
    public int defaultFrameColor;
    public int defaultTickColor;
    /**
     * These are the colors the fill methods paint into the vectors and animations. Only the
     * ISystemColorRom14 callbacks assign them, so changing a default repaints nothing until one of
     * those callbacks runs.
     */
    public int currentBackgroundColor;
    public int currentFrameColor;
    public int currentTickColor;
    /**
     * Each id is non-zero only when the style gave a color that differs from the library default.
     * resetDefaultColors then re-reads that resource, so a configuration change can switch it to
     * another variant.
     */
    public int backgroundResId;
    public int frameResId;
    public int tickResId;
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Indexes the per-type arrays of styleSet. The switches below handle values 0 to 6.
     */
    public int typeId = 0;
    public int compatType = VCheckBox.COMPAT_TYPE_DEFAULT;
    /**
     * onMeasure sets this flag on wrap-content measures. onDraw reads it to choose between the
     * font-limited box size and the intrinsic size.
     */
    public boolean wrapContentMeasured = false;
    public boolean useSystemCheckBox = false;
    public boolean globalThemeApplied = false;
    /**
     * Caches the text layout that is drawn by hand under CENTER_VERTICAL gravity. layoutWidth
     * holds the width recorded by the last wrap-content measure, and createTextLayout rebuilds the
     * layout when the requested width differs from it.
     */
    public StaticLayout textLayout;
    public int layoutWidth;
    /**
     * Holds the drawables for the current type: the enabled checked and unchecked vectors, their
     * disabled copies, and the two animations. The animations stay null until loadAnimRes loads
     * them, and setTypeId clears them again.
     */
    public Drawable checkedVector = null;
    public Drawable uncheckedVector = null;
    public Drawable checkedDisabledDrawable = null;
    public Drawable uncheckedDisabledDrawable = null;
    public Drawable animToUnchecked = null;
    public Drawable animToChecked = null;
    /**
     * When true, hasWindowFocus reports true, so setChecked loads the animations even while the
     * window has no focus.
     */
    public boolean allowLoadAnimWithoutFocus = false;
    // 10 = checked, 20 = partly checked, 30 = not checked
    public int checkMultiStatus = 30;
    /**
     * Once a listener or a multi status is set, multiStatusLocked stays true and toggle() stops
     * flipping the checked state.
     */
    public CheckMultiStatusListener multiStatusListener;
    public boolean multiStatusLocked;
    /**
     * Holds the drawable this class last installed. onMeasure sizes the box from it, and
     * getDrawableWithSystemColor returns it.
     */
    public Drawable lastButtonDrawable;
    /**
     * Holds the default style resource used to look up vectors and animations. While it is zero,
     * setChecked never loads the animations.
     */
    public int styleAttrRes;
    public RadioColorConfig styleSet;
    public boolean useMask = false;
    /**
     * The custom flags are set through setVButtonDrawable and setVBackgroundDrawable. They stop
     * the class from replacing or resizing what the caller supplied.
     */
    public boolean customBackgroundDrawable;
    public boolean customButtonDrawable;
    public boolean ignoreFontLimit;
    public boolean refreshDefaultResOnConfigChanged = true;
    /**
     * Passed to VFontSizeLimitUtils.getFontSizeIfNeeded by limitFontSize; setFontLimit changes it.
     */
    public int fontLimit = 7;

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // With no explicit style resource, the VCheckBox_Default style is used.
        this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The attributes are read through the wrapped context, so ROM-specific resource mapping
        // applies to the typed array as well.
        this.context = ResMapManager.byRomVer(context);
        TypedArray a = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        // Defaults to type 0. initFromAttributes may still lower the value through adjustTypeId.
        int typeId = a.getInt(R.styleable.VCheckBox_Style_type_id, 0);
        initFromAttributes(this.context, typeId, defStyleRes, a);
    }

    /**
     * Programmatic constructor. compatType is stored before initFromAttributes so
     * shouldUseSystemCheckBox can see it. A checkbox_compat_type value in the default style still
     * overrides it.
     */
    public VCheckBox(Context context, int typeId, int compatType) {
        super(context, null, 0, R.style.VCheckBox_Default);
        this.context = ResMapManager.byRomVer(context);
        // The cast throws ClassCastException if byRomVer does not return a ContextBridge.
        ContextBridge bridge = (ContextBridge) this.context;
        this.compatType = compatType;
        TypedArray a = ResMapManager.obtainTypedArray(bridge, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initFromAttributes(this.context, typeId, R.style.VCheckBox_Default, a);
    }

    /**
     * The order of these steps matters. typeId, compatType and globalThemeApplied must be set
     * before shouldUseSystemCheckBox reads them, and styleSet must exist before loadVectorsForType
     * indexes it. Both branches recycle the typed array once it is no longer read.
     */
    public final void initFromAttributes(Context context, int styleId, int defStyleRes, TypedArray a) {
        styleAttrRes = defStyleRes;
        typeId = adjustTypeId(styleId);
        useMask = RadioStyleUtils.shouldUseMask(this.context);

        if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            compatType = a.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_TYPE_DEFAULT);
        }

        // The global theme applies only when VGlobalThemeUtils reports it active and the disable
        // attribute is absent or false. For example, setting checkbox_disable_global_theme to true
        // leaves this false even when the global theme is active.
        globalThemeApplied = (!a.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme)
                || !a.getBoolean(R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false))
                && VGlobalThemeUtils.isApplyGlobalTheme(this.context);

        useSystemCheckBox = shouldUseSystemCheckBox();

        if (!useSystemCheckBox) {
            VLogUtils.d("vcheckbox_6.0.1.2", "show VCheckBox_vcheckbox_6.0.1.2");
            initStyleSet();

            if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                followSystemColor = a.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, followSystemColor);
            }

            // A background attribute equal to the library default counts as unset: the theme's
            // checkbox color replaces it, with the theme main color as fallback. Any other value
            // is kept, and its resource id is stored so resetDefaultColors can re-read it later.
            int defaultBg = VResUtils.getColor(this.context, RadioStyleUtils.getBackgroundColorRes(this.context));
            if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                defaultBackgroundColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, defaultBg);
            }
            if (defaultBackgroundColor == defaultBg) {
                defaultBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color",
                        VThemeIconUtils.getThemeMainColor(this.context));
            } else {
                backgroundResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            currentBackgroundColor = defaultBackgroundColor;

            int defaultFrame = VResUtils.getColor(this.context, RadioStyleUtils.getFrameColorRes(this.context));
            if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                defaultFrameColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, defaultFrame);
            }
            // The frame follows the same rule. If the theme lookup also returns the library
            // default and the mask style is on, the mask frame color is used instead.
            if (defaultFrameColor == defaultFrame) {
                defaultFrameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color", defaultFrame);
                if (defaultFrameColor == defaultFrame && useMask) {
                    defaultFrameColor = RadioStyleUtils.getMaskFrameColor(this.context);
                }
            } else {
                frameResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            currentFrameColor = defaultFrameColor;

            int defaultTick = VResUtils.getColor(this.context, RadioStyleUtils.getTickColorRes(this.context));
            if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                defaultTickColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, defaultTick);
            }
            // The tick follows the same rule, except that the resource default is the only
            // fallback.
            if (defaultTickColor == defaultTick) {
                defaultTickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color", defaultTick);
            } else {
                tickResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            currentTickColor = defaultTickColor;

            // The library start padding is applied only when the style sets no paddingStart of its
            // own.
            if (!a.hasValue(R.styleable.VCheckBox_Style_android_paddingStart)) {
                applyStartPadding();
            }
            // The typed array is recycled before the drawables load, since nothing later reads it.
            a.recycle();

            // The vectors must exist before refreshDrawables can color them and build the state
            // list. The color callbacks that setSystemColorOS4 may trigger depend on that state
            // list as well.
            loadVectorsForType();
            refreshDrawables();
            VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
            logColors("after initOrFillCheckBoxDrawable");
        } else {
            VLogUtils.d("vcheckbox_6.0.1.2", "ShowSysCheckBox_vcheckbox_6.0.1.2");
            // System path: the platform check drawable is installed, and no styleSet or vectors
            // are created. The previous button drawable stays in place if the lookup finds
            // nothing.
            a.recycle();
            Drawable d = getSysCheckDrawable();
            if (d != null) {
                setButtonDrawable(d);
            }
            // Clearing the button tint and the background lets the platform drawable show with its
            // own colors.
            setButtonTintList(null);
            setBackground(null);
            lastButtonDrawable = d;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.2");
    }

    /**
     * initFromAttributes and the custom path of setTypeId both pass the type through this method.
     * The system path of setTypeId stores the raw id.
     */
    public final int adjustTypeId(int typeId) {
        // type 6 falls back to type 0 on older overseas ROMs
        if (VDeviceUtils.isAarOverSeas() && typeId == 6 && !VRomVersionUtils.isGreaterThanVos6_0(context)) {
            return 0;
        }
        return typeId;
    }

    /**
     * The checks run in order. An overseas build always keeps the custom box, and an active global
     * theme always picks the system box. After that an explicit compat mode decides, and otherwise
     * the merged ROM version decides. For example, COMPAT_TO_ROM11 on current ROM 12.5 returns
     * true, but on 13.0 it returns false.
     */
    public final boolean shouldUseSystemCheckBox() {
        if (VDeviceUtils.isAarOverSeas()) {
            return false;
        }
        if (globalThemeApplied) {
            VLogUtils.d("vcheckbox_6.0.1.2", "user has set GlobalTheme flag");
            return true;
        }
        if (compatType == COMPAT_TO_ROM11 || compatType == COMPAT_LATEST) {
            if (compatType == COMPAT_LATEST) {
                VLogUtils.d("vcheckbox_6.0.1.2", "user set COMPAT_LATEST");
                return false;
            }
            if (VRomVersionUtils.getCurrentRomVersion() < 13.0f) {
                VLogUtils.d("vcheckbox_6.0.1.2", "user set COMPAT_TO_ROM11");
                return true;
            }
            return false;
        }
        if (VRomVersionUtils.getMergedRomVersion(context) < 13.0f) {
            VLogUtils.d("vcheckbox_6.0.1.2", "compat to mergedRom");
            return true;
        }
        return false;
    }

    /**
     * Only the custom path creates styleSet. Every method in this class that indexes it runs only
     * when useSystemCheckBox is false.
     */
    public final void initStyleSet() {
        styleSet = RadioStyleUtils.getColorConfig(context, compatType);
    }

    public boolean isSystemCheckBox() {
        return useSystemCheckBox;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A zero or unspecified size counts as unbounded, so the Math.min clamps below never
        // shrink the result in that case.
        if (maxWidth <= 0 || widthMode == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        if (maxHeight <= 0 || heightMode == MeasureSpec.UNSPECIFIED) {
            maxHeight = Integer.MAX_VALUE;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.width <= 0 && lp.height <= 0 && !customButtonDrawable) {
            if (lastButtonDrawable != null) {
                int drawableHeight = lastButtonDrawable.getIntrinsicHeight();
                int w;
                int h;
                boolean calculateMeasure = true;
                // Only the domestic style 16 scales the box by the font limit. Elsewhere the
                // intrinsic size is used, and calculateMeasure is false, so the text branch below
                // is skipped.
                if (VRomVersionUtils.isDomesticStyle16(context)) {
                    w = limitFontSize(lastButtonDrawable.getIntrinsicWidth());
                    h = limitFontSize(lastButtonDrawable.getIntrinsicHeight());
                } else {
                    w = lastButtonDrawable.getIntrinsicWidth();
                    h = lastButtonDrawable.getIntrinsicHeight();
                    calculateMeasure = false;
                }
                // With no text and no background, the view shrinks to the box when super measured
                // it taller. For example, a 72px box in a 96px-high measure becomes exactly w by
                // h.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    if (getMeasuredHeight() > drawableHeight) {
                        setMeasuredDimension(w, h);
                    }
                } else if (!TextUtils.isEmpty(getText()) && calculateMeasure && getMeasuredHeight() >= drawableHeight) {
                    // Swaps the intrinsic box width inside super's width for the scaled width. For
                    // example, a measured width of 200 with intrinsic 60 and scaled 72 gives 212,
                    // capped at maxWidth.
                    int finalWidth = Math.min(w + getMeasuredWidth() - lastButtonDrawable.getIntrinsicWidth(), maxWidth);
                    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || textLayout == null) {
                        // Passing w as paddingStart removes the scaled box width from the width
                        // available to the text.
                        createTextLayout(finalWidth, w);
                    }
                    // textLayout is refreshed for CENTER_VERTICAL gravity here; any other gravity
                    // builds it only when none exists yet.
                    int finalHeight = Math.min(Math.max(h, textLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), maxHeight);
                    setMeasuredDimension(finalWidth, finalHeight);
                }
            }
            // The flag is set even when no button drawable exists. layoutWidth records the final
            // width that later createTextLayout calls compare against.
            wrapContentMeasured = true;
            layoutWidth = getMeasuredWidth();
        } else {
            wrapContentMeasured = false;
        }
    }

    /**
     * The text width is measureWidth minus the start and end padding and the box width, floored at
     * zero. For example, 212 − 16 − 12 − 72 gives 112. The result is stored in textLayout and
     * returned.
     */
    public final StaticLayout createTextLayout(int measureWidth, int paddingStart) {
        // The layout is rebuilt only when none exists, when the width differs from the width
        // recorded in the last measure, or when the text has changed.
        if (textLayout == null || layoutWidth != measureWidth || !TextUtils.equals(textLayout.getText(), getText())) {
            TextPaint textPaint = getPaint();
            int gradientWidth = measureWidth - getPaddingStart() - getPaddingEnd() - paddingStart;
            // Before API 28 the plain constructor is used. Later versions use the builder, which
            // also copies the TextView's fallback line spacing, break strategy, hyphenation,
            // justification and max lines.
            if (Build.VERSION.SDK_INT < 28) {
                textLayout = new StaticLayout(getText(), textPaint, Math.max(gradientWidth, 0),
                        Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            } else {
                textLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, Math.max(gradientWidth, 0))
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                        .setIncludePad(getIncludeFontPadding())
                        .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                        .setBreakStrategy(getBreakStrategy())
                        .setHyphenationFrequency(getHyphenationFrequency())
                        .setJustificationMode(getJustificationMode())
                        .setMaxLines(getMaxLines())
                        .build();
            }
        }
        return textLayout;
    }

    /**
     * An empty checkbox keeps its padding. initFromAttributes calls this only when no paddingStart
     * attribute was given.
     */
    public final void applyStartPadding() {
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(RadioStyleUtils.getStartPadding(context), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable d = getButtonDrawable();
        if (d == null) {
            return;
        }
        // Despite its name, topOffset holds just the vertical gravity bits, which the switch below
        // compares against.
        int topOffset = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int buttonHeight;
        int buttonWidth;
        // The font-limited size applies only after a wrap-content measure on the domestic style
        // 16, and it is capped so the box never exceeds the measured size.
        if (wrapContentMeasured && VRomVersionUtils.isDomesticStyle16(context)) {
            buttonHeight = limitFontSize(d.getIntrinsicHeight());
            buttonWidth = limitFontSize(d.getIntrinsicWidth());
            buttonHeight = Math.min(getMeasuredHeight(), buttonHeight);
            buttonWidth = Math.min(getMeasuredWidth(), buttonWidth);
        } else {
            buttonHeight = d.getIntrinsicHeight();
            buttonWidth = d.getIntrinsicWidth();
        }
        float verticalOffset = 0.0F;
        switch (topOffset) {
            case Gravity.BOTTOM:
                verticalOffset = getHeight() - buttonHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                if (!TextUtils.isEmpty(getText())) {
                    TextPaint paint = getPaint();
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    // This is the distance from the top of the first line to the middle of its
                    // glyphs. For example, ascent −28, descent 8 and top −32 give −10 + 32 = 22.
                    float textBaseLine = ((fm.descent + fm.ascent) / 2.0F) - fm.top;
                    // The layout is rebuilt when it is missing or the text changed, with the box
                    // width removed from the measured width.
                    if (textLayout == null || !TextUtils.equals(textLayout.getText(), getText())) {
                        textLayout = createTextLayout(getMeasuredWidth(), buttonWidth);
                    }
                    float buttonTopOffset;
                    float textTopOffset;
                    // For a single line, the box is centered in the view and the text is moved so
                    // its middle lines up with the box center. For example, height 60 with a 24px
                    // box gives buttonTop 18 and text offset 12 + 18 − 22 = 8.
                    if (textLayout != null && textLayout.getLineCount() <= 1) {
                        buttonTopOffset = (getHeight() - buttonHeight) / 2.0F;
                        textTopOffset = buttonHeight / 2.0F + buttonTopOffset - textBaseLine;
                    } else {
                        // For several lines, the box center lines up with the middle of the first
                        // line. If that middle lies below the top padding plus half the box, the
                        // box moves down and the text stays at 0. Otherwise the box sits at the
                        // top padding and the text moves down.
                        float paddingTop = getPaddingTop();
                        float buttonCenter = buttonHeight / 2.0F;
                        if (textBaseLine >= paddingTop + buttonCenter) {
                            buttonTopOffset = textBaseLine - buttonCenter - getPaddingTop();
                            textTopOffset = 0.0F;
                        } else {
                            buttonTopOffset = getPaddingTop();
                            textTopOffset = buttonCenter + buttonTopOffset - textBaseLine;
                        }
                    }
                    int buttonTop = Math.round(buttonTopOffset);
                    String language = this.context.getResources().getConfiguration().locale.getLanguage();
                    // On overseas builds with a Chinese locale, the text is raised by a fraction
                    // of the text size; everywhere else the rounded offset is used as is.
                    int verticalOffsetInt = VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")
                            ? Math.round(textTopOffset - getTextSize() / 14.0F) : Math.round(textTopOffset);
                    drawButtonDrawable(canvas, d, buttonHeight, buttonWidth, buttonTop);
                    if (this.textLayout != null) {
                        // The offset is clamped so the layout's bottom does not pass the measured
                        // height. The offset goes negative when the layout is taller than the
                        // view.
                        if (this.textLayout.getHeight() + verticalOffsetInt > getMeasuredHeight()) {
                            verticalOffsetInt = getMeasuredHeight() - this.textLayout.getHeight();
                        }
                        paint.setColor(getCurrentTextColor());
                        paint.setTextSize(getTextSize());
                        // StaticLayout draws from the canvas origin, so the canvas is moved first.
                        // In RTL the text starts at the end padding; in LTR it starts after the
                        // start padding plus the box width.
                        int leftOffset = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                                ? getPaddingEnd() : getPaddingStart() + buttonWidth;
                        canvas.save();
                        canvas.translate(leftOffset, verticalOffsetInt);
                        textLayout.draw(canvas);
                        canvas.restore();
                    }
                    // Returning here keeps super.onDraw from drawing the text a second time.
                    return;
                }
                // With no text the box is simply centered vertically, and the box-only branch
                // below draws it.
                verticalOffset = (getHeight() - buttonHeight) / 2.0F;
                break;
            default:
                break;
        }
        // With text and a non-centered gravity, CompoundButton places the button itself, so
        // verticalOffset is not used.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
        } else {
            drawButtonDrawable(canvas, d, buttonHeight, buttonWidth, Math.round(verticalOffset));
        }
    }

    /**
     * A negative offset is raised to 0, so the box never starts above the view. Only gravity
     * exactly equal to CENTER centers the box and text together; for example, width 300, box 24
     * and text width 100 give left (300 − 24 − 100) / 2 = 88. Otherwise the box sits at the left
     * edge, or at the right edge in RTL.
     */
    public final void drawButtonDrawable(Canvas canvas, Drawable d, int buttonHeight, int buttonWidth, int offsetY) {
        offsetY = Math.max(offsetY, 0);
        int bottom = offsetY + buttonHeight;
        int left;
        int right;
        if (getGravity() == Gravity.CENTER) {
            float textWidth = getPaint().measureText(getText().toString());
            left = (int) (getWidth() - buttonWidth - textWidth) / 2;
            right = left + buttonWidth;
        } else {
            int layoutDirection = getLayoutDirection();
            left = 0;
            right = buttonWidth;
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                left = getWidth() - buttonWidth;
            }
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                right = getWidth();
            }
        }
        d.setBounds(left, offsetY, right, bottom);
        d.draw(canvas);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (checkMultiStatus == 20) {
            int idSelectAll = VResUtils.getIdentifier(context, "selectAll", "string", "android");
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(context, idSelectAll)));
        } else if (checkMultiStatus == 10 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info.setStateDescription(VResUtils.getString(context, R.string.torviria_checkbox_accessibility_all_selected_rom13_0));
        }
    }

    /**
     * Marking the drawable as custom stops onMeasure from resizing and stops configuration and
     * visibility changes from recoloring. Passing null clears the flag. lastButtonDrawable is not
     * changed.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        customButtonDrawable = drawable != null;
    }

    /**
     * A custom background survives setupButtonDrawable, which otherwise clears the background
     * every time it installs a drawable.
     */
    public void setVBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        customBackgroundDrawable = background != null;
    }

    /**
     * This is a hook for the frame color and returns its input unchanged in this class. The ROM 14
     * callbacks pass −1 to it and treat −1 as no override.
     */
    public int adjustFrameColor(int baseColor) {
        return baseColor;
    }

    /**
     * Maps the type id to a named drawable in the platform package. An id of 0 falls back to the
     * generic check and then to btn_check, and null is returned when neither exists. The callers
     * then keep the current drawable.
     */
    private Drawable getSysCheckDrawable() {
        int drawableRes = 0;
        switch (typeId) {
            case 0:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
                break;
            case 1:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_part_all_light", "drawable", "vivo");
                break;
            case 2:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_part_none_light", "drawable", "vivo");
                break;
            case 3:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case 4:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case 5:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case 6:
                drawableRes = context.getResources().getIdentifier("vigour_btn_check_dialog_light", "drawable", "vivo");
                // When type 6 has no dialog drawable and the global theme is active, the state
                // list is built from global bitmaps. That result is returned as is, even when it
                // is null. An exception is logged, and the generic lookups below run instead.
                if (globalThemeApplied && typeId == 6 && drawableRes == 0) {
                    try {
                        return buildGlobalStateDrawable();
                    } catch (Exception e) {
                        VLogUtils.e("vcheckbox_6.0.1.2", "getSysCheckDrawable error = " + e.toString());
                    }
                }
                break;
            default:
                break;
        }
        if (drawableRes == 0) {
            drawableRes = context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
        }
        if (drawableRes == 0) {
            drawableRes = context.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        return drawableRes > 0 ? context.getDrawable(drawableRes) : null;
    }

    /**
     * Each state bitmap is scaled to 24dp. If any of the four is null the method returns null. The
     * list order matches the sdList order of createAnimatedStateDrawable, and no transitions are
     * added.
     */
    public final StateListDrawable buildGlobalStateDrawable() {
        Drawable checkOnNormal = loadDrawableFromRes(VGlobalThemeUtils.getGlobalIdentifier(context,
                "vigour_btn_check_on_normal_light", "drawable", "vivo"));
        Drawable checkOffNormal = loadDrawableFromRes(VGlobalThemeUtils.getGlobalIdentifier(context,
                "vigour_btn_check_off_normal_light", "drawable", "vivo"));
        Drawable checkOnDisable = loadDrawableFromRes(VGlobalThemeUtils.getGlobalIdentifier(context,
                "vigour_btn_check_on_disable_light", "drawable", "vivo"));
        Drawable checkOffDisable = loadDrawableFromRes(VGlobalThemeUtils.getGlobalIdentifier(context,
                "vigour_btn_check_off_disable_light", "drawable", "vivo"));
        if (checkOnNormal == null || checkOffNormal == null || checkOnDisable == null || checkOffDisable == null) {
            return null;
        }
        ArrayList<Drawable> drawables = new ArrayList<>();
        drawables.add(checkOnNormal);
        drawables.add(checkOffNormal);
        drawables.add(checkOnDisable);
        drawables.add(checkOffDisable);
        return createAnimatedStateDrawable(drawables, null);
    }

    public Drawable loadDrawableFromRes(int drawableRes) {
        // The source is scaled with filtering to a 24dp square whatever its aspect. For example, a
        // 48×48 source on a 3x screen with a 72px target is scaled by 1.5 on both axes.
        int widHeight = VPixelUtils.dp2Px(24.0F);
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        Matrix matrix = new Matrix();
        matrix.postScale((widHeight * 1.0F) / srcBitmap.getWidth(), (widHeight * 1.0F) / srcBitmap.getHeight());
        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        return new BitmapDrawable(context.getResources(), srcBitmap);
    }

    /**
     * The custom path reloads the vectors and drops the animations, so loadAnimRes loads the
     * animations for the new type on the next setChecked; it then rebuilds the drawable. The
     * system path stores the raw id and sets lastButtonDrawable to the lookup result even when
     * that is null.
     */
    public void setTypeId(int typeId) {
        if (!useSystemCheckBox) {
            int adjusted = adjustTypeId(typeId);
            if (this.typeId != adjusted) {
                this.typeId = adjusted;
                loadVectorsForType();
                animToUnchecked = null;
                animToChecked = null;
                refreshDrawables();
            }
        } else {
            if (this.typeId == typeId) {
                return;
            }
            this.typeId = typeId;
            Drawable d = getSysCheckDrawable();
            if (d != null) {
                setButtonDrawable(d);
            }
            lastButtonDrawable = d;
        }
    }

    /**
     * Returns −1 on the system path, where type ids select platform drawables instead of styleSet
     * rows.
     */
    public int getCurrentTypeId() {
        return useSystemCheckBox ? -1 : typeId;
    }

    public final void loadVectorsForType() {
        // Each row of styleSet.getStyleKeys() holds style keys. Index 0 is the checked vector, 1
        // the unchecked vector, and 2 and 3 the two animations used by loadAnimDrawables. typeId
        // must be a valid row index.
        int[] keys = styleSet.getStyleKeys()[typeId];
        loadVectorDrawables(keys);
    }

    public final void loadVectorDrawables(int[] styleKey) {
        // The disabled variants are copies with alpha 77. fillStateColors colors them separately
        // with the same flags as their enabled versions.
        Drawable baseCheckedVector = VSvgColorUtils.getVectorDrawableByStyle(context, styleAttrRes, styleKey[0]);
        checkedVector = baseCheckedVector;
        checkedDisabledDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(baseCheckedVector, 77);

        Drawable baseUnchecked = VSvgColorUtils.getVectorDrawableByStyle(context, styleAttrRes, styleKey[1]);
        uncheckedVector = baseUnchecked;
        uncheckedDisabledDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(baseUnchecked, 77);
    }

    public final void loadAnimDrawables(int[] styleKey) {
        // Key 2 feeds animToUnchecked and key 3 feeds animToChecked.
        animToUnchecked = VSvgColorUtils.getAnimVectorDrawableByStyle(context, styleAttrRes, styleKey[2]);
        animToChecked = VSvgColorUtils.getAnimVectorDrawableByStyle(context, styleAttrRes, styleKey[3]);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (useSystemCheckBox || !followSystemColor || customButtonDrawable) {
            return;
        }
        if (refreshDefaultResOnConfigChanged) {
            resetDefaultColors(context, true, true, true, true);
        }
        VThemeIconUtils.setSystemColorOS4(context, true, this);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logColors("onVisibilityChanged visibility:" + visibility);
        // Each time the view becomes visible again, it reapplies the system colors under the same
        // conditions as a configuration change.
        if (useSystemCheckBox || visibility != View.VISIBLE || !followSystemColor || customButtonDrawable) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, true, this);
    }

    public void setShouldRefreshDefaultResOnConfigChanged(boolean value) {
        refreshDefaultResOnConfigChanged = value;
    }

    /**
     * Loads the animations lazily, and only when the installed drawable is an
     * AnimatedStateListDrawable without them. The animations are colored and then added as
     * transitions to that drawable, without rebuilding it.
     */
    public final void loadAnimRes() {
        if (useSystemCheckBox) {
            return;
        }
        Drawable currentDrawable = getButtonDrawable();
        if (currentDrawable instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable rsd = (AnimatedStateListDrawable) getButtonDrawable();
            if (animToUnchecked == null) {
                loadAnimDrawables(styleSet.getStyleKeys()[typeId]);
                // The animations are colored here because refreshDrawables skipped them while they
                // were still null.
                applyAnimColorFilters(styleSet.getAnimToUncheckedPathControls()[typeId],
                        styleSet.getAnimToUncheckedTargetControls()[typeId],
                        styleSet.getAnimToCheckedPathControls()[typeId],
                        styleSet.getAnimToCheckedTargetControls()[typeId]);
                // state ids: 1 = checked and enabled, 2 = unchecked and enabled
                rsd.addTransition(2, 1, (AnimatedVectorDrawable) this.animToUnchecked, false);
                rsd.addTransition(1, 2, (AnimatedVectorDrawable) this.animToChecked, false);
            }
        }
        if (isDebug) {
            VLogUtils.i("vcheckbox_6.0.1.2", "loadAnimRes end type id:" + typeId);
        }
    }

    public void setFontLimit(int fontLimit) {
        this.fontLimit = fontLimit;
    }

    /**
     * The parameter receives box sizes from onMeasure and onDraw. They are scaled only when the
     * symbol font version is above 1 and ignoreFontLimit is false; the scaled value is truncated
     * to an int.
     */
    public final int limitFontSize(int verticalOffset) {
        if (!ignoreFontLimit && VViewUtils.getSymbolFontVersion() > 1) {
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), verticalOffset, fontLimit);
        }
        return verticalOffset;
    }

    @Override
    public void setChecked(boolean checked) {
        if (context != null && styleAttrRes != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }
        updateStateDescription(checked);
        if (isDebug) {
            VLogUtils.i("vcheckbox_6.0.1.2", "setChecked:" + checked + " type:" + typeId + " text:" + getText()
                    + " hasWindowFocus():" + hasWindowFocus()
                    + " hash: " + hashCode()
                    + " windowVisible:" + getWindowVisibility()
                    + " visbile:" + getVisibility()
                    + " mAllowLoadAnimWithoutFocus:" + allowLoadAnimWithoutFocus
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(currentFrameColor)
                    + "  mDefaultCheckFrameColor:" + Integer.toHexString(defaultFrameColor));
        }
        super.setChecked(checked);
    }

    /**
     * Maps the type and checked flag to a multi status. Types 1 and 4 give 10 when checked and 20
     * when not. Types 2 and 5 give 20 and 30. Types 0, 3 and 6 give 10 and 30. For example, type 2
     * checked is described as partly checked.
     */
    public final void updateStateDescription(boolean checked) {
        int state;
        switch (typeId) {
            case 1:
            case 4:
                state = checked ? 10 : 20;
                break;
            case 2:
            case 5:
                state = checked ? 20 : 30;
                break;
            case 0:
            case 3:
            case 6:
                state = checked ? 10 : 30;
                break;
            default:
                state = 30;
                break;
        }
        applyStateDescription(state);
    }

    /**
     * Acts only on API 30+. Status 10 and 30 use platform strings and 20 uses the library string.
     * Any other value leaves the description unchanged.
     */
    public final void applyStateDescription(int state) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int descId = -1;
            if (state == 10) {
                descId = VResUtils.getIdentifier(context, "checked", "string", "android");
            } else if (state == 20) {
                descId = R.string.torviria_checkbox_accessibility_part_rom13_0;
            } else if (state == 30) {
                descId = VResUtils.getIdentifier(context, "not_checked", "string", "android");
            }
            if (descId != -1) {
                setStateDescription(context.getResources().getString(descId));
            }
        }
    }

    /**
     * The static vectors are recolored first, then any loaded animations. A new
     * AnimatedStateListDrawable is built from both on each call.
     */
    private void refreshDrawables() {
        if (useSystemCheckBox) {
            return;
        }
        fillStateColors(styleSet.getCheckedControls()[typeId], styleSet.getUncheckedControls()[typeId]);
        applyAnimColorFilters(styleSet.getAnimToUncheckedPathControls()[typeId],
                styleSet.getAnimToUncheckedTargetControls()[typeId],
                styleSet.getAnimToCheckedPathControls()[typeId],
                styleSet.getAnimToCheckedTargetControls()[typeId]);
        updateButtonDrawable(typeId);
    }

    /**
     * Each pair is skipped when its flags or its enabled vector is null. The disabled copies get
     * the same colors and keep their alpha.
     */
    public final void fillStateColors(boolean[] checkedDisabledControls, boolean[] uncheckedControls) {
        if (checkedDisabledControls != null && checkedVector != null) {
            fillVectorColors(checkedVector, checkedDisabledControls);
            fillVectorColors(checkedDisabledDrawable, checkedDisabledControls);
        }
        if (uncheckedControls != null && uncheckedVector != null) {
            fillVectorColors(uncheckedVector, uncheckedControls);
            fillVectorColors(uncheckedDisabledDrawable, uncheckedControls);
        }
    }

    /**
     * Builds a map from path names to colors. Flags 0 to 2 select background, frame and tick. Flag
     * 3 paints the frame stroke in the frame color on non-domestic styles, and the second tick
     * path in the tick color on domestic ones. Flag 4 adds the mask color, but only with useMask
     * and a five-element array. For example, {true, true, false, false} colors just the background
     * and frame.
     */
    public final void fillVectorColors(Drawable drawable, boolean[] controlArr) {
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (controlArr[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (controlArr[1]) {
            colorMap.put("CHECK_BOX_FRAME", currentFrameColor);
        }
        if (controlArr[2]) {
            colorMap.put("CHECK_BOX_TICK", currentTickColor);
        }
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            if (controlArr[3]) {
                colorMap.put("CHECK_BOX_FRAME_STROKE", currentFrameColor);
            }
        } else if (controlArr[3]) {
            colorMap.put("CHECK_BOX_TICK_1", currentTickColor);
        }
        if (useMask && controlArr.length == 5 && controlArr[4]) {
            colorMap.put("CHECKBOX_MASK", RadioStyleUtils.getMaskColor(context));
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorMap);
        colorMap.clear();
    }

    /**
     * The first two arrays color animToUnchecked, by path name and then by target name. The last
     * two do the same for animToChecked. An animation that is still null is skipped and colored
     * when loadAnimRes loads it.
     */
    public final void applyAnimColorFilters(boolean[] armToChecked, boolean[] armToUnchecked,
                                            boolean[] armExpandTick, boolean[] armToCollapseTick) {
        if (armToChecked != null && animToUnchecked != null) {
            fillAnimVectorColors(animToUnchecked, armToChecked);
        }
        if (armToUnchecked != null && animToUnchecked != null) {
            fillAnimTargetColors(animToUnchecked, armToUnchecked);
        }
        if (armExpandTick != null && animToChecked != null) {
            fillAnimVectorColors(animToChecked, armExpandTick);
        }
        if (armToCollapseTick != null && animToChecked != null) {
            fillAnimTargetColors(animToChecked, armToCollapseTick);
        }
    }

    /**
     * Works like fillVectorColors, except that on non-domestic styles flag 3 paints the tick
     * stroke in the tick color. A null array returns without changes.
     */
    public final void fillAnimVectorColors(Drawable drawable, boolean[] controlArr) {
        if (controlArr == null) {
            return;
        }
        HashMap<String, Integer> colorMap = new HashMap<>();
        if (controlArr[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (controlArr[1]) {
            colorMap.put("CHECK_BOX_FRAME", currentFrameColor);
        }
        if (controlArr[2]) {
            colorMap.put("CHECK_BOX_TICK", currentTickColor);
        }
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            if (controlArr[3]) {
                colorMap.put("CHECK_BOX_TICK_STROKE", currentTickColor);
            }
        } else if (controlArr[3]) {
            colorMap.put("CHECK_BOX_TICK_1", currentTickColor);
        }
        if (useMask && controlArr.length == 5 && controlArr[4]) {
            colorMap.put("CHECKBOX_MASK", RadioStyleUtils.getMaskColor(context));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, colorMap);
        colorMap.clear();
    }

    public final void fillAnimTargetColors(Drawable drawable, boolean[] controlArr) {
        // Each selected target name gets a pair of colors. The background pairs background with
        // frame, the frame pairs frame with background, and the tick uses the tick color twice.
        // The array must not be null; the callers check this.
        HashMap<String, Pair<Integer, Integer>> colorMap = new HashMap<>();
        if (controlArr[0]) {
            colorMap.put("CHECK_BOX_BACKGROUND", new Pair<>(currentBackgroundColor, currentFrameColor));
        }
        if (controlArr[1]) {
            colorMap.put("CHECK_BOX_FRAME", new Pair<>(currentFrameColor, currentBackgroundColor));
        }
        if (controlArr[2]) {
            colorMap.put("CHECK_BOX_TICK", new Pair<>(currentTickColor, currentTickColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, colorMap);
        colorMap.clear();
    }

    public final void updateButtonDrawable(int activeTypeId) {
        // Builds from the vectors and animations already loaded for typeId.
        setupButtonDrawable(checkedVector, uncheckedVector, checkedDisabledDrawable,
                uncheckedDisabledDrawable, animToUnchecked, animToChecked);
    }

    public void setupButtonDrawable(Drawable checkedDrawable, Drawable uncheckedDrawable,
                                    Drawable checkedDisabledDrawable, Drawable uncheckedDisabledDrawable,
                                    Drawable animToUnchecked, Drawable animToChecked) {
        AnimatedStateListDrawable resultDrawable = null;
        ArrayList<Drawable> drawables = new ArrayList<>();
        ArrayList<Drawable> transitions = new ArrayList<>();
        // Transitions are used only when both animations exist. animToChecked goes first, so it
        // plays from state 1 to state 2.
        if (animToChecked != null && animToUnchecked != null) {
            transitions.add(animToChecked);
            transitions.add(animToUnchecked);
        }
        // All four static drawables are required. If any is missing, nothing is installed and the
        // previous drawable and background stay.
        if (checkedDrawable != null && uncheckedDrawable != null && checkedDisabledDrawable != null
                && uncheckedDisabledDrawable != null) {
            drawables.add(checkedDrawable);
            drawables.add(uncheckedDrawable);
            drawables.add(checkedDisabledDrawable);
            drawables.add(uncheckedDisabledDrawable);
            resultDrawable = transitions.isEmpty() ? createAnimatedStateDrawable(drawables, null)
                    : createAnimatedStateDrawable(drawables, transitions);
        }
        if (resultDrawable != null) {
            // Installing clears the button tint, so the painted colors show. It clears the
            // background unless a custom one was set, and records the drawable for onMeasure.
            setButtonDrawable(resultDrawable);
            setButtonTintList(null);
            if (!customBackgroundDrawable) {
                setBackground(null);
            }
            lastButtonDrawable = resultDrawable;
        }
        drawables.clear();
        transitions.clear();
    }

    /**
     * sdList holds checked, unchecked, checked-disabled and unchecked-disabled drawables;
     * adList holds the transitions from state 1 to 2 and from state 2 to 1.
     */
    public static AnimatedStateListDrawable createAnimatedStateDrawable(ArrayList<Drawable> sdList,
                                                                       ArrayList<Drawable> adList) {
        // The first matching state set wins. Only the two enabled entries get ids 1 and 2, so
        // transitions run only between enabled checked and unchecked. Disabled states check
        // unfocused-window entries first, then focused entries, then the general disabled entries.
        AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        if (sdList != null && !sdList.isEmpty()) {
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    sdList.get(0), 1);
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    sdList.get(1), 2);
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused},
                    sdList.get(2));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused},
                    sdList.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused},
                    sdList.get(2));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused},
                    sdList.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                    sdList.get(3));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    sdList.get(2));
        }
        // The first transition plays from state 1 to state 2 and the second from 2 to 1. Neither
        // is reversible.
        if (adList != null && !adList.isEmpty()) {
            animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) adList.get(0), false);
            animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) adList.get(1), false);
        }
        return animatedStateListDrawable;
    }

    public final void logColors(String methodName) {
        if (isDebug) {
            VLogUtils.i("vcheckbox_6.0.1.2", methodName
                    + " mCurrentCheckBackgroundColor:" + Integer.toHexString(currentBackgroundColor)
                    + " mDefaultCheckBackgroundColor:" + Integer.toHexString(defaultBackgroundColor)
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(currentFrameColor)
                    + " mDefaultCheckFrameColor:" + Integer.toHexString(defaultFrameColor)
                    + " mCurrentCheckTickColor:" + Integer.toHexString(currentTickColor)
                    + " mDefaultCheckTickColor:" + Integer.toHexString(defaultTickColor)
                    + " mFollowSystemColor:" + followSystemColor
                    + " text:" + getText()
                    + " hash:" + hashCode()
                    + " typeId:" + typeId);
        }
    }

    @Override
    public void setCheckMultiStatusChangeListener(CheckMultiStatusListener listener) {
        multiStatusLocked = true;
        multiStatusListener = listener;
    }

    public int getCurrentCheckMultiStatus() {
        return checkMultiStatus;
    }

    /**
     * A repeated status returns false and does not notify the listener. Otherwise the status is
     * stored even if it cannot be applied. The type then moves within 0↔1↔2 or 3↔4↔5, and the
     * checked flag is set so that updateStateDescription's mapping matches the request. Type 6 and
     * unknown types are never handled. The listener hears only about handled changes.
     */
    public boolean setCheckMultiStatus(int checkStatus) {
        if (checkStatus == checkMultiStatus) {
            if (isDebug) {
                VLogUtils.i("vcheckbox_6.0.1.2", "setCheckMultiStatus checkStatus:"
                        + checkStatus + " mCurrentCheckMultiStatus:" + checkMultiStatus);
            }
            return false;
        }
        checkMultiStatus = checkStatus;
        multiStatusLocked = true;
        applyStateDescription(checkStatus);
        if (isDebug) {
            VLogUtils.i("vcheckbox_6.0.1.2", "setCheckMultiStatus mCurrentTypeId:"
                    + typeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
        }
        boolean handled = true;
        switch (typeId) {
            case 0:
            case 3:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        handled = false;
                    } else if (checkStatus == 20) {
                        // For example, type 0 checked asked for 20 becomes type 1 unchecked, which
                        // updateStateDescription reports as 20.
                        setTypeId(typeId == 0 ? 1 : 4);
                        setChecked(false);
                    } else if (checkStatus == 30) {
                        setChecked(false);
                    } else {
                        handled = false;
                    }
                } else if (checkStatus == 10) {
                    setChecked(true);
                } else if (checkStatus == 20) {
                    setTypeId(typeId == 0 ? 2 : 5);
                    setChecked(true);
                } else {
                    handled = false;
                }
                break;
            case 1:
            case 4:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        handled = false;
                    } else if (checkStatus == 20) {
                        setChecked(false);
                    } else if (checkStatus == 30) {
                        setTypeId(typeId == 1 ? 0 : 3);
                        setChecked(false);
                    } else {
                        handled = false;
                    }
                } else if (checkStatus == 10) {
                    setChecked(true);
                } else if (checkStatus == 30) {
                    // For example, type 1 unchecked asked for 30 becomes type 2. It is set checked
                    // and then unchecked, which ends at status 30 for that type.
                    setTypeId(typeId == 1 ? 2 : 5);
                    setChecked(true);
                    setChecked(false);
                } else {
                    handled = false;
                }
                break;
            case 2:
            case 5:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        // For example, type 2 checked asked for 10 becomes type 1. It is unchecked
                        // and then checked again, which ends at status 10.
                        setTypeId(typeId == 2 ? 1 : 4);
                        setChecked(false);
                        setChecked(true);
                    } else if (checkStatus == 30) {
                        setChecked(false);
                    } else {
                        handled = false;
                    }
                } else if (checkStatus == 10) {
                    setTypeId(typeId == 2 ? 0 : 3);
                    setChecked(true);
                } else if (checkStatus == 20) {
                    setChecked(true);
                } else {
                    handled = false;
                }
                break;
            default:
                handled = false;
                break;
        }
        if (multiStatusListener != null && handled) {
            multiStatusListener.onStatusChanged(this, checkMultiStatus);
        }
        return handled;
    }

    @Override
    public void toggle() {
        if (!multiStatusLocked) {
            super.toggle();
        }
    }

    /**
     * Applies the follow flag and loads the animations if they are missing, then returns the
     * drawable last installed. On the system path that is the platform drawable, or null.
     */
    public Drawable getDrawableWithSystemColor(boolean followSystemColor) {
        if (!useSystemCheckBox) {
            setFollowSystemColor(followSystemColor);
            if (animToUnchecked == null) {
                loadAnimRes();
            }
        }
        return lastButtonDrawable;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        logColors("setFollowSystemColor");
        if (!useSystemCheckBox) {
            this.followSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        }
    }

    /**
     * The color setters change only the default and then re-run setSystemColorOS4. The painted
     * colors change only if a callback such as setViewDefaultColor copies the new default.
     */
    public void setCheckBackgroundColor(int defaultCheckBackgroundColor) {
        logColors("setCheckBackgroundColor");
        if (!useSystemCheckBox) {
            this.defaultBackgroundColor = defaultCheckBackgroundColor;
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        }
    }

    public void setCheckFrameColor(int defaultCheckFrameColor) {
        if (!useSystemCheckBox) {
            this.defaultFrameColor = defaultCheckFrameColor;
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        }
    }

    public void setCheckTickColor(int defaultCheckTickColor) {
        if (!useSystemCheckBox) {
            this.defaultTickColor = defaultCheckTickColor;
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        }
    }

    /**
     * A stored resource id wins over the theme color. Without one, each color falls back to the
     * theme value, then to the resource default, or to the mask frame color for the frame when
     * the mask style is used.
     */
    public void resetDefaultColors(Context context, boolean resetBackground, boolean resetFrame,
                                   boolean resetTick, boolean resetText) {
        // The context parameter is used only for this log. Every lookup below uses the field
        // context.
        if (isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogUtils.i("vcheckbox_6.0.1.2", "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode
                    + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (resetBackground) {
            if (backgroundResId != 0) {
                defaultBackgroundColor = VResUtils.getColor(this.context, backgroundResId);
            } else {
                defaultBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.background_color",
                        VThemeIconUtils.getThemeMainColor(this.context));
            }
        }
        if (resetFrame) {
            if (frameResId != 0) {
                defaultFrameColor = VResUtils.getColor(this.context, frameResId);
            } else {
                int defaultFrame = VResUtils.getColor(this.context, RadioStyleUtils.getFrameColorRes(this.context));
                defaultFrameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.frame_color",
                        defaultFrame);
                if (defaultFrameColor == defaultFrame && useMask) {
                    defaultFrameColor = RadioStyleUtils.getMaskFrameColor(this.context);
                }
            }
        }
        if (resetTick) {
            if (tickResId != 0) {
                defaultTickColor = VResUtils.getColor(this.context, tickResId);
            } else {
                defaultTickColor = VThemeIconUtils.getThemeColor(this.context, "torviria.checkbox.tick_color",
                        VResUtils.getColor(this.context, RadioStyleUtils.getTickColorRes(this.context)));
            }
        }
        // Only this reset touches the view directly; the others change default fields only.
        if (resetText) {
            setTextColor(VResUtils.getColor(this.context, RadioStyleUtils.getTextColorRes(this.context)));
        }
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || allowLoadAnimWithoutFocus;
    }

    @Override
    public void setSystemColorRom13AndLess(float alpha) {
        int followColor = VThemeIconUtils.getSystemPrimaryColor();
        if (currentBackgroundColor != followColor) {
            currentBackgroundColor = followColor;
            currentFrameColor = adjustFrameColor(defaultFrameColor);
            refreshDrawables();
        }
        logColors("setSystemColorRom13AndLess");
    }

    @Override
    public void setMyDynamicColor() {
        int backgroundNormal = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int tickColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
        int frameColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        frameColor = VViewUtils.colorReplaceAlpha(frameColor, 0.4f);
        if (currentBackgroundColor != backgroundNormal || currentFrameColor != frameColor || tickColor != defaultTickColor) {
            currentBackgroundColor = backgroundNormal;
            currentFrameColor = adjustFrameColor(frameColor);
            currentTickColor = tickColor;
            refreshDrawables();
        }
        logColors("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int backgroundNormal = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int tickColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        int frameColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);
        frameColor = VViewUtils.colorReplaceAlpha(frameColor, 0.4f);
        if (currentBackgroundColor != backgroundNormal || currentFrameColor != frameColor || tickColor != defaultTickColor) {
            currentBackgroundColor = backgroundNormal;
            currentFrameColor = adjustFrameColor(frameColor);
            currentTickColor = tickColor;
            refreshDrawables();
        }
        logColors("setMyDynamicColorNightMode");
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        int backgroundNormal = colors[2];
        if (currentBackgroundColor != backgroundNormal) {
            currentBackgroundColor = backgroundNormal;
            int adjustedFrameColor = adjustFrameColor(-1);
            currentFrameColor = adjustedFrameColor != -1 ? adjustedFrameColor : defaultFrameColor;
            refreshDrawables();
        }
        logColors("setSystemColorByDayModeRom14:");
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int backgroundNormal = VThemeIconUtils.overlayColorWhite(colors[2]);
        if (currentBackgroundColor != backgroundNormal) {
            currentBackgroundColor = backgroundNormal;
            int adjustedFrameColor = adjustFrameColor(-1);
            currentFrameColor = adjustedFrameColor != -1 ? adjustedFrameColor : defaultFrameColor;
            refreshDrawables();
        }
        logColors("setSystemColorNightModeRom14");
    }

    @Override
    public void setViewDefaultColor() {
        if (currentBackgroundColor != defaultBackgroundColor
                || currentFrameColor != defaultFrameColor
                || currentTickColor != defaultTickColor) {
            currentBackgroundColor = defaultBackgroundColor;
            currentFrameColor = adjustFrameColor(defaultFrameColor);
            currentTickColor = defaultTickColor;
            refreshDrawables();
        }
        logColors("setViewDefaultColor");
    }
}
