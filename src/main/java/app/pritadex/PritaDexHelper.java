/*
 * Creates and configures PritaDex symbol drawables and spans. It reaches those classes only
 * through reflection, so it runs whether or not they exist. Callers fill a Params object, then
 * call createDrawable or setSymbolToView. Both methods check the engine flag, isDomesticStyle16
 * and a font version above 1. Both then build a PritaDexDrawable from a name or a code, push every
 * parameter into it through applySymbolParams, and switch to the caller's fallback when the result
 * is invalid. Each setter looks up its target method by name on first use and keeps it in a static
 * field that every caller shares.
 */
package app.pritadex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import base.CookieAgent;
import base.ShareLocationView;
import engine.SymbolEngine;

public class PritaDexHelper {
    /**
     * Written once inside the synchronized block of getInstance. volatile ensures that a thread
     * reading a non-null value sees a fully constructed helper, including its engine flag and font
     * version.
     */
    public static volatile PritaDexHelper instance;  // 单例实例

    /**
     * Both constructors are looked up together, the first time a drawable is built. If either one
     * is missing, the whole build fails and the caller's exception path runs.
     */
    public static Constructor drawableIntConstructor;
    public static Constructor drawableStringConstructor;
    /**
     * Every reflected setter has two cache slots, one for the drawable class and one for the span
     * class. A Method found on one class cannot be invoked on the other. Each slot starts null, is
     * filled on first use and is then reused by all instances, because the fields are static.
     */
    public static Method drawableSetColorMethod;
    public static Method spanSetColorMethod;
    public static Method drawableSetColorStateListsMethod;
    public static Method spanSetColorStateListsMethod;
    public static Method drawableSetAnimNameMethod;
    public static Method spanSetAnimNameMethod;
    public static Method drawableSetAnimationDirectionMethod;
    public static Method spanSetAnimationDirectionMethod;
    public static Method drawableSetFrameMethod;
    public static Method spanSetFrameMethod;
    public static Method drawableSetWeightMethod;
    public static Method spanSetWeightMethod;
    public static Method drawableSetSymbolSizeMethod;
    public static Method spanSetSymbolSizeMethod;
    public static Method drawableSetAnimationProgressMethod;
    public static Method spanSetAnimationProgressMethod;
    public static Method drawableSetSymbolParamsByTokenMethod;
    public static Method spanSetSymbolParamsByTokenMethod;
    public static Method drawableSetColorFollowsSystemMethod;
    public static Method spanSetColorFollowsSystemMethod;
    public static Method drawableSetFixedDrawableSizeMethod;
    public static Method spanSetFixedDrawableSizeMethod;
    public static Method drawableSetRenderTypeMethod;
    public static Method spanSetRenderTypeMethod;
    public static Method drawableIsValidMethod;
    public static Method spanIsValidMethod;
    public static Method spanSetPaddingMethod;
    public static Method drawableSetAnimationTypeMethod;
    public static Method spanSetAnimationTypeMethod;
    public static Method drawableSetAnimationRangeMethod;
    public static Method spanSetAnimationRangeMethod;
    public static Method drawableSetAnimationStyleMethod;
    public static Method spanSetAnimationStyleMethod;
    public static Method drawableSetAnimationInactiveLayersStyleMethod;
    public static Method spanSetAnimationInactiveLayersStyleMethod;
    public static Method drawableSetAnimationReversingMethod;
    public static Method spanSetAnimationReversingMethod;
    public static Method drawableSetAnimationReplaceWithIdMethod;
    public static Method spanSetAnimationReplaceWithIdMethod;
    public static Method drawableReplaceWithTextMethod;
    public static Method spanReplaceWithTextMethod;
    public static Method drawableReplaceDirectionMethod;
    public static Method spanReplaceDirectionMethod;
    public static Method spanSetAutoMirrorMethod;
    public static Method drawableSetAutoMirrorMethod;
    /**
     * Static methods on the span class, invoked with a null receiver. They are cached like the
     * setters.
     */
    public static Method engineEnabledMethod;
    public static Method fontVersionMethod;

    /**
     * Filled by the two class getters. A failed load leaves the field null, so the next call tries
     * Class.forName again.
     */
    public static Class symbolDrawableClass;
    public static Class symbolSpanClass;
    /**
     * Captured once in the constructor. Because the helper is a singleton, later changes to the
     * engine state or font version are not seen by createDrawable or setSymbolToView.
     */
    public boolean symbolEngineEnabled;
    public int fontVersion;
    /**
     * Read once, at class initialisation, with 550 passed as the default. adjustWeight divides the
     * current system font size by this value.
     */
    public static final int defaultFontSize = VSystemPropertiesUtils.get("persist.vivo.defaultsize", 550);
    /**
     * Overwritten by every adjustWeight call that computes a scale. It holds the factor from the
     * most recent weight adjustment, for example 1.75 or 605/550 = 1.1.
     */
    public static float lastFontScale = 0;  // 记录上次字体缩放比例
    /**
     * Both values come from reflection and fall back to false and 1 when the span class or its
     * methods are unavailable. Those fallbacks keep the engine path switched off.
     */
    public PritaDexHelper() {
        symbolEngineEnabled = isEngineEnabled();
        fontVersion = getFontVersion();
    }

