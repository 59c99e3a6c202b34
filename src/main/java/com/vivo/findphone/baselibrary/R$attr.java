/*
 * Holds the ids of custom attributes, and R$styleable copies them into its attribute arrays when
 * it initialises. The fields are static but not final, so they are not compile-time constants.
 * R$styleable captures whatever values they hold at that moment, and a later change here does not
 * reach arrays already built.
 */
package com.vivo.findphone.baselibrary;

public final class R$attr {
    /**
     * Ids rise in name order here, and every R$styleable array lists its ids in ascending order.
     * Renumbering an attribute would break that order unless the arrays and index constants using
     * it were rearranged to match.
     */
    public static int allowFeedback = 2130903107;
    public static int arrowGreenUp = 2130903126;
    public static int arrowRedUp = 2130903128;
    public static int aspect = 2130903130;
    /**
     * bbkPreferenceStyle and bbkWindowTitleStyle appear in none of the R$styleable arrays, and
     * neither do radioButtonStyle, tabwidgetHeight or windowTitleSize.
     */
    public static int bbkPreferenceStyle = 2130903161;
    public static int bbkWindowTitleStyle = 2130903162;
    public static int borderDrawable = 2130903179;
    public static int btnNormal = 2130903204;
    public static int btnTouched = 2130903205;
    public static int button = 2130903206;
    public static int buttonName = 2130903215;
    public static int buttonVisibility = 2130903221;
    public static int checked = 2130903255;
    public static int circleGreen = 2130903285;
    public static int circleNormal = 2130903286;
    public static int circleRed = 2130903288;
    public static int cl_radius = 2130903295;
    public static int co_dividerColor = 2130903311;
    public static int co_dividerHeight = 2130903312;
    public static int co_showDividerView = 2130903313;
    public static int describe = 2130903439;
    public static int dividerHalf = 2130903551;
    public static int fillColor = 2130903650;
    public static int fillColorSecondary = 2130903651;
    public static int followAxis = 2130903685;
    public static int fp_button_type = 2130903704;
    public static int icon = 2130903738;
    public static int increasePaddingVertical = 2130903761;
    /**
     * labelColor is listed in both ChartGridColumnView and ChartSweepView, at index 1 in each.
     */
    public static int labelColor = 2130903834;
    public static int labelSize = 2130903835;
    public static int labelTemplate = 2130903837;
    public static int le_radius = 2130903914;
    public static int line = 2130903919;
    public static int load_image = 2130903938;
    public static int load_image_height = 2130903939;
    public static int load_image_margin_top = 2130903940;
    public static int load_image_width = 2130903941;
    public static int load_state = 2130903942;
    public static int neighborMargin = 2130904071;
    public static int primaryDrawable = 2130904146;
    public static int prompt_text = 2130904149;
    public static int radioButtonStyle = 2130904156;
    public static int secondaryDrawable = 2130904205;
    public static int showBottomRadius = 2130904238;
    public static int showCardSelector = 2130904239;
    public static int showDivider = 2130904241;
    public static int showTopRadius = 2130904251;
    public static int state_encrypted = 2130904292;
    public static int strokeColor = 2130904299;
    public static int supportColorPicking = 2130904323;
    public static int sweepDrawable = 2130904324;
    public static int tabwidgetHeight = 2130904361;
    public static int title = 2130904452;
    public static int windowTitleSize = 2130904932;

    private R$attr() {}
}
