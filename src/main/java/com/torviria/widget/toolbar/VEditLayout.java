/*
 * Builds a toolbar's edit-mode bar in code: a centered title TextView between two
 * VImageDrawableButton children, which this ViewGroup measures and positions itself. Construction
 * runs initSelf, initAttributes and initViews in that order, because the views read the title
 * color resource and button color lists that initAttributes resolves. onLayout measures both
 * buttons, places them at the two edges (swapped in right-to-left locales), then gives the title a
 * slot of the full width minus twice the wider button so it stays centered. onDraw can paint a
 * horizontal line under the title text, whose color, alpha and visibility live in fields set by
 * the setSecondTitleHorLine methods.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.Objects;

/**
 * 编辑模式布局：左按钮、中间标题、右按钮
 */
public class VEditLayout extends ViewGroup {
    /**
     * Fixed at construction; initAttributes uses it to choose between global identifiers and the
     * theme color utility for the text colors.
     */
    public boolean isApplyGlobalTheme;
    public TextView centerTitle;
    public VImageDrawableButton  leftButton;
    public VImageDrawableButton  rightButton;
    /**
     * Stored button colors; updateButtonTextColors reapplies these, so only colors set with
     * isKeepColors true or by resetThemeTextColors survive that refresh.
     */
    public ColorStateList leftButtonTextColor;
    public ColorStateList rightButtonTextColor;
    public Context context;
    public Paint secondTitleHorLinePaint;
    /**
     * Line color; its own alpha is replaced at draw time by secondTitleHorLineAlpha, because the
     * paint's alpha is set after its color.
     */
    public int secondTitleHorLineColor;
    public int secondTitleHorLineHeight;
    /**
     * False by default; the line is drawn only when both this and drawInEdit are true.
     */
    public boolean secondTitleHorLineEnabled = false;
    /**
     * Current line alpha, derived as secondTitleHorLineMaxAlpha scaled by a 0..1 progress.
     */
    public int secondTitleHorLineAlpha;
    public int secondTitleHorLineMaxAlpha;
    /**
     * Starts from a boolean resource and is toggled by setSecondTitleHorLineVisibility.
     */
    public boolean drawInEdit;