    /**
     * Double-checked locking: the unsynchronized first test avoids taking the lock once the
     * instance exists. The second test, inside the lock, stops two threads that both saw null from
     * building two helpers.
     */
    public static PritaDexHelper getInstance() {
        if (instance == null) {
            synchronized (PritaDexHelper.class) {
                if (instance == null) {
                    instance = new PritaDexHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the drawable class by its full name and caches it. The result is null when the class
     * is absent. Callers then get a NullPointerException, which each of them catches.
     */
    public static Class getSymbolDrawableClass() {
        if (symbolDrawableClass == null) {
            try {
                symbolDrawableClass = Class.forName("android.graphics.text.pritadex.PritaDexDrawable");
            } catch (Exception ignored) {
            }
        }
        return symbolDrawableClass;
    }

    /**
     * Same lazy load as getSymbolDrawableClass, for the span class. isEngineEnabled and
     * getFontVersion both depend on it.
     */
    public static Class getSymbolSpanClass() {
        if (symbolSpanClass == null) {
            try {
                symbolSpanClass = Class.forName("android.graphics.text.pritadex.PritaDexSpan");
            } catch (Exception ignored) {
            }
        }
        return symbolSpanClass;
    }

    /**
     * Invokes the span class's static isSymbolEngineEnabled. If the class is missing, the null
     * class makes getDeclaredMethod throw, the exception is swallowed and the result stays false.
     */
    public static boolean isEngineEnabled() {
        boolean symbolEngineEnable = false;
        try {
            if (engineEnabledMethod == null) {
                engineEnabledMethod = getSymbolSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            symbolEngineEnable = (boolean) engineEnabledMethod.invoke(null);
        } catch (Exception ignored) {

        }
        return symbolEngineEnable;
    }

    /**
     * Invokes the span class's static getFontVersion and returns 1 on any failure. Because the
     * build paths require a version above 1, a failed lookup turns the symbol path off, just as a
     * disabled engine does.
     */
    public static int getFontVersion(){
        int fontVersion   = 1;
        try {
            if (fontVersionMethod == null) {
                fontVersionMethod = getSymbolSpanClass().getDeclaredMethod("getFontVersion");
            }
            fontVersion = (int) fontVersionMethod.invoke(null);
        } catch (Exception ignored) {

        }
        return fontVersion;
    }
    /**
     * Mutable bag of symbol settings that applySymbolParams reads. The value -1 marks many numeric
     * fields as unset, and -1 fields are skipped rather than sent. The chained setters return
     * this, so a single instance is configured in place.
     */
    public static final class Params extends ShareLocationView {

        /**
         * When set, applySymbolParams overwrites weight and fontSize on this object with the
         * type's weight and its size converted from sp to px. Values set earlier are lost.
         */
        public SymbolType symbolType;

        /**
         * Only its colour resource is used. A non-zero resource is resolved through the context
         * and stored as colour group 0, which makes colorMap non-empty.
         */
        public ColorType colorType;

        /**
         * Maps a colour group index to an ARGB int. applySymbolParams sends only groups 0 to 2.
         * While this map has any entry, colorStateListMap is ignored.
         */
        public final Map colorMap = Collections.synchronizedMap(new WeakHashMap());

        /**
         * Maps a colour group index to a ColorStateList. It is applied only when colorMap is
         * empty. For example, after putColor(1, c), no state list is sent, even for group 0.
         */
        public final Map colorStateListMap = Collections.synchronizedMap(new WeakHashMap());

        /**
         * When non-empty, the String constructor is used with this name, and symbolCode is
         * ignored.
         */
        public String symbolName;

        /**
         * Used with the int constructor only when symbolName is null or empty.
         */
        public int symbolCode;

        /**
         * Size in pixels; -1 means no size is sent. When maxFontSize is also set, the value is
         * first passed through VFontSizeLimitUtils.resetFontsizeIfneeded.
         */
        public int fontSize = -1;

        /**
         * -1 means no weight is sent. Other values go through adjustWeight unless weightFixed is
         * true.
         */
        public int weight = -1;

        /**
         * -1 means no limit. Any other value is handed, with fontSize, to
         * VFontSizeLimitUtils.resetFontsizeIfneeded, and that result becomes the size.
         */
        public int maxFontSize = -1;

        /**
         * When true, the weight is sent unchanged and skips the scaling in adjustWeight.
         */
        public boolean weightFixed;

        public String animName;

        /**
         * -1 means no frame is sent. Every other value, including 0, is forwarded.
         */
        public int frame = -1;

        /**
         * -1 means no progress is sent. Any other float is forwarded as is.
         */
        public float animationProgress = -1;

        public boolean fixedDrawableSize;

        /**
         * Sent to setSymbolParamsByToken only when non-empty.
         */
        public String token;

        /**
         * Unlike the optional fields above, this is always sent, so the default false is pushed to
         * every new symbol.
         */
        public boolean colorFollowsSystem = false;

        /**
         * Always sent first in applySymbolParams, so 0 is applied when it is never set.
         */
        public int renderType;

        /**
         * Returned by createDrawable, or shown by applyFallback, in place of an invalid or
         * unavailable symbol. applyFallback uses it only for an ImageView.
         */
        public Drawable fallbackDrawable;

        /**
         * Resource id used when fallbackDrawable is null. Zero means none. The engine-off branches
         * of createDrawable and setSymbolToView accept only positive ids.
         */
        public int fallbackResId;

        /**
         * The left and right padding are sent together, and only when either one is above zero and
         * the target is a span. Drawables ignore them.
         */
        public int paddingLeft;

        public int paddingRight;

        /**
         * Takes precedence over replaceWithResId. The id is sent only when this text is null or
         * empty and the id is non-zero.
         */
        public String replaceWithText;

        public int replaceWithResId;

        /**
         * Always sent, like animationRange, animationInactiveLayersStyle,
         * animationReplaceDirection and animationReversing, so the defaults shown here reach every
         * symbol.
         */
        public int animationStyle = 0;

        /**
         * -1 means no type is sent.
         */
        public int animationType = -1;

        /**
         * Sent only when true, so false never reaches the target and leaves the target's own
         * setting in place.
         */
        public boolean autoMirror = false;

        /**
         * -1 means no direction is sent.
         */
        public int animationDirection = -1;

        public int animationRange = 0;

        public int animationInactiveLayersStyle = 0;

        public boolean animationReversing = false;

        public int animationReplaceDirection = 0;

        /**
         * Each Params gets its own new CookieAgent, passed to the superclass constructor.
         */
        public Params() {
            super(new CookieAgent());
        }


        /**
         * Static accessor that returns the live map, not a copy. Changes made through it affect
         * the next applySymbolParams call.
         */
        public static Map getColorMap(Params params) {
            return params.colorMap;
        }

        public static Map getColorStateListMap(Params params) {
            return params.colorStateListMap;
        }

        /**
         * The index is boxed as an Integer key, and a second call with the same index replaces the
         * earlier colour. Indexes outside 0 to 2 are stored but never sent.
         */
        public Params putColor(int index, int color) {
            colorMap.put(index, color);
            return this;
        }

        public Params setFallbackDrawable(final Drawable fallbackDrawable) {
            this.fallbackDrawable = fallbackDrawable;
            return this;
        }

        public Params setFallbackResId(int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }

        /**
         * Sets the cap that applySymbolParams passes with fontSize to
         * VFontSizeLimitUtils.resetFontsizeIfneeded.
         */
        public Params setFontSizeLimit(int maxFontSize) {
            this.maxFontSize = maxFontSize;
            return this;
        }

        public Params setAutoMirror(boolean autoMirror) {
            this.autoMirror = autoMirror;
            return this;
        }


        public Params setFixedDrawableSize(boolean fixedDrawableSize) {
            this.fixedDrawableSize = fixedDrawableSize;
            return this;
        }

        public Params setColorType(ColorType colorType) {
            this.colorType = colorType;
            return this;
        }

        public Params setSymbolType(SymbolType symbolType) {
            this.symbolType = symbolType;
            return this;
        }

        public Params setSymbolCode(int symbolCode) {
            this.symbolCode = symbolCode;
            return this;
        }

        /**
         * Also called by applySymbolParams when symbolType is set, so a caller's size can be
         * replaced during that call.
         */
        public Params setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Also called by applySymbolParams when symbolType is set, so a caller's weight can be
         * replaced during that call.
         */
        public Params setWeight(int weight) {
            this.weight = weight;
            return this;
        }
    }

    /**
     * Pushes every field of params into a PritaDexDrawable or PritaDexSpan through the reflected
     * setters, in a fixed order. Fields holding -1, null or empty text are skipped, while the
     * others are always sent. The params object is modified along the way: colorType adds colour
     * group 0, and symbolType replaces weight and fontSize. A second call with the same object
     * therefore sees those values.
     */
    public final void applySymbolParams(Object target, Params params, Context context) {
        SymbolEngine.getInstance().isEnabled(context);
        // 1. 设置渲染类型
        setRenderType(target, params.renderType);
        // 2. 设置颜色（按顺序处理所有色组）
        try {
            // A failure to resolve the resource is only logged in debug builds. The remaining
            // steps still run.
            if (params.colorType != null && params.colorType.getColorRes() != 0) {
                params.putColor(0, context.getResources().getColor(params.colorType.getColorRes()));
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("PritaDexHelper", "setSymbolParams defaultColorRes error:", e);
            }
        }
        // The size check makes the two branches exclusive. Plain colours win whenever at least one
        // exists, including the group 0 colour that colorType adds above.
        if (Params.getColorMap(params) != null && Params.getColorMap(params).size() != 0) {
            Iterator colorIterator = Params.getColorMap(params).entrySet().iterator();

            while(colorIterator.hasNext()) {
                Map.Entry<Integer, Integer> entry = (Map.Entry)colorIterator.next();
                Integer colorGroup = (Integer)entry.getKey();
                Integer color = (Integer)entry.getValue();
                // Keys outside 0 to 2 are skipped without error. For example, entries {0, 3} send
                // only group 0.
                if (colorGroup >= 0 && colorGroup < 3) {
                    this.setColor(target, colorGroup, color);
                }
            }
        } else if (Params.getColorStateListMap(params) != null) {
            Iterator colorStateIterator = Params.getColorStateListMap(params).entrySet().iterator();

            while(colorStateIterator.hasNext()) {
                Map.Entry<Integer, ColorStateList> entry = (Map.Entry)colorStateIterator.next();
                Integer colorGroup = (Integer)entry.getKey();
                ColorStateList colorState = (ColorStateList)entry.getValue();
                if (colorGroup >= 0 && colorGroup < 3) {
                    this.setColorStateLists(target, colorGroup, colorState);
                }
            }
        }

        // 3. 设置动画名称
        if (!TextUtils.isEmpty(params.animName)) {
            setAnimName(target, params.animName);
        }
        // 4. 设置图层帧号
        if (params.frame != -1) {
            setFrame(target, params.frame);
        }

        // 5. 设置字重（注意：symbolType会覆盖weight和sp px转换）
        if (params.symbolType != null) {
            // setWeight and setFontSize return the same object, so this reassignment keeps
            // pointing at the caller's params. For example, a type size of 16 sp on a density-3
            // screen becomes fontSize 48.
            params = params.setWeight(params.symbolType.getWght())
                    .setFontSize(VPixelUtils.sp2px(context, params.symbolType.getSize()));
        }
        // Weight is set before size, and after symbolType has had the chance to replace it.
        if (params.weight != -1) {
            setWeight(target, params.weight, params.weightFixed);
        }
        // 6. 设置图标尺寸（最终尺寸）
        if (params.fontSize != -1) {
            // With a limit, the size sent is whatever resetFontsizeIfneeded returns, cast to int.
            // Without one, fontSize is sent unchanged.
            if (params.maxFontSize != -1) {
                setSymbolSize(target, (int) VFontSizeLimitUtils.resetFontsizeIfneeded(context, params.fontSize, params.maxFontSize));
            } else{
                setSymbolSize(target, params.fontSize);
            }
        }
        // 7. 设置动画进度比例
        if (params.animationProgress != -1) {
            setAnimationProgress(target, params.animationProgress);
        }
        // 8. token/扩展属性
        if (!TextUtils.isEmpty(params.token)) {
            setToken(target, params.token);
        }
        // 9. 颜色是否跟随系统模式
        setColorFollowsSystem(target, params.colorFollowsSystem);
        // 10. 是否固定缩放
        setFixedDrawableSize(target, params.fixedDrawableSize);
        // 11.动画类型
        setAnimationStyle(target, params.animationStyle);
        // From here on, most animation fields are sent on every call. Only type and direction use
        // -1 to skip, and autoMirror skips false.
        if (params.animationType != -1) {
            setAnimationType(target, params.animationType);
        }
        if (params.animationDirection != -1) {
            setAnimationDirection(target, params.animationDirection);
        }
        // Because false is never sent, a target that is already mirrored stays mirrored when it is
        // reconfigured with autoMirror false.
        if (params.autoMirror) {
            setAutoMirror(target, params.autoMirror);
        }
        // These four setters are called with no guard, so their default values overwrite anything
        // set on the target before.
        setAnimationRange(target, params.animationRange);
        setAnimationInactiveLayersStyle(target, params.animationInactiveLayersStyle);
        setAnimationReplaceDirection(target, params.animationReplaceDirection);
        setAnimationReversing(target, params.animationReversing);
        // Text and id both reach the same target method name through different overloads, so at
        // most one is sent per call.
        if (!TextUtils.isEmpty(params.replaceWithText)){
            setAnimationReplaceWithText(target, params.replaceWithText);
        } else if (params.replaceWithResId != 0){
            setAnimationReplaceWithId(target, params.replaceWithResId);
        }
        // Padding is sent only when at least one side is positive. setSpanPadding then applies it
        // only to spans.
        if(params.paddingLeft > 0 || params.paddingRight > 0) {
            setSpanPadding(target, params.paddingLeft, params.paddingRight);
        }
    }


    // 设置符号名称
    public boolean setAnimName(Object obj, String animName) {
        // Same pattern as every setter below: return false for null, choose the cache slot by
        // class name, look up the method once, then invoke it. Any reflection failure returns
        // false rather than throwing.
        if (obj == null) return false;
        try {
            // The drawable name is tested first, so a class name containing both substrings is
            // handled as a drawable.
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimNameMethod == null) {
                    drawableSetAnimNameMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimName", String.class);
                    drawableSetAnimNameMethod.setAccessible(true);
                }
                drawableSetAnimNameMethod.invoke(obj, animName);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimNameMethod == null) {
                    spanSetAnimNameMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimName", String.class);
                    spanSetAnimNameMethod.setAccessible(true);
                }
                spanSetAnimNameMethod.invoke(obj, animName);
            }
            // Reached even when the class name matches neither substring. In that case nothing was
            // invoked, yet the result is still true.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called from applySymbolParams only when the direction is not -1. Its boolean result is
     * ignored there.
     */
    public boolean setAnimationDirection(Object obj, int animationDirection) {
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationDirectionMethod == null) {
                    drawableSetAnimationDirectionMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationDirection", int.class);
                    drawableSetAnimationDirectionMethod.setAccessible(true);
                }
                drawableSetAnimationDirectionMethod.invoke(obj, animationDirection);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationDirectionMethod == null) {
                    spanSetAnimationDirectionMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationDirection", int.class);
                    spanSetAnimationDirectionMethod.setAccessible(true);
                }
                spanSetAnimationDirectionMethod.invoke(obj, animationDirection);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置非动画层样式类型
    public boolean setAnimationInactiveLayersStyle(Object obj, int animationInactiveLayersStyle)  {
        // Sent on every applySymbolParams call, with 0 as the default from Params.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationInactiveLayersStyleMethod == null) {
                    drawableSetAnimationInactiveLayersStyleMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationInactiveLayersStyle", int.class);
                    drawableSetAnimationInactiveLayersStyleMethod.setAccessible(true);
                }
                drawableSetAnimationInactiveLayersStyleMethod.invoke(obj, animationInactiveLayersStyle);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationInactiveLayersStyleMethod == null) {
                    spanSetAnimationInactiveLayersStyleMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationInactiveLayersStyle", int.class);
                    spanSetAnimationInactiveLayersStyleMethod.setAccessible(true);
                }
                spanSetAnimationInactiveLayersStyleMethod.invoke(obj, animationInactiveLayersStyle);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置动画范围类型
    public boolean setAnimationRange(Object obj, int animationRange){
        // Sent on every applySymbolParams call, with 0 as the default from Params.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationRangeMethod == null) {
                    drawableSetAnimationRangeMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationRange", int.class);
                    drawableSetAnimationRangeMethod.setAccessible(true);
                }
                drawableSetAnimationRangeMethod.invoke(obj, animationRange);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationRangeMethod == null) {
                    spanSetAnimationRangeMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationRange", int.class);
                    spanSetAnimationRangeMethod.setAccessible(true);
                }
                spanSetAnimationRangeMethod.invoke(obj, animationRange);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置动画替换文字顺序
    public boolean setAnimationReplaceDirection(Object obj, int replaceDirection){
        // Calls setAnimationReplaceDirection on the target. applySymbolParams sends it
        // unconditionally, with 0 as the default.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableReplaceDirectionMethod == null) {
                    drawableReplaceDirectionMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReplaceDirection", int.class);
                    drawableReplaceDirectionMethod.setAccessible(true);
                }
                drawableReplaceDirectionMethod.invoke(obj, replaceDirection);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanReplaceDirectionMethod == null) {
                    spanReplaceDirectionMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReplaceDirection", int.class);
                    spanReplaceDirectionMethod.setAccessible(true);
                }
                spanReplaceDirectionMethod.invoke(obj, replaceDirection);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    // 设置替换动画资源id
    public boolean setAnimationReplaceWithId(Object obj, int replaceId) {
        // Looks up the int overload of setAnimationReplaceWith. It keeps its own cache slots,
        // apart from the String overload, because each overload is a different Method object.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationReplaceWithIdMethod == null) {
                    drawableSetAnimationReplaceWithIdMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReplaceWith", int.class);
                    drawableSetAnimationReplaceWithIdMethod.setAccessible(true);
                }
                drawableSetAnimationReplaceWithIdMethod.invoke(obj, replaceId);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationReplaceWithIdMethod == null) {
                    spanSetAnimationReplaceWithIdMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReplaceWith", int.class);
                    spanSetAnimationReplaceWithIdMethod.setAccessible(true);
                }
                spanSetAnimationReplaceWithIdMethod.invoke(obj, replaceId);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置替换文字
    public boolean setAnimationReplaceWithText(Object obj, String replaceText) {
        // Looks up the String overload of setAnimationReplaceWith. applySymbolParams calls this
        // instead of the id version whenever the text is non-empty.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableReplaceWithTextMethod == null) {
                    drawableReplaceWithTextMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReplaceWith", String.class);
                    drawableReplaceWithTextMethod.setAccessible(true);
                }
                drawableReplaceWithTextMethod.invoke(obj, replaceText);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanReplaceWithTextMethod == null) {
                    spanReplaceWithTextMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReplaceWith", String.class);
                    spanReplaceWithTextMethod.setAccessible(true);
                }
                spanReplaceWithTextMethod.invoke(obj, replaceText);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /* 动画是否逆转
    * @param animationReversing 动画是否逆转
     */
    public boolean setAnimationReversing(Object obj, boolean animationReversing){
        // The boolean is boxed to pass through invoke. The primitive parameter type in the lookup
        // lets the method be found.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationReversingMethod == null) {
                    drawableSetAnimationReversingMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReversing", boolean.class);
                    drawableSetAnimationReversingMethod.setAccessible(true);
                }
                drawableSetAnimationReversingMethod.invoke(obj, animationReversing);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationReversingMethod == null) {
                    spanSetAnimationReversingMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationReversing", boolean.class);
                    spanSetAnimationReversingMethod.setAccessible(true);
                }
                spanSetAnimationReversingMethod.invoke(obj, animationReversing);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sent on every applySymbolParams call, so the 0 default in Params is applied unless changed.
     */
    public boolean setAnimationStyle(Object obj, int style) {
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationStyleMethod == null) {
                    drawableSetAnimationStyleMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationStyle", int.class);
                    drawableSetAnimationStyleMethod.setAccessible(true);
                }
                drawableSetAnimationStyleMethod.invoke(obj, style);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationStyleMethod == null) {
                    spanSetAnimationStyleMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationStyle", int.class);
                    spanSetAnimationStyleMethod.setAccessible(true);
                }
                spanSetAnimationStyleMethod.invoke(obj, style);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置动画类型
    public boolean setAnimationType(Object obj, int animationType) {
        // Called only for values other than -1. The int is boxed for invoke and unboxed by
        // reflection to match int.class.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationTypeMethod == null) {
                    drawableSetAnimationTypeMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationType", int.class);
                    drawableSetAnimationTypeMethod.setAccessible(true);
                }
                drawableSetAnimationTypeMethod.invoke(obj, animationType);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationTypeMethod == null) {
                    spanSetAnimationTypeMethod = VReflectionUtils.getDeclaredMethod(obj, "setAnimationType", int.class);
                    spanSetAnimationTypeMethod.setAccessible(true);
                }
                spanSetAnimationTypeMethod.invoke(obj, animationType);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置渲染类型
    public boolean setRenderType(Object obj, int renderType) {
        // applySymbolParams calls this first, before any colour, size or animation setting reaches
        // the target.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetRenderTypeMethod == null) {
                    drawableSetRenderTypeMethod = VReflectionUtils.getDeclaredMethod(obj, "setRenderType", int.class);
                    drawableSetRenderTypeMethod.setAccessible(true);
                }
                drawableSetRenderTypeMethod.invoke(obj, renderType);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetRenderTypeMethod == null) {
                    spanSetRenderTypeMethod = VReflectionUtils.getDeclaredMethod(obj, "setRenderType", int.class);
                    spanSetRenderTypeMethod.setAccessible(true);
                }
                spanSetRenderTypeMethod.invoke(obj, renderType);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 按色组设置颜色
    public boolean setColor(Object obj, int index, int value) {
        // The index selects a colour group. applySymbolParams passes only 0, 1 or 2, but direct
        // callers are not range-checked here.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetColorMethod == null) {
                    drawableSetColorMethod = VReflectionUtils.getDeclaredMethod(obj, "setColor", int.class, int.class);
                    drawableSetColorMethod.setAccessible(true);
                }
                drawableSetColorMethod.invoke(obj, index, value);
            }else if (obj.getClass().getName().contains("PritaDexSpan")){
                if (spanSetColorMethod == null) {
                    spanSetColorMethod = VReflectionUtils.getDeclaredMethod(obj, "setColor", int.class, int.class);
                    spanSetColorMethod.setAccessible(true);
                }
                spanSetColorMethod.invoke(obj, index, value);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置颜色组（带状态）
    public boolean setColorStateLists(Object obj, int index, ColorStateList list) {
        // Besides sending the list, this is the one setter that calls invalidateSelf when the
        // target is a Drawable, so the new colours are redrawn without waiting for another change.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetColorStateListsMethod == null) {
                    drawableSetColorStateListsMethod = VReflectionUtils.getDeclaredMethod(obj, "setColorStateLists", int.class, ColorStateList.class);
                    drawableSetColorStateListsMethod.setAccessible(true);
                }
                drawableSetColorStateListsMethod.invoke(obj, index, list);
            }else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetColorStateListsMethod == null) {
                    spanSetColorStateListsMethod = VReflectionUtils.getDeclaredMethod(obj, "setColorStateLists", int.class, ColorStateList.class);
                    spanSetColorStateListsMethod.setAccessible(true);
                }
                spanSetColorStateListsMethod.invoke(obj, index, list);
            }
            // 刷新 Drawable
            if (obj instanceof Drawable) {
                ((Drawable) obj).invalidateSelf();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置多帧资源的帧
    public boolean setFrame(Object obj, int frame) {
        // Called from applySymbolParams for any frame other than -1, 0 included.
        if (obj == null) return false;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetFrameMethod == null) {
                    drawableSetFrameMethod = VReflectionUtils.getDeclaredMethod(obj, "setFrame", int.class);
                    drawableSetFrameMethod.setAccessible(true);
                }
                drawableSetFrameMethod.invoke(obj, frame);
            }  else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetFrameMethod == null) {
                    spanSetFrameMethod = VReflectionUtils.getDeclaredMethod(obj, "setFrame", int.class);
                    spanSetFrameMethod.setAccessible(true);
                }
                spanSetFrameMethod.invoke(obj, frame);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls setIsAutoMirror on the target. applySymbolParams calls this only with true.
     */
    public boolean setAutoMirror(Object obj, boolean autoMirror) {
        if (obj == null) {
            return false;
        }
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAutoMirrorMethod == null) {
                    drawableSetAutoMirrorMethod = VReflectionUtils.getDeclaredMethod(obj, "setIsAutoMirror", boolean.class);
                    drawableSetAutoMirrorMethod.setAccessible(true);
                }
                drawableSetAutoMirrorMethod.invoke(obj, autoMirror);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAutoMirrorMethod == null) {
                    spanSetAutoMirrorMethod = VReflectionUtils.getDeclaredMethod(obj, "setIsAutoMirror", boolean.class);
                    spanSetAutoMirrorMethod.setAccessible(true);
                }
                spanSetAutoMirrorMethod.invoke(obj, autoMirror);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置字重
    public void setWeight(Object obj, int weight, boolean fixed) {
        // Unlike the boolean setters, this one returns nothing and swallows every failure, so
        // callers cannot tell whether the weight was applied.
        if (obj == null) return;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetWeightMethod == null) {
                    drawableSetWeightMethod = VReflectionUtils.getDeclaredMethod(obj, "setWght", int.class);
                    drawableSetWeightMethod.setAccessible(true);
                }
                // A fixed weight is sent as given. Otherwise adjustWeight may multiply it by 10
                // and by a font scale first.
                drawableSetWeightMethod.invoke(obj, fixed ? weight : adjustWeight(weight));
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetWeightMethod == null) {
                    spanSetWeightMethod = VReflectionUtils.getDeclaredMethod(obj, "setWght", int.class);
                    spanSetWeightMethod.setAccessible(true);
                }
                spanSetWeightMethod.invoke(obj, fixed ? weight : adjustWeight(weight));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Rescales a weight for the current font setup. On the default font, or overseas, a weight
     * from 1 to 99 is first multiplied by 10, then multiplied by a scale and truncated. When
     * neither condition holds, the weight is returned unchanged and lastFontScale is not touched.
     */
    public final int adjustWeight(int weight) {
        if (VTextWeightUtils.verifyDefaultFont()) {
            // Weights from 1 to 99 are treated as tenths: 50 becomes 500. Zero, negatives and
            // values of 100 or more pass through.
            if (weight > 0 && weight < 100) {
                weight = weight * 10;
            }
            // Reads the current font size setting, with defaultFontSize as the fallback. An absent
            // setting therefore gives a scale of exactly 1.
            int systemFontScale = VSystemPropertiesUtils.get("persist.system.vivo.fontsize", defaultFontSize);
            float fontScale;
            // 海外且满足条件时固定放大1.75倍，否则按系统字体大小与默认字体大小之比缩放
            if (VReflectionUtils.isOverSeas() && (SymbolEngine.getInstance().isEnabled(null))) {
                fontScale = 1.75f;
            } else{
                // Otherwise the ratio of the current size to the default is used. For example, 605
                // / 550 gives 1.1, and a weight of 500 becomes 550. Multiplying by 1.0f keeps the
                // division in floating point.
                fontScale = systemFontScale * 1.0f / defaultFontSize;
            }
            lastFontScale = fontScale;
            // The cast truncates toward zero: 333 at 1.1 gives 366.3 and then 366.
            weight = (int)(weight * fontScale);
        } else if (VReflectionUtils.isOverSeas()) {
            if (weight > 0 && weight < 100) {
                weight = weight * 10;
            }
            float fontScale = 1.0f;
            if (SymbolEngine.getInstance().isEnabled(null)) {
                fontScale = 1.75f;
            }
            lastFontScale = fontScale;
            weight = (int)(weight * fontScale);
        }
        return weight;
    }

    // 设置图标尺寸
    public void setSymbolSize(Object obj, int size) {
        // The size has already passed through any limit in applySymbolParams. Failures are
        // swallowed.
        if (obj == null) return;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetSymbolSizeMethod == null) {
                    drawableSetSymbolSizeMethod = VReflectionUtils.getDeclaredMethod(obj, "setSymbolSize", int.class);
                    drawableSetSymbolSizeMethod.setAccessible(true);
                }
                drawableSetSymbolSizeMethod.invoke(obj, size);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetSymbolSizeMethod == null) {
                    spanSetSymbolSizeMethod = VReflectionUtils.getDeclaredMethod(obj, "setSymbolSize", int.class);
                    spanSetSymbolSizeMethod.setAccessible(true);
                }
                spanSetSymbolSizeMethod.invoke(obj, size);
            }
        } catch (Exception ignored) {

        }
    }

    // 设置动画进度比例
    public void setAnimationProgress(Object obj, float percent) {
        // Calls setVarAnimationProgress on the target. The float is forwarded without range
        // checks.
        if (obj == null) return;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetAnimationProgressMethod == null) {
                    drawableSetAnimationProgressMethod = VReflectionUtils.getDeclaredMethod(obj, "setVarAnimationProgress", float.class);
                    drawableSetAnimationProgressMethod.setAccessible(true);
                }
                drawableSetAnimationProgressMethod.invoke(obj, percent);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetAnimationProgressMethod == null) {
                    spanSetAnimationProgressMethod = VReflectionUtils.getDeclaredMethod(obj, "setVarAnimationProgress", float.class);
                    spanSetAnimationProgressMethod.setAccessible(true);
                }
                spanSetAnimationProgressMethod.invoke(obj, percent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls setSymbolParamsByToken with the token string. applySymbolParams skips empty tokens
     * before reaching here.
     */
    public void setToken(Object obj, String token){
        if (obj == null) return;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetSymbolParamsByTokenMethod == null) {
                    drawableSetSymbolParamsByTokenMethod = VReflectionUtils.getDeclaredMethod(obj, "setSymbolParamsByToken", String.class);
                    drawableSetSymbolParamsByTokenMethod.setAccessible(true);
                }
                drawableSetSymbolParamsByTokenMethod.invoke(obj, token);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetSymbolParamsByTokenMethod == null) {
                    spanSetSymbolParamsByTokenMethod = VReflectionUtils.getDeclaredMethod(obj, "setSymbolParamsByToken", String.class);
                    spanSetSymbolParamsByTokenMethod.setAccessible(true);
                }
                spanSetSymbolParamsByTokenMethod.invoke(obj, token);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Calls setSymbolColorIsFollowSystemColorMode. applySymbolParams always calls this, with false
     * by default.
     */
    public void setColorFollowsSystem(Object obj, boolean colorIsFollowSystemColorMode) {
        if (obj == null) return;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetColorFollowsSystemMethod == null) {
                    drawableSetColorFollowsSystemMethod = VReflectionUtils.getDeclaredMethod(obj, "setSymbolColorIsFollowSystemColorMode", boolean.class);
                    drawableSetColorFollowsSystemMethod.setAccessible(true);
                }
                drawableSetColorFollowsSystemMethod.invoke(obj, colorIsFollowSystemColorMode);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetColorFollowsSystemMethod == null) {
                    spanSetColorFollowsSystemMethod = VReflectionUtils.getDeclaredMethod(obj, "setSymbolColorIsFollowSystemColorMode", boolean.class);
                    spanSetColorFollowsSystemMethod.setAccessible(true);
                }
                spanSetColorFollowsSystemMethod.invoke(obj, colorIsFollowSystemColorMode);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns a configured PritaDexDrawable, a fallback Drawable, or null. Null comes back for
     * null input, for a reflection failure, and when the engine is off and no fallback is set.
     * When the symbol is invalid and no fallback exists, the invalid drawable is returned anyway.
     */
    public Object createDrawable(final Context context, final Params params) {
        if (context == null || params == null) {
            return null;
        }
        // All three must hold. A missing span class yields false and font version 1, so either
        // value alone sends the call to the fallback branch.
        if (symbolEngineEnabled && VRomVersionUtils.isDomesticStyle16(context) && fontVersion > 1) {
            try {
                // Both constructors are needed before either is used. If the class lacks one of
                // them, getDeclaredConstructor throws and the method returns null without trying
                // the fallback.
                if (drawableIntConstructor == null) {
                    drawableIntConstructor = getSymbolDrawableClass().getDeclaredConstructor(int.class);
                    drawableIntConstructor.setAccessible(true);
                }
                if (drawableStringConstructor == null) {
                    drawableStringConstructor = getSymbolDrawableClass().getDeclaredConstructor(String.class);
                    drawableStringConstructor.setAccessible(true);
                }
                int symbolCode = params.symbolCode;
                String symbolName = params.symbolName;
                // A non-empty symbolName picks the String constructor. Otherwise symbolCode goes
                // to the int constructor, 0 included.
                Object pritaDexDrawable = !TextUtils.isEmpty(symbolName) ? drawableStringConstructor.newInstance(symbolName) : drawableIntConstructor.newInstance(symbolCode);
                applySymbolParams(pritaDexDrawable, params, context);
                // The check runs after all parameters are applied, so a setting that invalidates
                // the symbol also triggers the fallback. fallbackDrawable is tried before
                // fallbackResId.
                if (!isValidSymbol(pritaDexDrawable) && params.fallbackDrawable != null) {
                    VLogUtils.d("PritaDexHelper", "pritaDexDrawable is not valid,use defaultDrawable");
                    return params.fallbackDrawable;
                }
                // Here any non-zero id is accepted, and context.getDrawable resolves it.
                if (!isValidSymbol(pritaDexDrawable) && params.fallbackResId != 0) {
                    Drawable fallback = context.getDrawable(params.fallbackResId);
                    VLogUtils.d("PritaDexHelper", "pritaDexDrawable is not valid,use defaultResId");
                    return fallback;
                }
                // Reached when the symbol is valid, or when it is invalid but no fallback is
                // configured.
                return pritaDexDrawable;
            } catch (Exception e) {
                // Exceptions from construction, configuration or the fallback resource lookup all
                // end here and return null.
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e("PritaDexHelper", "setPritaDexDrawable exception: ", e);
                }
                return null;
            }
        } else {
            // fallbackDrawable is returned first. A resource id is used only when it is positive.
            VLogUtils.d("PritaDexHelper", "SymbolEngine is not Enable, rom = " + VRomVersionUtils.getMergedRomVersion(context));
            if (params.fallbackDrawable != null) {
                return params.fallbackDrawable;
            } else if (params.fallbackResId > 0) {
                return context.getDrawable(params.fallbackResId);
            }
            return null;
        }
    }

    /**
     * Calls the target's no-argument isValid. It returns false for null, for a class name matching
     * neither substring, and for any reflection failure.
     */
    public boolean isValidSymbol(Object obj) {
        boolean isValid = false;
        if (obj == null) {
            return false;
        }
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableIsValidMethod == null) {
                    // Passing null as the parameter types requests the method with no parameters.
                    drawableIsValidMethod = VReflectionUtils.getDeclaredMethod(obj, "isValid", (Class[]) null);
                    drawableIsValidMethod.setAccessible(true);
                }
                isValid = (boolean) drawableIsValidMethod.invoke(obj);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanIsValidMethod == null) {
                    spanIsValidMethod = VReflectionUtils.getDeclaredMethod(obj, "isValid", (Class[]) null);
                    spanIsValidMethod.setAccessible(true);
                }
                isValid = (boolean) spanIsValidMethod.invoke(obj);
            }
            return isValid;
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Builds the symbol, as createDrawable does, but also shows it on the view. An ImageView
     * receives it as its image, and any other view as its background. The return value is the
     * symbol object, a fallback, or null.
     */
    public Object setSymbolToView(View view, Params params) {
        if (view == null || params == null) {
            return null;
        }
        if (symbolEngineEnabled && VRomVersionUtils.isDomesticStyle16(view.getContext()) && fontVersion > 1) {
            try {
                if (drawableIntConstructor == null) {
                    drawableIntConstructor = getSymbolDrawableClass().getDeclaredConstructor(int.class);
                    drawableIntConstructor.setAccessible(true);
                }
                if (drawableStringConstructor == null) {
                    drawableStringConstructor = getSymbolDrawableClass().getDeclaredConstructor(String.class);
                    drawableStringConstructor.setAccessible(true);
                }
                int symbolCode = params.symbolCode;
                String symbolName = params.symbolName;
                Object pritaDexDrawable = !TextUtils.isEmpty(symbolName) ? drawableStringConstructor.newInstance(symbolName) : drawableIntConstructor.newInstance(symbolCode);
                applySymbolParams(pritaDexDrawable, params, view.getContext());
                // An invalid symbol is not attached. The view gets the fallback instead, yet the
                // invalid object is still returned below.
                if (!isValidSymbol(pritaDexDrawable)) {
                    VLogUtils.d("PritaDexHelper", "pritaDexDrawable is not valid");
                    applyFallback(view, params);
                } else if (pritaDexDrawable instanceof Drawable) {
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageDrawable((Drawable) pritaDexDrawable);
                    } else {
                        view.setBackground((Drawable) pritaDexDrawable);
                    }
                }
                // Returned whether or not it was attached. Callers can tell the two apart only
                // through isValidSymbol.
                return pritaDexDrawable;
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e("PritaDexHelper", "setPritaDexDrawable exception: ", e);
                }
                // After a failure, the fallback is applied to the view, but control then falls
                // through and the method returns null.
                applyFallback(view, params);
            }
        } else {
            VLogUtils.d("PritaDexHelper", "SymbolEngine is not Enable , rom = " + VRomVersionUtils.getMergedRomVersion(view.getContext()) + ",mFontVersion=" + fontVersion);
            // The fallback is shown on the view and then also returned. The returned object comes
            // from the same fallbackDrawable-then-positive-id order as createDrawable.
            applyFallback(view, params);
            if (params.fallbackDrawable != null) {
                return params.fallbackDrawable;
            } else if (params.fallbackResId > 0) {
                return view.getContext().getDrawable(params.fallbackResId);
            }
            return null;
        }
        return null;
    }

    /**
     * An ImageView with a fallbackDrawable shows that drawable. Otherwise a non-zero fallbackResId
     * goes to the image, or to the background of other views. A non-ImageView with only a
     * fallbackDrawable is left unchanged.
     */
    public final void applyFallback(View view, Params params) {
        if (view instanceof ImageView && params.fallbackDrawable != null) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(params.fallbackDrawable);
        } else if (params.fallbackResId != 0) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(params.fallbackResId);
            } else {
                view.setBackgroundResource(params.fallbackResId);
            }
        }
    }

    /**
     * Calls setIsFixedDrawableSize. applySymbolParams always sends it, so the default false
     * overwrites any earlier setting.
     */
    public void setFixedDrawableSize(Object obj, boolean fixed) {
        if (obj == null)
            return;
        try {
            if (obj.getClass().getName().contains("PritaDexDrawable")) {
                if (drawableSetFixedDrawableSizeMethod == null) {
                    drawableSetFixedDrawableSizeMethod = VReflectionUtils.getDeclaredMethod(obj, "setIsFixedDrawableSize", boolean.class);
                    drawableSetFixedDrawableSizeMethod.setAccessible(true);
                }
                drawableSetFixedDrawableSizeMethod.invoke(obj, fixed);
            } else if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetFixedDrawableSizeMethod == null) {
                    spanSetFixedDrawableSizeMethod = VReflectionUtils.getDeclaredMethod(obj, "setIsFixedDrawableSize", boolean.class);
                    spanSetFixedDrawableSizeMethod.setAccessible(true);
                }
                spanSetFixedDrawableSizeMethod.invoke(obj, fixed);
            }
        } catch (Exception ignored) {

        }
    }



    /**
     * Acts only on spans, which have a setLeftRightPadding method. For drawables the call does
     * nothing, with no error.
     */
    public void setSpanPadding(Object obj, int leftPadding, int rightPadding) {
        if (obj == null)
            return;
        try {
            if (obj.getClass().getName().contains("PritaDexSpan")) {
                if (spanSetPaddingMethod == null) {
                    spanSetPaddingMethod = VReflectionUtils.getDeclaredMethod(obj, "setLeftRightPadding", int.class, int.class);
                    spanSetPaddingMethod.setAccessible(true);
                }
                spanSetPaddingMethod.invoke(obj, leftPadding, rightPadding);
            }
        } catch (Exception ignored) {

        }
    }
}
