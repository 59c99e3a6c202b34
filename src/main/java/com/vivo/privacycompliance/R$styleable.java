/*
 * Pairs each int array of attribute ids with index constants that give the position of every
 * attribute in that array. Android's obtainStyledAttributes takes such an array, and the
 * TypedArray it returns is read by position. Each constant must therefore equal the position of
 * its matching id. For example, VPrivacyComplianceDialog_vPrivacyDialogStateTextSize is 12, and
 * element 12 of VPrivacyComplianceDialog is 0x7f030613, the value of
 * R$attr.vPrivacyDialogStateTextSize. The arrays are public, static and not final, so an element
 * written by any code changes every later lookup.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.styleable
 */
public final class R$styleable {
    private R$styleable() {
    }

    /**
     * Holds the 13 consecutive, ascending R$attr ids from vPrivacyDialogCheckboxAreaMarginTop
     * (0x7f030607) to vPrivacyDialogStateTextSize (0x7f030613), so the index constants 0 to 12
     * follow the same order.
     */
    public static int[] VPrivacyComplianceDialog = {
            0x7f030607, 0x7f030608, 0x7f030609, 0x7f03060a,
            0x7f03060b, 0x7f03060c, 0x7f03060d, 0x7f03060e,
            0x7f03060f, 0x7f030610, 0x7f030611, 0x7f030612,
            0x7f030613
    };
    /**
     * Index 0 points at 0x7f030607, R$attr.vPrivacyDialogCheckboxAreaMarginTop. Reordering the
     * array without renumbering these constants would make each read return a neighbouring
     * attribute.
     */
    public static int VPrivacyComplianceDialog_vPrivacyDialogCheckboxAreaMarginTop = 0;
    public static int VPrivacyComplianceDialog_vPrivacyDialogCheckboxMarginBottom = 1;
    public static int VPrivacyComplianceDialog_vPrivacyDialogCheckboxMarginTop = 2;
    public static int VPrivacyComplianceDialog_vPrivacyDialogCheckboxPaddingStart = 3;
    public static int VPrivacyComplianceDialog_vPrivacyDialogCheckboxTextColor = 4;
    public static int VPrivacyComplianceDialog_vPrivacyDialogCheckboxTextSize = 5;
    public static int VPrivacyComplianceDialog_vPrivacyDialogMarginStartEnd = 6;
    public static int VPrivacyComplianceDialog_vPrivacyDialogOperateMarginBottom = 7;
    public static int VPrivacyComplianceDialog_vPrivacyDialogOperateMarginTop = 8;
    public static int VPrivacyComplianceDialog_vPrivacyDialogStateLineSpacing = 9;
    public static int VPrivacyComplianceDialog_vPrivacyDialogStateMarginTop = 10;
    public static int VPrivacyComplianceDialog_vPrivacyDialogStateTextColor = 11;
    public static int VPrivacyComplianceDialog_vPrivacyDialogStateTextSize = 12;
    /**
     * Holds 24 ids in two runs: 0x7f0305f9 to 0x7f030606 at positions 0 to 13, then 0x7f030614 to
     * 0x7f03061d at 14 to 23. The ids in between belong to the dialog array and are left out, so
     * the gap is in the ids, not in the index constants.
     */
    public static int[] VPrivacyComplianceView = {
            0x7f0305f9, 0x7f0305fa, 0x7f0305fb, 0x7f0305fc,
            0x7f0305fd, 0x7f0305fe, 0x7f0305ff, 0x7f030600,
            0x7f030601, 0x7f030602, 0x7f030603, 0x7f030604,
            0x7f030605, 0x7f030606, 0x7f030614, 0x7f030615,
            0x7f030616, 0x7f030617, 0x7f030618, 0x7f030619,
            0x7f03061a, 0x7f03061b, 0x7f03061c, 0x7f03061d
    };
    public static int VPrivacyComplianceView_vPrivacyAppContentTop = 0;
    public static int VPrivacyComplianceView_vPrivacyAppIconWidthHeight = 1;
    public static int VPrivacyComplianceView_vPrivacyAppNameTextSize = 2;
    public static int VPrivacyComplianceView_vPrivacyAppNameTop = 3;
    public static int VPrivacyComplianceView_vPrivacyButtonAreaBottom = 4;
    public static int VPrivacyComplianceView_vPrivacyButtonAreaMinHeight = 5;
    public static int VPrivacyComplianceView_vPrivacyButtonMarginStartEnd = 6;
    public static int VPrivacyComplianceView_vPrivacyButtonStyle = 7;
    public static int VPrivacyComplianceView_vPrivacyCheckboxAreaTop = 8;
    public static int VPrivacyComplianceView_vPrivacyCheckboxPaddingStart = 9;
    public static int VPrivacyComplianceView_vPrivacyCheckboxTextColor = 10;
    public static int VPrivacyComplianceView_vPrivacyCheckboxTextSize = 11;
    public static int VPrivacyComplianceView_vPrivacyCheckboxTopMargin = 12;
    public static int VPrivacyComplianceView_vPrivacyContentTop = 13;
    /**
     * The index continues at 14 while the id jumps from 0x7f030606 to 0x7f030614, so element 14 is
     * R$attr.vPrivacyNegativeButtonStyle.
     */
    public static int VPrivacyComplianceView_vPrivacyNegativeButtonStyle = 14;
    public static int VPrivacyComplianceView_vPrivacyOperateTop = 15;
    public static int VPrivacyComplianceView_vPrivacyPositiveButtonStyle = 16;
    public static int VPrivacyComplianceView_vPrivacyScrollViewBottom = 17;
    public static int VPrivacyComplianceView_vPrivacyScrollViewTop = 18;
    public static int VPrivacyComplianceView_vPrivacySloganTop = 19;
    public static int VPrivacyComplianceView_vPrivacyStateLineSpacing = 20;
    public static int VPrivacyComplianceView_vPrivacyStateTextColor = 21;
    public static int VPrivacyComplianceView_vPrivacyStateTextSize = 22;
    public static int VPrivacyComplianceView_vPrivacyViewMarginStartEnd = 23;
    /**
     * Holds five ids: the four is_ attributes, 0x7f0302f2 to 0x7f0302f5, then start_anim_bottom at
     * 0x7f0304d8. Index 4 therefore reads start_anim_bottom even though its id is not adjacent.
     */
    public static int[] privacy_compliance_view = {0x7f0302f2, 0x7f0302f3, 0x7f0302f4, 0x7f0302f5, 0x7f0304d8};
    public static int privacy_compliance_view_is_adapter_text_size = 0;
    public static int privacy_compliance_view_is_layout_no_limits = 1;
    public static int privacy_compliance_view_is_observer_navigationBar = 2;
    public static int privacy_compliance_view_is_observer_taskBar = 3;
    public static int privacy_compliance_view_start_anim_bottom = 4;
}
