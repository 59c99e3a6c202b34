/*
 * Resolves toolbar drawables, preferring a symbol-font drawable over the plain resource.
 * getThemedDrawable first asks the ToolbarIconRegistry singleton for that drawable, keeps it only
 * when PritaDexHelper accepts it as a valid symbol, and otherwise loads resId through VResUtils.
 * getGlobalDrawable builds the symbol drawable from the ToolbarSymbolIconInfo that the registry
 * returns for resId, and returns null whenever a condition fails. tokenCache is a map keyed by
 * ToolbarSymbolIconInfo; putToken fills it under this object's lock.
 */
package app.toolbar.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import app.pritadex.PritaDexHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache class for theme drawable resources.
 * This class provides methods to cache theme drawables for different view types.
 */
public abstract class ThemeResourceCache
{
    int colorSlot1 = 1060957;
    int colorSlot2 = 1060928;
    int colorSlot3 = 1060954;
    int colorSlot4 = 1073247;
    int colorSlot5 = 1060934;
    int colorSlot6 = 1060881;
    int colorSlot7 = 1060941;
    int colorSlot8 = 1060948;
    int colorSlot9 = 1061430;
    int colorSlot10 = 1060952;
    int colorSlot11 = 1060953;
    int colorSlot12 = 1060939;
    int colorSlot13 = 1060956;
    int colorSlot14 = 1060931;
    int colorSlot15 = 1060932;
    int colorSlot16 = 1060927;
    int colorSlot17 = 1060951;
    int colorSlot18 = 1060873;
    int colorSlot19 = 1060930;
    int colorSlot20 = 1060960;
    int colorSlot21 = 1060946;
    int colorSlot22 = 1060935;
    int colorSlot23 = 1060929;
    int colorSlot24 = 1060949;
    int colorSlot25 = 1060942;
    int colorSlot26 = 1060961;
    int colorSlot27 = 1061117;
    int colorSlot28 = 1060958;
    int colorSlot29 = 1060969;
    int colorSlot30 = 1060968;
    int colorSlot31 = 1060974;
    int colorSlot32 = 1060964;
    int colorSlot33 = 1060933;
    int colorSlot34 = 1060955;
    int colorSlot35 = 1060972;
    int colorSlot36 = 1060973;
    int colorSlot37 = 1060970;
    int colorSlot38 = 1060962;
    int colorSlot39 = 1060967;
    int colorSlot40 = 1060944;
    int colorSlot41 = 1060943;
    int colorSlot42 = 1060963;
    int colorSlot43 = 1061236;
    int colorSlot44 = 1060950;
    int colorSlot45 = 1061510;
    int colorSlot46 = 1060940;
    int colorSlot47 = 1060965;
    int colorSlot48 = 1060947;
    int colorSlot49 = 1060945;
    int colorSlot50 = 1060928;
    int colorSlot51 = 1060930;
    int colorSlot52 = 1060975;
    int colorSlot53 = 1060978;

    protected final Map<ToolbarSymbolIconInfo, ToolbarSymbolIconInfo> tokenCache = new HashMap<>();

    /**
     * The registry call returns null whenever the style, theme or font-version conditions fail.
     * That null is not a valid symbol, so the VResUtils path runs, with fromContext passed through
     * unchanged.
     */
    public Drawable getThemedDrawable(Context context, int resId, boolean fromContext)
    {
        // 字体图标支持
        Drawable drawable = ToolbarIconRegistry.getInstance().getGlobalDrawable(context, resId);
        // 检查drawable是否是有效的符号字体drawable
        // 如果是SymbolDrawable，则直接返回，不再调用VResUtils.getDrawable
        if (PritaDexHelper.getInstance().isValidSymbol(drawable))
            return drawable;

        // 如果不是SymbolDrawable，则调用VResUtils.getDrawable获取UI框架资源
        drawable = VResUtils.getDrawable(context, resId, fromContext);

        return drawable;
    }

    /**
     * 按符号字体配置创建 resId 对应的符号 Drawable
     *
     * @return 成功返回Drawable, 条件不满足或未配置时返回null
     */
    public Drawable getGlobalDrawable(Context context, int resId)
    {
        Drawable result = null;
        // A null context or a negative resId gives null at once. A resId of 0 passes this check
        // and still reaches the token lookup.
        if (null != context && resId >= 0)
        {
            // 仅在国内 16 样式、未应用全局主题且符号字体版本大于 1 时使用
            boolean isDomesticStyle16 = VRomVersionUtils.isDomesticStyle16(context);
            // All three conditions must hold. Applying a global theme or a font version of 1 or
            // less switches the symbol path off.
            if (isDomesticStyle16 && !VGlobalThemeUtils.isApplyGlobalTheme(context) && PritaDexHelper.getFontVersion() > 1)
            {
                // The token is looked up through the ToolbarIconRegistry singleton rather than
                // this object. No configured token means null, which leaves result null.
                ToolbarSymbolIconInfo tokenInfo = this.getTokenInfo(resId);
                if (null != tokenInfo)
                {
                    // 有配置符号资源
                    PritaDexHelper.Params params = new PritaDexHelper.Params()
                            .setAutoMirror(tokenInfo.isAutoMirror())
                            .setSymbolCode(tokenInfo.getUnicode())
                            .setSymbolType(tokenInfo.getSymbolType())
                            .setColorType(tokenInfo.getColorType())
                            .setFixedDrawableSize(true)
                            .setFontSizeLimit(VRomVersionUtils.isOverSeas() ? 3 : 4).setFallbackResId(resId);
                    // The parameters carry the token's mirror flag, code, symbol type and colour
                    // type. They also fix the drawable size, set a font size limit of 3 overseas
                    // and 4 otherwise, and name resId as the fallback resource.
                    Object drawable = PritaDexHelper.getInstance().createDrawable(context, params);
                    // createDrawable returns Object. Anything that is not a Drawable, including
                    // null, leaves the result null.
                    if (drawable instanceof Drawable)
                    {
                        result = (Drawable) drawable;
                    }
                }
            }
        }
        return result;
    }

    private ToolbarSymbolIconInfo getTokenInfo(int resId)
    {
        ToolbarSymbolIconInfo cached = ToolbarIconRegistry.getInstance().findByIconResId(resId);
        return cached;
    }

    /**
     * The item is stored as both key and value. The return value is the item it replaced, or null;
     * which items count as equal is decided by ToolbarSymbolIconInfo. synchronized guards the
     * plain HashMap against concurrent writers on this instance.
     */
    synchronized ToolbarSymbolIconInfo putToken(int defaultIconId, ColorType colorRole, SymbolType symbolType, int unicode)
    {
        ToolbarSymbolIconInfo item = new ToolbarSymbolIconInfo(defaultIconId, colorRole, symbolType, unicode);
        return tokenCache.put(item, item);
    }

    // 带 autoMirror 标志的版本
    synchronized ToolbarSymbolIconInfo putToken(int defaultIconId, ColorType colorRole, SymbolType symbolType, int unicode, boolean autoMirror)
    {
        ToolbarSymbolIconInfo item = new ToolbarSymbolIconInfo(defaultIconId, colorRole, symbolType, unicode, autoMirror);
        return tokenCache.put(item, item);
    }
}
