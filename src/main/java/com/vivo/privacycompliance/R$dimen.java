/*
 * Holds int resource identifiers for dimensions, one public static field per name, behind a
 * private constructor. The values strictly increase in declaration order, so no two fields share
 * one. Each field is only an identifier: the actual size must be fetched through the resources at
 * run time. Many names differ only in a trailing variant such as rom13_5, rom14, vos7_0,
 * pad_landscape or pad_split_portrait. Nothing in this class chooses among them, so the reading
 * code must pick the field that fits its form and configuration. Because the fields are not final,
 * they can be reassigned and cannot serve as switch case labels.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.dimen
 */
public final class R$dimen {
    private R$dimen() {
    }

    /**
     * The origin_privacy_dialog_ fields come in variants marked A and B and in suffixed forms; for
     * example, checkArea_topMargin exists as both rom13_5 and vos7_0.
     */
    public static int origin_privacy_dialog_A_content_topMargin_rom13_5 = 0x7f060322;
    public static int origin_privacy_dialog_B_content_topMargin_rom13_5 = 0x7f060323;
    public static int origin_privacy_dialog_B_privacy_topMargin_rom13_5 = 0x7f060324;
    public static int origin_privacy_dialog_B_privacy_topMargin_vos7_0 = 0x7f060325;
    public static int origin_privacy_dialog_checkArea_topMargin_rom13_5 = 0x7f060326;
    public static int origin_privacy_dialog_checkArea_topMargin_vos7_0 = 0x7f060327;
    public static int origin_privacy_dialog_content_bottomMargin_rom13_5 = 0x7f060328;
    public static int origin_privacy_dialog_dialog_radiobutton_margin_start_rom13_5 = 0x7f060329;
    public static int origin_privacy_dialog_dialog_view_margin_rom13_5 = 0x7f06032a;
    public static int origin_privacy_dialog_dialog_view_margin_vos7_0 = 0x7f06032b;
    public static int origin_privacy_dialog_operation_topMargin_rom13_5 = 0x7f06032c;
    /**
     * The operation_topMargin name has three separate ids, for rom13_5, rom14 and vos7_0; reading
     * the wrong one yields a different dimension, not an error.
     */
    public static int origin_privacy_dialog_operation_topMargin_rom14 = 0x7f06032d;
    public static int origin_privacy_dialog_operation_topMargin_vos7_0 = 0x7f06032e;
    public static int origin_privacy_dialog_privacy_topMargin_rom13_5 = 0x7f06032f;
    public static int origin_privacy_dialog_privacy_topMargin_rom14 = 0x7f060330;
    public static int origin_privacy_dialog_scroller_topMargin_rom13_5 = 0x7f060331;
    /**
     * The origin_privacy_retain_dialog_ fields form their own group, each with only a rom13_5
     * form.
     */
    public static int origin_privacy_retain_dialog_funcitem_endMargin_rom13_5 = 0x7f060332;
    public static int origin_privacy_retain_dialog_funcitem_innerPaddind_rom13_5 = 0x7f060333;
    public static int origin_privacy_retain_dialog_state_bottomMargin_rom13_5 = 0x7f060334;
    public static int origin_privacy_retain_dialog_state_topMargin_rom13_5 = 0x7f060335;
    public static int origin_privacy_retain_dialog_title_bottomMargin_rom13_5 = 0x7f060336;
    public static int origin_privacy_retain_dialog_title_topMargin_rom13_5 = 0x7f060337;
    /**
     * From here to the end, the names start with origin_privacy_view_ and form a separate set from
     * the dialog ones above.
     */
    public static int origin_privacy_view_appContent_topmargin_rom13_5 = 0x7f060338;
    public static int origin_privacy_view_appName_text_size_rom13_5 = 0x7f060339;
    public static int origin_privacy_view_appName_text_size_vos5_0 = 0x7f06033a;
    public static int origin_privacy_view_appName_text_size_vos7_0 = 0x7f06033b;
    public static int origin_privacy_view_appName_topMargin_rom13_5 = 0x7f06033c;
    public static int origin_privacy_view_appName_topMargin_vos7_0 = 0x7f06033d;
    public static int origin_privacy_view_appSlogan_text_size_rom13_5 = 0x7f06033e;
    public static int origin_privacy_view_appSlogan_text_size_vos7_0 = 0x7f06033f;
    public static int origin_privacy_view_appSlogan_topMargin_rom14_0 = 0x7f060340;
    public static int origin_privacy_view_app_icon_size_rom13_5 = 0x7f060341;
    public static int origin_privacy_view_app_icon_size_vos7_0 = 0x7f060342;
    /**
     * buttonView_bottommargin has pad_landscape and pad_portrait forms beside a plain rom13_5
     * form, so the caller supplies the orientation choice.
     */
    public static int origin_privacy_view_buttonView_bottommargin_pad_landscape = 0x7f060343;
    public static int origin_privacy_view_buttonView_bottommargin_pad_portrait = 0x7f060344;
    public static int origin_privacy_view_buttonView_bottommargin_rom13_5 = 0x7f060345;
    /**
     * The button_bottomMargin forms cover no_nav, pad_split_landscape, pad_split_portrait, rom13_5
     * and vos7_0, each a distinct id.
     */
    public static int origin_privacy_view_button_bottomMargin_no_nav_rom13_5 = 0x7f060346;
    public static int origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5 = 0x7f060347;
    public static int origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5 = 0x7f060348;
    public static int origin_privacy_view_button_bottomMargin_rom13_5 = 0x7f060349;
    public static int origin_privacy_view_button_bottomMargin_vos7_0 = 0x7f06034a;
    /**
     * The task_topoffset margin exists in os6_0 and vos7_0 forms.
     */
    public static int origin_privacy_view_button_bottommargin_task_topoffset_os6_0 = 0x7f06034b;
    public static int origin_privacy_view_button_bottommargin_task_topoffset_vos7_0 = 0x7f06034c;
    public static int origin_privacy_view_button_minHeight_pad_rom13_5 = 0x7f06034d;
    public static int origin_privacy_view_button_minHeight_rom13_5 = 0x7f06034e;
    public static int origin_privacy_view_button_minHeight_vos7_0 = 0x7f06034f;
    public static int origin_privacy_view_button_space_pad_landscape_one_third_rom13_5 =
            0x7f060350;
    public static int origin_privacy_view_button_space_pad_rom13_5 = 0x7f060351;
    public static int origin_privacy_view_button_space_rom13_5 = 0x7f060352;
    public static int origin_privacy_view_button_space_vos7_0 = 0x7f060353;
    public static int origin_privacy_view_button_start_end_margin_rom13_5 = 0x7f060354;
    public static int origin_privacy_view_button_topMargin_rom13_5 = 0x7f060355;
    public static int origin_privacy_view_button_topMargin_vos7_0 = 0x7f060356;
    public static int origin_privacy_view_checkArea_topMargin_rom13_5 = 0x7f060357;
    public static int origin_privacy_view_checkArea_topMargin_vos7_0 = 0x7f060358;
    public static int origin_privacy_view_content_margin_rom13_5 = 0x7f060359;
    /**
     * content_margin_start_end has pad_first and pad_second forms, each in landscape and portrait,
     * plus a landscape_one_third form.
     */
    public static int origin_privacy_view_content_margin_start_end_pad_first_landscape =
            0x7f06035a;
    public static int origin_privacy_view_content_margin_start_end_pad_first_portrait = 0x7f06035b;
    public static int origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5 =
            0x7f06035c;
    public static int origin_privacy_view_content_margin_start_end_pad_second_landscape =
            0x7f06035d;
    public static int origin_privacy_view_content_margin_start_end_pad_second_portrait = 0x7f06035e;
    public static int origin_privacy_view_content_topMargin_pad_landscape_rom13_5 = 0x7f06035f;
    public static int origin_privacy_view_content_topMargin_pad_portrait_rom13_5 = 0x7f060360;
    public static int origin_privacy_view_content_topMargin_pad_split_landscape_rom13_5 =
            0x7f060361;
    public static int origin_privacy_view_content_topMargin_pad_split_portrait_rom13_5 =
            0x7f060362;
    public static int origin_privacy_view_content_topMargin_rom13_5 = 0x7f060363;
    public static int origin_privacy_view_content_topMargin_vos7_0 = 0x7f060364;
    public static int origin_privacy_view_content_topMargin_with_operation_area_vos7_0 =
            0x7f060365;
    /**
     * The unfoldable_split names here and at scroll_content are separate ids from the pad_split
     * ones above.
     */
    public static int origin_privacy_view_content_unfoldable_split_topMargin_rom13_5 =
            0x7f060366;
    public static int origin_privacy_view_content_width_pad_rom13_5 = 0x7f060367;
    public static int origin_privacy_view_operationArea_topmargin_rom13_5 = 0x7f060368;
    public static int origin_privacy_view_operation_topMargin_rom13_5 = 0x7f060369;
    public static int origin_privacy_view_operation_topMargin_vos7_0 = 0x7f06036a;
    public static int origin_privacy_view_privacy_topMargin_rom13_5 = 0x7f06036b;
    public static int origin_privacy_view_private_state_text_size_rom13_5 = 0x7f06036c;
    public static int origin_privacy_view_scrollView_bottommargin_rom13_5 = 0x7f06036d;
    public static int origin_privacy_view_scroll_content_topMargin_rom13_5 = 0x7f06036e;
    public static int origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5 =
            0x7f06036f;
    /**
     * A number in a name such as text_size_11_sp is only part of the identifier. The field holds
     * 0x7f060370, not 11, and the size itself comes from the resources.
     */
    public static int origin_privacy_view_text_size_11_sp_rom13_5 = 0x7f060370;
    public static int origin_privacy_view_text_size_12_sp_rom13_5 = 0x7f060371;
    public static int origin_privacy_view_text_size_15_sp_rom13_5 = 0x7f060372;
    public static int origin_privacy_view_text_size_16_dp_rom13_5 = 0x7f060373;
    public static int origin_privacy_view_text_size_16_sp_rom13_5 = 0x7f060374;
    public static int origin_privacy_view_text_size_24_sp_rom13_5 = 0x7f060375;
}
