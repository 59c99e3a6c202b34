/*
 * Groups attribute ids into arrays for Android's styled-attribute lookup. A view passes one array,
 * such as LoadView, to obtainStyledAttributes, then reads the returned TypedArray at the matching
 * index constant, such as LoadView_prompt_text. An index constant is only a position, so each
 * array must stay aligned with its constants. The arrays are built from R$attr when this class
 * initialises.
 */
package com.vivo.findphone.baselibrary;

public final class R$styleable {
    /**
     * Each array lists its ids in ascending numeric order; here borderDrawable (2130903179)
     * precedes labelColor (2130903834). The index constants below follow those positions.
     */
    public static int[] ChartGridColumnView = { R$attr.borderDrawable, R$attr.labelColor, R$attr.primaryDrawable,
            R$attr.secondaryDrawable };
    public static int ChartGridColumnView_borderDrawable = 0;
    public static int ChartGridColumnView_labelColor = 1;
    public static int ChartGridColumnView_primaryDrawable = 2;
    public static int ChartGridColumnView_secondaryDrawable = 3;
    public static int[] ChartNetworkSeriesView = { R$attr.fillColor, R$attr.fillColorSecondary, R$attr.strokeColor };
    public static int ChartNetworkSeriesView_fillColor = 0;
    public static int ChartNetworkSeriesView_fillColorSecondary = 1;
    public static int ChartNetworkSeriesView_strokeColor = 2;
    public static int[] ChartSweepView = { R$attr.followAxis, R$attr.labelColor, R$attr.labelSize, R$attr.labelTemplate,
            R$attr.neighborMargin, R$attr.sweepDrawable };
    public static int ChartSweepView_followAxis = 0;
    public static int ChartSweepView_labelColor = 1;
    public static int ChartSweepView_labelSize = 2;
    public static int ChartSweepView_labelTemplate = 3;
    public static int ChartSweepView_neighborMargin = 4;
    public static int ChartSweepView_sweepDrawable = 5;
    public static int[] CircleLinearLayout = { R$attr.cl_radius };
    public static int CircleLinearLayout_cl_radius = 0;
    public static int[] CoAnimButton = { R$attr.fp_button_type };
    public static int CoAnimButton_fp_button_type = 0;
    /**
     * Literal ids stand beside R$attr fields in this array, and the constants below still name
     * every slot: CompoundButton_android_button selects index 0 and CompoundButton_checked index
     * 5.
     */
    public static int[] CompoundButton = { 16843015, R$attr.button, 2130903212, 2130903219, 2130903220,
            R$attr.checked };
    public static int CompoundButton_android_button = 0;
    public static int CompoundButton_button = 1;
    public static int CompoundButton_buttonCompat = 2;
    public static int CompoundButton_buttonTint = 3;
    public static int CompoundButton_buttonTintMode = 4;
    public static int CompoundButton_checked = 5;
    public static int[] DividerView = { R$attr.co_dividerColor, R$attr.co_dividerHeight, R$attr.co_showDividerView };
    public static int DividerView_co_dividerColor = 0;
    public static int DividerView_co_dividerHeight = 1;
    public static int DividerView_co_showDividerView = 2;
    public static int[] IconPreferenceScreen = { R$attr.icon };
    public static int IconPreferenceScreen_icon = 0;
    public static int[] LoadView = { R$attr.load_image, R$attr.load_image_height, R$attr.load_image_margin_top,
            R$attr.load_image_width, R$attr.load_state, R$attr.prompt_text };
    public static int LoadView_load_image = 0;
    public static int LoadView_load_image_height = 1;
    public static int LoadView_load_image_margin_top = 2;
    public static int LoadView_load_image_width = 3;
    public static int LoadView_load_state = 4;
    public static int LoadView_prompt_text = 5;
    /**
     * Worked example: obtainStyledAttributes with LockPatternView returns nine values.
     * LockPatternView_circleRed = 7 reads the eighth slot, the one filled from R$attr.circleRed.
     */
    public static int[] LockPatternView = { R$attr.arrowGreenUp, R$attr.arrowRedUp, R$attr.aspect, R$attr.btnNormal,
            R$attr.btnTouched, R$attr.circleGreen, R$attr.circleNormal, R$attr.circleRed, R$attr.line };
    public static int LockPatternView_arrowGreenUp = 0;
    public static int LockPatternView_arrowRedUp = 1;
    public static int LockPatternView_aspect = 2;
    public static int LockPatternView_btnNormal = 3;
    public static int LockPatternView_btnTouched = 4;
    public static int LockPatternView_circleGreen = 5;
    public static int LockPatternView_circleNormal = 6;
    public static int LockPatternView_circleRed = 7;
    public static int LockPatternView_line = 8;
    public static int[] VListContentEx = { android.R.attr.textColor, R$attr.allowFeedback, R$attr.dividerHalf,
            R$attr.increasePaddingVertical, R$attr.le_radius, R$attr.showBottomRadius, R$attr.showCardSelector,
            R$attr.showDivider, R$attr.showTopRadius, R$attr.supportColorPicking };
    /**
     * These constants are declared out of position order, with allowFeedback = 1 before
     * android_textColor = 0. Only each value matters, and each matches its array slot; for
     * example, supportColorPicking = 9 selects the tenth entry.
     */
    public static int VListContentEx_allowFeedback = 1;
    public static int VListContentEx_android_textColor = 0;
    public static int VListContentEx_dividerHalf = 2;
    public static int VListContentEx_increasePaddingVertical = 3;
    public static int VListContentEx_le_radius = 4;
    public static int VListContentEx_showBottomRadius = 5;
    public static int VListContentEx_showCardSelector = 6;
    public static int VListContentEx_showDivider = 7;
    public static int VListContentEx_showTopRadius = 8;
    public static int VListContentEx_supportColorPicking = 9;
    public static int[] WifiEncryptionState = { R$attr.state_encrypted };
    public static int WifiEncryptionState_state_encrypted = 0;
    /**
     * This array holds two literal ids only: fp_circleBadge_android_color reads index 0 and
     * fp_circleBadge_android_radius reads index 1.
     */
    public static int[] fp_circleBadge = { 16843173, 16843176 };
    public static int fp_circleBadge_android_color = 0;
    public static int fp_circleBadge_android_radius = 1;
    /**
     * Worked example: fp_guide_card_describe = 2 picks R$attr.describe, the third entry. Inserting
     * an attribute before it would shift it and require renumbering both describe and title.
     */
    public static int[] fp_guide_card = { R$attr.buttonName, R$attr.buttonVisibility, R$attr.describe, R$attr.title };
    public static int fp_guide_card_buttonName = 0;
    public static int fp_guide_card_buttonVisibility = 1;
    public static int fp_guide_card_describe = 2;
    public static int fp_guide_card_title = 3;

    private R$styleable() {}
}
