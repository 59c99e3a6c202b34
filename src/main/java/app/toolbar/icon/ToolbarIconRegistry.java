/*
 * Builds a process-wide table of toolbar symbol icons and lets callers find an entry by its
 * drawable id. Each code point field is paired with a drawable resource, a color token and a
 * symbol font type. The code point fields copy inherited slots from ThemeResourceCache, and the
 * constructor registers each one through putToken. findByIconResId scans the inherited tokenCache,
 * whose values are ToolbarSymbolIconInfo objects. getInstance lazily creates one shared registry.
 */
package app.toolbar.icon;

import static com.torviria.vbaseres.token.ColorType.ICON_G2;
import static com.torviria.vbaseres.token.SymbolType.VTOOLBAR_ICON_SLIDE;

import com.torviria.widget.toolbar.R;

public class ToolbarIconRegistry extends ThemeResourceCache {
    /**
     * Symbol font code points of the icons, in table order: the distinct values of the color
     * slots (slots 50 and 51 repeat slots 2 and 19).
     */
    private final int editUnicode = colorSlot1;
    private final int backUnicode = colorSlot2;
    private final int addUnicode = colorSlot3;
    private final int saveUnicode = colorSlot4;
    private final int menuUnicode = colorSlot5;
    private final int shareUnicode = colorSlot6;
    private final int moreUnicode = colorSlot7;
    private final int timerUnicode = colorSlot8;
    private final int unlockUnicode = colorSlot9;
    private final int contactUnicode = colorSlot10;
    private final int listUnicode = colorSlot11;
    private final int sortUnicode = colorSlot12;
    private final int scanUnicode = colorSlot13;
    private final int deleteUnicode = colorSlot14;
    private final int previousUnicode = colorSlot15;
    private final int nextUnicode = colorSlot16;
    private final int settingsUnicode = colorSlot17;
    private final int videoUnicode = colorSlot18;
    private final int searchUnicode = colorSlot19;
    private final int completeUnicode = colorSlot20;
    private final int messageUnicode = colorSlot21;
    private final int optionUnicode = colorSlot22;
    private final int chooseUnicode = colorSlot23;
    private final int emailUnicode = colorSlot24;
    private final int voiceUnicode = colorSlot25;
    private final int adjustFontUnicode = colorSlot26;
    private final int cameraUnicode = colorSlot27;
    private final int convertDocUnicode = colorSlot28;
    private final int deliveryUnicode = colorSlot29;
    private final int detailsUnicode = colorSlot30;
    private final int exportUnicode = colorSlot31;
    private final int filterUnicode = colorSlot32;
    private final int funDescriptionUnicode = colorSlot33;
    private final int gameDataUnicode = colorSlot34;
    private final int helpUnicode = colorSlot35;
    private final int historyUnicode = colorSlot36;
    private final int homeUnicode = colorSlot37;
    private final int labelUnicode = colorSlot38;
    private final int likeUnicode = colorSlot39;
    private final int listenOffUnicode = colorSlot40;
    private final int listenOnUnicode = colorSlot41;
    private final int musicRecognizerUnicode = colorSlot42;
    private final int palaceGridUnicode = colorSlot43;
    private final int pictureUnicode = colorSlot44;
    private final int projectionScreenUnicode = colorSlot45;
    private final int scanCardUnicode = colorSlot46;
    private final int scheduleUnicode = colorSlot47;
    private final int shopCartUnicode = colorSlot48;
    private final int trafficSwitchUnicode = colorSlot49;
    private final int ringBellUnicode = colorSlot52;
    private final int closeXUnicode = colorSlot53;

    /**
     * volatile ensures that a registry published by one thread is seen fully constructed by
     * threads that read it outside the lock.
     */
    public static volatile ToolbarIconRegistry instance;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the registry exists.
     * The second check inside the lock stops two threads that both saw null from each building a
     * registry.
     */
    public static ToolbarIconRegistry getInstance() {
        if (instance == null) {
            synchronized (ToolbarIconRegistry.class) {
                if (instance == null) {
                    instance = new ToolbarIconRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Instance field initializers run after the ThemeResourceCache constructor finishes and before
     * this body, so every code point field already holds its slot value here. Every entry uses the
     * ICON_G2 color and the VTOOLBAR_ICON_SLIDE symbol type. The arguments follow the
     * ToolbarSymbolIconInfo constructor order: code point, color, symbol type, drawable id, then
     * an optional mirror flag.
     */
    public ToolbarIconRegistry() {

        // Calls without a trailing flag use the shorter putToken; 15 of the 51 entries are
        // registered this way, starting with edit.
        putToken(editUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        // A trailing true passes the mirror flag; 36 of the 51 entries set it, starting with back.
        putToken(backUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_toolbar_icon_back_rom13_5, true);
        putToken(addUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_add_rom13_5, true);
        putToken(saveUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_save_rom13_5, true);
        putToken(menuUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putToken(shareUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putToken(moreUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_more_rom13_5, true);
        putToken(timerUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putToken(unlockUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5, true);
        putToken(contactUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_contact_rom13_5, true);
        putToken(listUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putToken(sortUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_sort_rom13_5, true);
        putToken(scanUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_rom13_5, true);
        putToken(deleteUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delete_rom13_5, true);
        putToken(previousUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_previous_rom13_5, true);
        putToken(nextUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_next_rom13_5, true);
        putToken(settingsUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_settings_rom13_5, true);
        putToken(videoUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_video_rom13_5, true);
        putToken(searchUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putToken(completeUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putToken(messageUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putToken(optionUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_option_rom13_5, true);
        putToken(chooseUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putToken(emailUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putToken(voiceUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_voice_rom13_5, true);
        putToken(adjustFontUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5, true);
        putToken(cameraUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_camera_rom13_5, true);
        putToken(convertDocUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5, true);
        putToken(deliveryUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5, true);
        putToken(detailsUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_details_rom13_5, true);
        putToken(exportUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_export_rom13_5, true);
        putToken(filterUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_filter_rom13_5, true);
        putToken(funDescriptionUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5, true);
        putToken(gameDataUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5, true);
        putToken(helpUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putToken(historyUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putToken(homeUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_home_rom13_5, true);
        putToken(labelUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_label_rom13_5, true);
        putToken(likeUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_like_rom13_5, true);
        // Listen off and listen on are separate entries with their own code points and drawables,
        // so switching between the two states means looking up a different entry.
        putToken(listenOffUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putToken(listenOnUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putToken(musicRecognizerUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5, true);
        putToken(palaceGridUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5, true);
        putToken(pictureUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_picture_rom13_5, true);
        putToken(projectionScreenUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5, true);
        putToken(scanCardUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5, true);
        putToken(scheduleUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5, true);
        putToken(shopCartUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5, true);
        putToken(trafficSwitchUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5, true);
        putToken(ringBellUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5, true);
        putToken(closeXUnicode, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);
    }

    /**
     * Returns the first cached entry whose drawable id equals the argument, or null when none
     * does, so callers must handle null. Each drawable id appears only once among the entries
     * registered above, so at most one of those can match. If ids were duplicated, the result
     * would depend on tokenCache's iteration order.
     */
    public ToolbarSymbolIconInfo findByIconResId(int iconResId) {
        for (ToolbarSymbolIconInfo info : tokenCache.values()) {
            // Only the resource id is compared; color, symbol type and mirror flag play no part in
            // the match.
            if (iconResId == info.getIconResId()) {
                return info;
            }
        }
        return null;
    }
}
