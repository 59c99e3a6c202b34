/*
 * Holds layout resource ids used for inflation. The fields are static but not final, so they are
 * read at run time and cannot serve as switch case labels.
 */
package com.vivo.findphone.baselibrary;

public final class R$layout {
    public static int activity_about = 2131427356;
    public static int activity_authorization = 2131427357;
    public static int activity_common_question = 2131427358;
    public static int activity_phone_guide_before_loss = 2131427359;
    public static int activity_phone_security_guide = 2131427360;
    public static int activity_settings = 2131427361;
    /**
     * Ids skip here: activity_settings is 2131427361 but activity_transparent_dialog is
     * 2131427364. No layout id should be derived from another by arithmetic.
     */
    public static int activity_transparent_dialog = 2131427364;
    public static int activity_webview = 2131427365;
    public static int activity_welcome = 2131427366;
    public static int authorization_operation = 2131427367;
    public static int authorization_surety_tips_layout = 2131427368;
    public static int check_dialog = 2131427369;
    public static int choose_list = 2131427370;
    public static int fp_divider_layout = 2131427392;
    public static int fp_permission_dialog = 2131427393;
    public static int fragment_about_preference = 2131427394;
    public static int icp_record_number_view = 2131427397;
    public static int new_main = 2131427452;
    public static int oversea_tip_dialog = 2131427509;
    public static int phone_security_guide_card = 2131427510;

    private R$layout() {}
}