    public VEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Delegates with no default style resource and the global-theme flag read from the
        // context.
        this(context, attrs, defStyleAttr, 0, VGlobalThemeUtils.isApplyGlobalTheme(context));
    }

    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isApplyGlobalTheme) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.isApplyGlobalTheme = isApplyGlobalTheme;
        // Order matters: context and isApplyGlobalTheme must be set first, and initViews reads the
        // color values that initAttributes fills in.
        initSelf();
        initAttributes(attrs);
        initViews();
    }

    public final void initSelf() {
        // The layout starts hidden and stays so until a caller makes it visible.
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the line under
        // the title.
        setWillNotDraw(false);
        setId(View.NO_ID);
        setBackground(null);
    }

    /**
     * Title color resource id, kept so refreshCenterTitleColor can resolve it again later; stays 0
     * when the attribute is absent.
     */
    public int centerTitleTextColorResId = 0;
    public final void initAttributes(AttributeSet attrs){
        drawInEdit = VResUtils.getBoolean(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        secondTitleHorLineHeight = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        secondTitleHorLinePaint = new Paint();
        secondTitleHorLinePaint.setDither(true);
        secondTitleHorLinePaint.setAntiAlias(true);
        // Uses vToolBarEditCenterTitleStyle as the default style, the same attribute the title
        // TextView is created with in initViews.
        @SuppressLint("Recycle") final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditCenterTitleStyle, 0);
        centerTitleTextColorResId = a.getResourceId(R.styleable.VActionMenuItemView_android_textColor, 0);
        a.recycle();
        // With the global theme, the id may be swapped for a global identifier looked up by name;
        // otherwise it is kept as read.
        centerTitleTextColorResId = VGlobalThemeUtils.getGlobalIdentifier(context, centerTitleTextColorResId, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");
        // Button default color: a global resource in global-theme mode, otherwise a named theme
        // color that falls back to the main theme color.
        int defTextColor = 0;
        if (isApplyGlobalTheme) {
            int defTextColorId = VGlobalThemeUtils.getGlobalIdentifier(context, centerTitleTextColorResId, true, "title_btn_text_defualt_normal_light");
            defTextColor = VResUtils.getColor(context, defTextColorId);
        } else {
            defTextColor = VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
        }
        // Each button gets its own list built from the same color, so either can later be replaced
        // alone.
        leftButtonTextColor = VViewUtils.generateStateListColorsByColor(defTextColor);
        rightButtonTextColor = VViewUtils.generateStateListColorsByColor(defTextColor);
    }
    public final void initViews(){
        // The same value pads the title at top and bottom.
        int topBottomPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_center_margin_startend_rom13_5);
        //初始化中间标题
        centerTitle = new TextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
        centerTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setMinWidth(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5));;
        VViewUtils.setTextColor(centerTitle, VResUtils.getColor(context, centerTitleTextColorResId));
        centerTitle.setFocusable(false);
        centerTitle.setClickable(false);
        centerTitle.setPadding(centerTitle.getPaddingLeft(), topBottomPadding, getPaddingRight(), topBottomPadding);
        centerTitle.setMaxLines(VResUtils.getInteger(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        setEllipsizeByLanguage(centerTitle);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
        // Children are added as title, left, right; onLayout positions each one explicitly, so
        // this order only fixes child indexes.
        addView(centerTitle, layoutParams);

        //初始化左边按钮
        int buttonPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        leftButton = new VImageDrawableButton(context, null, R.attr.vToolBarEditButtonStyle);
        leftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        leftButton.setPadding(buttonPadding,0 , buttonPadding, 0);
        leftButton.setMinHeight(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_touch_area_min_height_rom13_5));
        leftButton.setMinWidth(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5));
        leftButton.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        // Up to two lines, with longer text cut at the end.
        leftButton.setMaxLines(2);
        leftButton.setEllipsize(TextUtils.TruncateAt.END);
        VViewUtils.setTextColor(leftButton, leftButtonTextColor);
        leftButton.setScaleType(VImageDrawableButton.ScaleType.FIT_START_CENTER_NOSCALE);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(leftButton, layoutParams2);

        //初始化右边按钮，靠右显示
        buttonPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        rightButton = new VImageDrawableButton(context, null, R.attr.vToolBarEditButtonStyle);
        rightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        rightButton.setPadding(buttonPadding,0 , buttonPadding, 0);
        rightButton.setMinHeight(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_touch_area_min_height_rom13_5));
        rightButton.setMinWidth(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_text_touch_area_min_width_rom13_5));
        rightButton.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
        rightButton.setMaxLines(2);
        rightButton.setEllipsize(TextUtils.TruncateAt.END);
        VViewUtils.setTextColor(rightButton, rightButtonTextColor);
        // Width and height come from the same dimension, so the right button's image area is
        // square.
        rightButton.setImageDrawableWidth(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setImageDrawableHeight(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_rightbutton_loadingdrawable_widthheight_rom14_0));
        rightButton.setScaleType(VImageDrawableButton.ScaleType.FIT_END_CENTER_NOSCALE);
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rightButton, layoutParams3);
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public CharSequence getLeftButtonText() {
        return leftButton.getText();
    }

    public CharSequence getRightButtonText() {
        return rightButton.getText();
    }

    public CharSequence getCenterTitleViewText() {
        return centerTitle.getText();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Font limits are rechecked each time the view is attached.
        updateFontScaleLevels();
    }

    public void updateFontScaleLevels(){
        // When isMaxDisplay reports true for level 6, all three views are limited to level 5;
        // otherwise to level 6.
        boolean isMaxMode = VFontSizeLimitUtils.isMaxDisplay(context, 6);
        setFontScaleLevel_LeftButton(isMaxMode? 5: 6);
        setFontScaleLevel_RightButton(isMaxMode? 5: 6);
        setFontScaleLevel_CenterButton(isMaxMode? 5: 6);
    }

    public void setFontScaleLevel_LeftButton(int fontScaleLevel) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, (TextView) leftButton, fontScaleLevel);
    }

    public void setFontScaleLevel_RightButton(int fontScaleLevel) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, (TextView) rightButton, fontScaleLevel);
    }

    public void setFontScaleLevel_CenterButton(int fontScaleLevel) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, (TextView) centerTitle, fontScaleLevel);
    }

    public void setLeftButtonAlpha(float alpha) {
        leftButton.setAlpha(alpha);
    }

    public void setLeftButtonText(CharSequence text) {
        setTextAndVisibility((TextView) leftButton, text);
    }

    public void setLeftButtonTextAppearance(int resId) {
        leftButton.setTextAppearance(context, resId);
    }

    /**
     * Applied at once; stored only when isKeepColors is true, so a later updateButtonTextColors
     * either keeps these colors or reverts to the stored list.
     */
    public void setLeftButtonTextColorStateList(ColorStateList colors, boolean isKeepColors) {
        leftButton.setTextColor(colors);
        if(isKeepColors){
            leftButtonTextColor = colors;
        }
    }

    /**
     * Passes false, so this color is temporary: updateButtonTextColors restores
     * leftButtonTextColor over it.
     */
    public void setLeftButtonTextColor(int color) {
        ColorStateList colors = VViewUtils.generateStateListColorsByColor(color);
        setLeftButtonTextColorStateList(colors, false);
    }

    public void setLeftButtonEnable(boolean isEnabled) {
        leftButton.setEnabled(isEnabled);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setLeftButtonClickListener(OnClickListener clickListener) {
        leftButton.setOnClickListener(clickListener);
    }

    /**
     * 设置横线的颜色，透明度上限取该颜色的alpha
     */
    public void setSecondTitleHorLineBaseColor(int color){
        // No invalidate here, so the change shows on the next draw. Example: 0x80FFFFFF gives a
        // max alpha of 128, and the current alpha is reset to 128.
        this.secondTitleHorLineColor = color;
        this.secondTitleHorLineMaxAlpha = Color.alpha(color);
        this.secondTitleHorLineAlpha = secondTitleHorLineMaxAlpha;
    }

    /**
     * 按进度(0~1)设置横线透明度
     */
    public void setSecondTitleHorLineAlpha(float progress) {
        // Values outside 0..1 are ignored; NaN passes both tests, and Math.round then yields 0,
        // which makes the line fully transparent.
        if(progress<0 || progress >1){
            return;
        }
        // Example: max alpha 128 and progress 0.25 give 32.
        int finalAlpha = Math.round(secondTitleHorLineMaxAlpha*progress);
        // Skips a redraw when the rounded alpha is unchanged.
        if(secondTitleHorLineAlpha == finalAlpha){
            return;
        }
        secondTitleHorLineAlpha = finalAlpha;
        invalidate();
    }


    public void setSecondTitleHorLineColor(int color) {
        if (secondTitleHorLineColor == color) {
            return;
        }
        this.secondTitleHorLineColor = color;
        invalidate();
    }

    public void setSecondTitleHorLineVisibility(boolean visibility) {
        // No redraw when the flag already has the requested value.
        if (drawInEdit == visibility) {
            return;
        }
        this.drawInEdit = visibility;
        invalidate();
    }

    public void setRightButtonText(CharSequence text) {
        setTextAndVisibility((TextView) rightButton, text);
    }

    public void setRightButtonTextAppearance(int resId) {
        rightButton.setTextAppearance(context, resId);
    }

    public void setRightButtonTextColorStateList(ColorStateList colors, boolean isKeepColors) {
        rightButton.setTextColor(colors);
        if(isKeepColors){
            rightButtonTextColor = colors;
        }
    }

    public void setRightButtonTextColor(int color) {
        ColorStateList colors = VViewUtils.generateStateListColorsByColor(color);
        setRightButtonTextColorStateList(colors, false);
    }

    /**
     * Stored color lists are not updated, so updateButtonTextColors reverts both buttons.
     */
    public void setTwoButtonsTextColorStateList(int color){
        ColorStateList colors = VViewUtils.generateStateListColorsByColor(color);
        VViewUtils.setTextColor(leftButton, colors);
        VViewUtils.setTextColor(rightButton, colors);
    }

    public void setRightButtonAlpha(float alpha) {
        rightButton.setAlpha(alpha);
    }

    public void setRightButtonEnable(boolean isEnabled) {
        rightButton.setEnabled(isEnabled);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonClickListener(OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
    }

    public void setRightButtonContentDescription(String description) {
        rightButton.setContentDescription(description);
    }

    public void setLeftButtonContentDescription(String description) {
        leftButton.setContentDescription(description);
    }

    public void setCenterTitleContentDescription(String description) {
        centerTitle.setContentDescription(description);
    }

    public void setLeftButtonBackground(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public void setCenterTitleText(CharSequence text) {
        // Visibility is set before applyTextWeight because that method returns early for a hidden
        // view; an empty title leaves the weight unapplied until non-empty text is set.
        VViewUtils.setVisibility(centerTitle, VStringUtils.isEmpty(""+text) ? GONE : VISIBLE);
        applyTextWeight(centerTitle);
        centerTitle.setText(text);
    }

    public void setMaxEms(int maxEms) {
        centerTitle.setMaxEms(maxEms);
    }

    public void setMaxLines(int maxLine) {
        // Zero or negative values are ignored, keeping the current limit.
        if(maxLine>0){
            centerTitle.setMaxLines(maxLine);
        }
    }

    public void setCenterTitleTextColor(int color) {
        centerTitle.setTextColor(color);
    }

    public void setCenterTitleTextAppearance(int resId) {
        centerTitle.setTextAppearance(context, resId);
    }

    public void setRightButtonLoadingDrawableHeight(int px){
        rightButton.setImageDrawableHeight(px);
    }

    public void setRightButtonLoadingDrawableWidth(int px){
        rightButton.setImageDrawableWidth(px);
    }

    public void setRightButtonLoadingScaleType(VImageDrawableButton.ScaleType scaleType){
        rightButton.setScaleType(scaleType);
    }

    public void updateButtonTextColors() {
        VViewUtils.setTextColor(leftButton, leftButtonTextColor);
        VViewUtils.setTextColor(rightButton, rightButtonTextColor);
    }

    /**
     * 按保存的颜色资源刷新中间标题颜色
     */
    public void refreshCenterTitleColor(){
        // Does nothing when isAvailableResId rejects the stored id.
        if(VResUtils.isAvailableResId(centerTitleTextColorResId)){
            centerTitle.setTextColor(VResUtils.getColor(context, centerTitleTextColorResId));
        }
    }

    public void resetThemeTextColors() {
        // Always takes the theme-color path, even when isApplyGlobalTheme is true, and overwrites
        // the stored colors of both buttons.
        int color = VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
        leftButtonTextColor = VViewUtils.generateStateListColorsByColor(color);
        rightButtonTextColor = VViewUtils.generateStateListColorsByColor(color);
        VViewUtils.setTextColor(leftButton, leftButtonTextColor);
        VViewUtils.setTextColor(rightButton, rightButtonTextColor);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language can change with a configuration change, so the title's ellipsize mode is chosen
        // again; the buttons keep END.
        setEllipsizeByLanguage(centerTitle);
    }

    public static void setEllipsizeByLanguage(TextView textView) {
        //设置省略模式，非简体中文的话，省略模式用中间
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        // Simplified Chinese truncates at the end; any other language truncates in the middle.
        textView.setEllipsize(VResUtils.isLanguageChinaSimple(context) ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MIDDLE);
    }


    public static void setTextAndVisibility(TextView textView, CharSequence text) {
        // Empty text hides the view; visibility is set first so applyTextWeightAndClickAnim sees
        // the final state.
        VViewUtils.setVisibility(textView, VStringUtils.isEmpty(""+text) ? GONE : VISIBLE);
        applyTextWeightAndClickAnim(textView);
        textView.setText(text);
    }

    public static void applyTextWeightAndClickAnim(TextView textView) {
        if (!VViewUtils.isVisibility(textView)) {
            return;
        }
        // The tag is shared with applyTextWeight: once either method has run on a view, neither
        // repeats, so a view first handled by applyTextWeight never gets the click animation here.
        boolean isConsume = VStringUtils.safeUnboxBoolean(VViewUtils.getTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0), false);// 完成一次赋值后就不再重复赋值了
        if (!isConsume) {
            VViewUtils.setTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0, true);
            VTextWeightUtils.setTextWeight75(textView);
            VViewUtils.setClickAnimByTouchListener(textView);
        }
    }

    public static void applyTextWeight(TextView textView){
        if (!VViewUtils.isVisibility(textView)) {
            return;
        }
        boolean isConsume = VStringUtils.safeUnboxBoolean(VViewUtils.getTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0), false);// 完成一次赋值后就不再重复赋值了
        if (!isConsume) {
            VViewUtils.setTag(textView, R.id.torviria_vtoolbar_optimize_viewcomsume_isinit_rom14_0, true);
            VTextWeightUtils.setTextWeight75(textView);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // ViewGroup draws its children after onDraw, so the line is painted beneath the child
        // views.
        super.onDraw(canvas);
        drawSecondTitleHorLine(canvas);
    }

    /**
     * 在中间标题文字下方画横线
     */
    public final void drawSecondTitleHorLine(Canvas canvas) {
        if(!drawInEdit || !secondTitleHorLineEnabled){
            return;
        }
        int maxLines = centerTitle.getMaxLines();
        int centerTitleWidth = centerTitle.getMeasuredWidth();
        String title = Objects.toString(centerTitle.getText(), "");
        float textWidth = centerTitle.getPaint().measureText(title, 0, title.length());
        // Measures the whole title as one line; when more than one line is allowed and that width
        // exceeds the title's width, the text is taken to wrap and no line is drawn.
        if(maxLines>1 && textWidth > centerTitleWidth ){// 多行，且铺满了，则也不划线了
            return;
        }
        Paint.FontMetrics fontMetrics = centerTitle.getPaint().getFontMetrics();
        // Centers the line under the text. Example: title left 100, width 300, text 200 give left
        // 150 and right 350.
        int left = (int) (centerTitle.getLeft() + (centerTitleWidth - textWidth) / 2);
        // Starts the line fontMetrics.bottom pixels above the title's bottom edge. Example: bottom
        // 500 and fontMetrics.bottom 12 give top 488, and the line runs down
        // secondTitleHorLineHeight pixels from there.
        int top = (int) (centerTitle.getBottom() - fontMetrics.bottom);
        int bottom = top + secondTitleHorLineHeight;
        int right = (int) (left + textWidth);
        secondTitleHorLinePaint.setColor(secondTitleHorLineColor);
        // Set after setColor so this alpha overrides the alpha carried by secondTitleHorLineColor.
        secondTitleHorLinePaint.setAlpha(secondTitleHorLineAlpha);
        // Calls the reflection utility with 0 on this canvas before the rectangle is drawn.
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        canvas.drawRect(left, top, right, bottom, secondTitleHorLinePaint);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are measured here, during layout, using this view's final size.
        int selfWidth = getWidth();
        int selfHeight = getHeight();
        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();
        final int paddingTop = this.getPaddingTop();
        final int paddingBottom = this.getPaddingBottom();

        // X coordinate of the right edge inside the padding, used as the end boundary for the
        // end-side button.
        final int paddingRightFinal = selfWidth - paddingRight;
        final int availableWidth = selfWidth - paddingLeft - paddingRight;
        final int availableHeight = selfHeight - paddingTop - paddingBottom;

        //测量左右按钮
        measureButtons(availableWidth, availableHeight);
        // In right-to-left locales the right button goes to the physical left side and the left
        // button to the right side.
        boolean isRtl = VDisplayUtils.isRtl(context);
        // The wider button sets the reserved width on both sides, which keeps the title centered.
        int lrButtonWidth = Math.max(
                layoutLeftView(isRtl? this.rightButton : this.leftButton, paddingLeft, paddingRightFinal, selfHeight),
                layoutRightView(isRtl? this.leftButton : this.rightButton, paddingLeft, paddingRightFinal, selfHeight));

        //中间标题宽度：总宽减去两侧较宽按钮宽度的两倍
        int centerTitleWidth = getWidth() - 2 * lrButtonWidth;

        measureCenterTitle(centerTitleWidth, availableWidth, availableHeight);
        // The title's x position is lrButtonWidth, measured from this view's left edge.
        layoutCenterTitle(centerTitle, centerTitleWidth, lrButtonWidth, paddingRightFinal - lrButtonWidth, selfHeight);
    }

    public final void layoutCenterTitle(TextView centerTitle, int centerTitleWidth, int leftButtonWidth, int paddingRightFinal,int height) {
        // Measured width of the title, which measureCenterTitle has just produced.
        final int cTWidth = centerTitle.getMeasuredWidth();
        final int cTHeight = centerTitle.getMeasuredHeight();
        int centerTitleTopPos = (height - cTHeight) / 2;
        int minWidth = centerTitle.getMinWidth();
        //内容未超出可用宽度时按内容宽度摆放，但不小于最小宽度
        if (cTWidth <= centerTitleWidth) {
            centerTitleWidth = cTWidth < minWidth ? minWidth : cTWidth;
        }
        // Lays out the field; onLayout passes that same view as the parameter, so both name one
        // child.
        this.centerTitle.layout(leftButtonWidth, centerTitleTopPos, centerTitleWidth + leftButtonWidth, centerTitleTopPos + cTHeight);
    }

    /**
     * 靠左摆放，垂直居中
     * @param view 需要layout的childview
     * @param paddingLeft 左边起始位置
     * @param availableRight 右边界（未使用）
     * @param availableTop 父View的高度
     * @return childView的宽
     */
    public static int layoutLeftView(TextView view, int paddingLeft, int availableRight, int availableTop){
        final int leftButtonHeight = view.getMeasuredHeight();
        final int leftButtonWidth = view.getMeasuredWidth();

        // Vertical centering. Example: parent height 168 and child height 120 give top 24.
        final int leftButtonTopPos = (availableTop - leftButtonHeight) / 2;
        view.layout(paddingLeft,leftButtonTopPos, leftButtonWidth +paddingLeft, leftButtonHeight + leftButtonTopPos);
        return leftButtonWidth;
    }

    //靠右摆放，垂直居中，返回childView的宽
    public static int layoutRightView(TextView view, int availableLeft, int paddingRight, int availableTop){
        final int rightButtonHeight = view.getMeasuredHeight();
        final int rightButtonWidth = view.getMeasuredWidth();

        final int rightButtonTopPos = (availableTop - rightButtonHeight) / 2;

        // The right edge sits at the given x, and the view extends leftward by its measured width.
        view.layout(paddingRight - rightButtonWidth,rightButtonTopPos, paddingRight,rightButtonTopPos +rightButtonHeight);
        return rightButtonWidth;
    }


    public final void measureButtons(int availableRight, int availableHeight){
        //左右按钮各占去掉标题最小宽度后的一半
        final int widthItem = (availableRight-centerTitle.getMinWidth())/2;

        //左右按钮共用左按钮的LayoutParams
        final LayoutParams lpLeft = leftButton.getLayoutParams();

        final int leftRightItemWidthSpec = MeasureSpec.makeMeasureSpec(widthItem, MeasureSpec.EXACTLY);
        final int yinitTop = 0;
        // With WRAP_CONTENT this yields an AT_MOST spec of widthItem, so each button is at most
        // that wide.
        final int buttonWidthSpec = getChildMeasureSpec(leftRightItemWidthSpec,yinitTop, lpLeft.width);
        // With WRAP_CONTENT the height becomes AT_MOST availableHeight.
        final int buttonHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY),yinitTop, lpLeft.height);
        leftButton.measure(buttonWidthSpec, buttonHeightSpec);
        rightButton.measure(buttonWidthSpec, buttonHeightSpec);
    }

    public final void measureCenterTitle(int childWidthSize,int availableWidth, int availableHeight){
        LayoutParams lp = centerTitle.getLayoutParams();
        // The child dimension passed is childWidthSize itself, so for a non-negative value the
        // spec is EXACTLY that width, whatever lp.width holds.
        final int centerWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),0,childWidthSize);
        // Height follows the title's own params; with WRAP_CONTENT it is AT_MOST availableHeight.
        final int centerHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY),0,lp.height);
        centerTitle.measure(centerWidthSpec,centerHeightSpec);
    }

}
