/*
 * Holds a singleton table that maps a toolbar icon id and a component size in dp to a drawable
 * resource. The constructor fills it with fixed entries through putIcon, which it inherits from
 * IconCacheBase. The first findIconSize call also runs registerThemeIcons once; when its size is
 * at most 13.5 dp, that call adds entries for 3907, 3909 and 3908 at that size, using drawables
 * looked up in the global theme. findIconSize then checks every entry whose resId or iconId equals
 * the query. It returns the icon of the entry with exactly the requested size, otherwise the icon
 * of the largest-sized match, otherwise 0.
 */
package app.toolbar.icon;

import android.content.Context;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.toolbar.R;

/**
 * VToolbar 默认图标的映射缓存（单例）。
 */
public class DefaultIconCache extends IconCacheBase implements IconResolver
{
    /**
     * volatile, so the double-checked lock in getInstance hands out a fully constructed table.
     */
    private static volatile DefaultIconCache instance;

    /**
     * Becomes true on the first registerThemeIcons call whatever the size passed, so theme lookup
     * runs at most once per process. It is read and written only inside that synchronized method.
     */
    boolean initialized = false;
    private DefaultIconCache()
    {
        // Six ids are registered at 14 dp and the rest at 13.5 dp. A 14 dp query for these six
        // gets an exact match, while a 13.5 dp query falls back to the largest size, here 14,
        // until theme entries are added.
        putIcon(3907, 14, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putIcon(3909, 14, R.drawable.torviria_toolbar_icon_back_rom13_5);
        putIcon(3908, 14, R.drawable.torviria_vtoolbar_icon_add_rom13_5);

        putIcon(3857, 14, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putIcon(3859, 14, R.drawable.torviria_toolbar_icon_back_rom13_5);
        putIcon(3874, 14, R.drawable.torviria_vtoolbar_icon_add_rom13_5);

        putIcon(3856, 13.5f, R.drawable.torviria_vtoolbar_icon_save_rom13_5);
        putIcon(3858, 13.5f, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putIcon(3860, 13.5f, R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putIcon(3861, 13.5f, R.drawable.torviria_vtoolbar_icon_more_rom13_5);
        putIcon(3862, 13.5f, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putIcon(3863, 13.5f, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5);
        putIcon(3864, 13.5f, R.drawable.torviria_vtoolbar_icon_contact_rom13_5);
        putIcon(3865, 13.5f, R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putIcon(3866, 13.5f, R.drawable.torviria_vtoolbar_icon_sort_rom13_5);
        putIcon(3867, 13.5f, R.drawable.torviria_vtoolbar_icon_scan_rom13_5);
        putIcon(3868, 13.5f, R.drawable.torviria_vtoolbar_icon_delete_rom13_5);
        putIcon(3869, 13.5f, R.drawable.torviria_vtoolbar_icon_previous_rom13_5);
        putIcon(3870, 13.5f, R.drawable.torviria_vtoolbar_icon_next_rom13_5);
        putIcon(3871, 13.5f, R.drawable.torviria_vtoolbar_icon_settings_rom13_5);
        putIcon(3872, 13.5f, R.drawable.torviria_vtoolbar_icon_video_rom13_5);
        putIcon(3873, 13.5f, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putIcon(3875, 13.5f, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putIcon(3876, 13.5f, R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putIcon(3877, 13.5f, R.drawable.torviria_vtoolbar_icon_option_rom13_5);
        putIcon(3878, 13.5f, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putIcon(3879, 13.5f, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putIcon(3880, 13.5f, R.drawable.torviria_vtoolbar_icon_voice_rom13_5);
        putIcon(3881, 13.5f, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5);
        putIcon(3884, 13.5f, R.drawable.torviria_vtoolbar_icon_camera_rom13_5);
        putIcon(3885, 13.5f, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5);
        putIcon(3886, 13.5f, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5);
        putIcon(3887, 13.5f, R.drawable.torviria_vtoolbar_icon_details_rom13_5);
        putIcon(3888, 13.5f, R.drawable.torviria_vtoolbar_icon_export_rom13_5);
        putIcon(3889, 13.5f, R.drawable.torviria_vtoolbar_icon_filter_rom13_5);
        putIcon(3890, 13.5f, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5);
        putIcon(3891, 13.5f, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5);
        putIcon(3892, 13.5f, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putIcon(3893, 13.5f, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putIcon(3894, 13.5f, R.drawable.torviria_vtoolbar_icon_home_rom13_5);
        putIcon(3895, 13.5f, R.drawable.torviria_vtoolbar_icon_label_rom13_5);
        putIcon(3896, 13.5f, R.drawable.torviria_vtoolbar_icon_like_rom13_5);
        putIcon(3897, 13.5f, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putIcon(3898, 13.5f, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putIcon(3899, 13.5f, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5);
        putIcon(3900, 13.5f, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5);
        putIcon(3901, 13.5f, R.drawable.torviria_vtoolbar_icon_picture_rom13_5);
        putIcon(3902, 13.5f, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5);
        putIcon(3903, 13.5f, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5);
        putIcon(3904, 13.5f, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5);
        putIcon(3905, 13.5f, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5);
        putIcon(3906, 13.5f, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5);
        putIcon(3910, 13.5f, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5);
        putIcon(3913, 13.5f, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);

        // 以下条目没有对应图标
        putIcon(3882, 13.5f, 0);
        // An entry with icon 0 still matches in findIconSize. A query for one of these ids
        // therefore returns 0, the same result as an id with no entry at all.
        putIcon(3883, 13.5f, 0);
        putIcon(3920, 13.5f, 0);
        putIcon(3921, 13.5f, 0);
        putIcon(3922, 13.5f, 0);
        putIcon(3911, 13.5f, 0);
        putIcon(3912, 13.5f, 0);
    }

    /**
     * The constructor is private and fills the table. Every path to the entries goes through this
     * instance.
     */
    public static DefaultIconCache getInstance()
    {
        if (null == instance)
        {
            synchronized (DefaultIconCache.class)
            {
                if (null == instance)
                {
                    instance = new DefaultIconCache();
                }
            }
        }
        return instance;
    }

    /**
     * 首次查询时执行一次：componentSizeDp 不大于 13.5 时，用全局主题中的新建、返回、添加图标
     * 覆盖 3907、3909、3908 的映射，主题中不存在时使用内置图标。
     */
    private synchronized void registerThemeIcons(Context dynContext, float componentSizeDp)
    {
        // The flag is set before the size check. If the first query uses 14 dp, the method returns
        // here on every later call, and theme icons are never added even for later 13.5 dp
        // queries.
        if (getInstance().initialized)
        {
            return;
        }
        getInstance().initialized = true;
        if (componentSizeDp > 13.5f)
        {
            return;
        }

        int backIcon = VGlobalThemeUtils.getGlobalIdentifier(dynContext, "vigour_btn_title_back_center_internet_light", "drawable", "vivo");
        int addIcon = VGlobalThemeUtils.getGlobalIdentifier(dynContext, "vigour_btn_title_new_center_internet_light", "drawable", "vivo");
        int saveIcon = VGlobalThemeUtils.getGlobalIdentifier(dynContext, "vigour_btn_title_create_center_internet_light", "drawable", "vivo");

        // When a theme identifier is not a usable resource id, the built-in drawable is used
        // instead. Note that the save lookup falls back to the edit drawable.
        saveIcon = !VResUtils.isAvailableResId(saveIcon) ? R.drawable.torviria_vtoolbar_icon_edit_rom13_5 : saveIcon;
        backIcon = !VResUtils.isAvailableResId(backIcon) ? R.drawable.torviria_toolbar_icon_back_rom13_5 : backIcon;
        addIcon = !VResUtils.isAvailableResId(addIcon) ? R.drawable.torviria_vtoolbar_icon_add_rom13_5 : addIcon;

        // 覆盖映射
        getInstance().putIcon(3907, componentSizeDp, saveIcon);
        // The new entries carry componentSizeDp as their size. Because findIconSize prefers an
        // exact size, queries at that size for these ids pick them over the 14 dp entries.
        getInstance().putIcon(3909, componentSizeDp, backIcon);
        getInstance().putIcon(3908, componentSizeDp, addIcon);
    }

    /**
     * 查找与 iconfontId 匹配（任一 id 相同）的条目。
     *
     * <p>选择规则：尺寸与 componentSizeDp 相等者优先；否则取尺寸最大者。</p>
     *
     * @param iconfontId      要查询的 id
     * @param componentSizeDp 用于优先匹配的尺寸值
     * @return 找到则返回条目的图标资源 id，未找到返回 0
     */
    public int findIconSize(int iconfontId, Context context, float componentSizeDp)
    {
        // This must run before the scan, so that theme entries for 3907, 3909 and 3908 are in the
        // table on the very first query.
        registerThemeIcons(context, componentSizeDp);

        IconCacheKey safeMatch = null;
        IconCacheKey nearestMatch = null;
        for (IconCacheKey default_icon : entries.values())
        {
            // The query is compared with both the key id and the stored drawable id. Passing a
            // drawable id from the table therefore matches its own entries and returns that same
            // id.
            if (iconfontId != default_icon.getResId() && iconfontId != default_icon.getIconId())
            {
                continue;
            }
            // The comparison uses exact float equality, which holds for 13.5 and 14. The first
            // exact match ends the scan.
            if (default_icon.getIconSize() == componentSizeDp) // 等于该值优先
            {
                safeMatch = default_icon;
                break;
            }
            else if (null == nearestMatch || default_icon.getIconSize() >= nearestMatch.getIconSize()) // 否则取尺寸最大的
            {
                // Uses >=, so among entries of equal size the one met later in HashMap iteration
                // order wins, and that order is not fixed.
                nearestMatch = default_icon;
            }
        }
        // Example: a query for 3856 at 14 dp finds only the 13.5 entry, so nearestMatch supplies
        // the save drawable. A query for 3882 at any size finds an entry whose icon is 0 and
        // returns 0.
        if (null != safeMatch)
        {
            return safeMatch.getIconId();
        }
        if (nearestMatch != null)
        {
            return nearestMatch.getIconId();
        }
        return 0;
    }

}
