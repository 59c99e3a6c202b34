/*
 * Maps attribute names to int resource identifiers, one public static field each. The same values
 * reappear inside the R$styleable arrays, where index constants refer to them by position rather
 * than by field. The class is top level and its name contains a dollar sign, so Java source must
 * write R$attr, not R.attr. The private constructor blocks instantiation outside the class.
 * Because the fields are static but not final, any code can reassign them, and they cannot be used
 * as switch case labels.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.attr
 */
public final class R$attr {
    private R$attr() {
    }

    /**
     * The five fields from here through start_anim_bottom make up
     * R$styleable.privacy_compliance_view, in this order, at indices 0 to 4.
     */
    public static int is_adapter_text_size = 0x7f0302f2;
    public static int is_layout_no_limits = 0x7f0302f3;
    public static int is_observer_navigationBar = 0x7f0302f4;
    public static int is_observer_taskBar = 0x7f0302f5;
    public static int start_anim_bottom = 0x7f0304d8;
    /**
     * From here, every vPrivacy field except the vPrivacyDialog ones belongs to
     * R$styleable.VPrivacyComplianceView.
     */
    public static int vPrivacyAppContentTop = 0x7f0305f9;
    public static int vPrivacyAppIconWidthHeight = 0x7f0305fa;
    public static int vPrivacyAppNameTextSize = 0x7f0305fb;
    public static int vPrivacyAppNameTop = 0x7f0305fc;
    public static int vPrivacyButtonAreaBottom = 0x7f0305fd;
    public static int vPrivacyButtonAreaMinHeight = 0x7f0305fe;
    public static int vPrivacyButtonMarginStartEnd = 0x7f0305ff;
    public static int vPrivacyButtonStyle = 0x7f030600;
    public static int vPrivacyCheckboxAreaTop = 0x7f030601;
    public static int vPrivacyCheckboxPaddingStart = 0x7f030602;
    public static int vPrivacyCheckboxTextColor = 0x7f030603;
    public static int vPrivacyCheckboxTextSize = 0x7f030604;
    public static int vPrivacyCheckboxTopMargin = 0x7f030605;
    public static int vPrivacyContentTop = 0x7f030606;
    /**
     * This field and the next twelve vPrivacyDialog fields, through vPrivacyDialogStateTextSize,
     * form R$styleable.VPrivacyComplianceDialog in this same order.
     */
    public static int vPrivacyDialogCheckboxAreaMarginTop = 0x7f030607;
    public static int vPrivacyDialogCheckboxMarginBottom = 0x7f030608;
    public static int vPrivacyDialogCheckboxMarginTop = 0x7f030609;
    public static int vPrivacyDialogCheckboxPaddingStart = 0x7f03060a;
    public static int vPrivacyDialogCheckboxTextColor = 0x7f03060b;
    public static int vPrivacyDialogCheckboxTextSize = 0x7f03060c;
    public static int vPrivacyDialogMarginStartEnd = 0x7f03060d;
    public static int vPrivacyDialogOperateMarginBottom = 0x7f03060e;
    public static int vPrivacyDialogOperateMarginTop = 0x7f03060f;
    public static int vPrivacyDialogStateLineSpacing = 0x7f030610;
    public static int vPrivacyDialogStateMarginTop = 0x7f030611;
    public static int vPrivacyDialogStateTextColor = 0x7f030612;
    public static int vPrivacyDialogStateTextSize = 0x7f030613;
    public static int vPrivacyNegativeButtonStyle = 0x7f030614;
    public static int vPrivacyOperateTop = 0x7f030615;
    public static int vPrivacyPositiveButtonStyle = 0x7f030616;
    public static int vPrivacyScrollViewBottom = 0x7f030617;
    public static int vPrivacyScrollViewTop = 0x7f030618;
    public static int vPrivacySloganTop = 0x7f030619;
    public static int vPrivacyStateLineSpacing = 0x7f03061a;
    public static int vPrivacyStateTextColor = 0x7f03061b;
    public static int vPrivacyStateTextSize = 0x7f03061c;
    public static int vPrivacyViewMarginStartEnd = 0x7f03061d;
}
