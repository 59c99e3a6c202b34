package app.toolbar.icon;

import android.content.Context;

/**
 * 查询 Toolbar 默认图标资源的入口。
 */
public interface IconResolver
{
    /**
     * 返回与 resId 对应的图标资源 id。不存在时返回 0。
     */
    static int getIconSize(int resId, Context context, float componentSizeDp)
    {
        // Returns 0 when there is no entry, or when the entry that matches maps to no icon.
        return resolveIconSize(resId, context, componentSizeDp);
    }

    /**
     * 默认 {@link #getIconSize(int, Context, float)} 的实现。
     */
    static int resolveIconSize(int resId, Context context, float componentSizeDp)
    {
        return IconCacheBase.resolveIconSize(resId, context, componentSizeDp);
    }

    /**
     * 返回与 resId 对应的图标资源 id；查询无命中时回落到 fallbackPx。
     */
    static int getIconSizeOrDefault(int resId, Context context, float componentSizeDp, int fallbackPx)
    {
        // A result of 0 counts as a miss, so entries stored with icon id 0 also fall back to
        // fallbackPx.
        int size = resolveIconSize(resId, context, componentSizeDp);
        return size != 0 ? size : fallbackPx;
    }
}
