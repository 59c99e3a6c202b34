package app.toolbar.icon;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 图标映射缓存的基类，同时提供 {@link #resolveIconSize} 静态便捷方法。
 *
 * @see DefaultIconCache
 */
public abstract class IconCacheBase
{
    /**
     * The map's key and value are the same object, so put returns any equal entry that it
     * replaces.
     */
    protected final Map<IconCacheKey, IconCacheKey> entries = new HashMap<>();

    /**
     * 静态便捷方法，委托给 {@link DefaultIconCache} 单例查询。
     *
     * @param resId           要查询的 id
     * @param context         当前上下文
     * @param componentSizeDp 用于匹配条目的尺寸值
     * @return 找到则返回对应的图标资源 id，未找到返回 0
     */
    public static int resolveIconSize(int resId, Context context, float componentSizeDp)
    {
        // The lookup goes through the singleton, so the first call also triggers the one-time
        // theme registration.
        return DefaultIconCache.getInstance().findIconSize(resId, context, componentSizeDp);
    }

    /**
     * 向缓存写入一条条目，返回被替换的旧条目（没有则为 null）。
     */
    public synchronized IconCacheKey putIcon(int resId, float iconSize, int iconId)
    {
        // Whether an entry replaces another depends on the equals method of IconCacheKey.
        IconCacheKey key = new IconCacheKey(resId, iconSize, iconId);
        return entries.put(key, key);
    }
}
