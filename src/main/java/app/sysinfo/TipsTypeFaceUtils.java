/*
 * Picks a Typeface for a TextView using system font files, system properties and a hidden Typeface
 * method reached by reflection. applyFont chooses the route: when SystemInfoUtils reports support
 * it uses getVivoTypeface, and otherwise it builds a variable-font typeface from weight and width
 * through createWeightTypeface, createTypefaceFromVariation and loadTypeface. Both routes cache
 * their results in static maps keyed by name plus style or by path plus variation, so repeated
 * calls return the same object.
 */
package app.sysinfo;

import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.widget.TextView;

import com.torviria.core.utils.f0_2;
import com.torviria.core.utils.g0_2;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class TipsTypeFaceUtils {
    /**
     * Reference font size read from a system property, 550 when the property is unset; applyFont
     * scales weight against it.
     */
    public static final int defaultFontSize = ReflectUtil.getSystemProperties("persist.vivo.defaultsize", 550);
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    public static HashMap<String, Typeface> vivoTypefaceCache = new HashMap<>();

    /**
     * Maps weight to the 'wght' axis times 10 and width to 'wdth' times 100, leaving out a zero
     * axis. Weight 50 with width 0 gives "'wght' 500"; both zero gives an empty string, which
     * selects the plain font file.
     */
    public static Typeface createWeightTypeface(int weight, int width) {
        String fontVariation;
        if (weight == 0 && width == 0) {
            fontVariation = "";
        } else if (width == 0) {
            fontVariation = "'wght' " + weight * 10;
        } else if (weight == 0) {
            fontVariation = "'wdth' " + width * 100;
        } else {
            fontVariation = "'wght' " + (weight * 10) + ",'wdth' " + (width * 100);
        }
        return createTypefaceFromVariation(fontVariation);
    }

    /**
     * The cache key joins name and style, so "default" and 5 give "default5"; the name only
     * affects the key, because the reflective call receives only weightStyle. Failures are not
     * cached and fall back to Typeface.DEFAULT, so the lookup is retried on every call.
     */
    public static Typeface getVivoTypeface(int weightStyle, String typefaceName) {
        String key = typefaceName + weightStyle;
        if (vivoTypefaceCache.containsKey(key)) {
            SLog.d("Util-TipsTypeFaceUtils", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + vivoTypefaceCache.size());
            return vivoTypefaceCache.get(key);
        }
        try {
            Class<?> cls = Class.forName("android.graphics.Typeface");
            Method method = cls.getDeclaredMethod("getVivoTypeface", int.class);
            if (method != null) {
                method.setAccessible(true);
                Object object = method.invoke(cls, weightStyle);
                if (object instanceof Typeface) {
                    Typeface typeface = (Typeface) object;
                    vivoTypefaceCache.put(key, typeface);
                    return typeface;
                }
            }
        } catch (Exception e) {
            SLog.e("Util-TipsTypeFaceUtils", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    /**
     * Supported devices get the reflective typeface. Its name is "default" when isVivoFontInUse
     * holds and "vivoqihei" only when the global setting cur_old_def_font_type is 1; otherwise
     * they get DEFAULT. Callers passing isVivoFontOnly get a variable font only when that font is
     * in use, and all other callers always get one.
     */
    public static Typeface applyFont(TextView textView, int weight, int width, boolean isVivoFontOnly, boolean isFontSizeSensitive) {
        if (SystemInfoUtils.isVivoTypefaceSupported()) {
            String fontName;
            if (isVivoFontInUse()) {
                fontName = "default";
            } else {
                if (Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0) != 1) {
                    return Typeface.DEFAULT;
                }
                fontName = "vivoqihei";
            }
            return getVivoTypeface(weight, fontName);
        } else if (isVivoFontOnly) {
            if (isVivoFontInUse()) {
                if (isFontSizeSensitive) {
                    int currentSystemFontSize = ReflectUtil.getSystemProperties("persist.system.vivo.fontsize", defaultFontSize);
                    // Scales weight by current over default size: with default 550 and current
                    // 660, weight 50 becomes 60, and fractions are truncated toward zero.
                    weight = (int) (weight * (((float) currentSystemFontSize) * 1.0f / ((float) defaultFontSize)));
                }
                return createWeightTypeface(weight, width);
            } else {
                return Typeface.DEFAULT;
            }
        } else {
            return createWeightTypeface(weight, width);
        }
    }

    /**
     * An empty variation loads one fixed file with no axis settings; any other value loads the
     * variable file with those settings.
     */
    public static Typeface createTypefaceFromVariation(String variation) {
        if (variation.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", variation);
        }
    }

    /**
     * Returns null, not DEFAULT, when loading throws, and the failure is not cached. On API 26 and
     * up a Typeface.Builder applies the variation; older releases read the file directly and
     * ignore the variation, although it still forms part of the key.
     */
    public static Typeface loadTypeface(String path, String variation) {
        try {
            String key = path + variation;
            if (typefaceCache.containsKey(key)) {
                return typefaceCache.get(key);
            } else {
                Typeface typeface;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    g0_2.a();
                    Typeface.Builder builder = !variation.isEmpty() ? f0_2.a(path).setFontVariationSettings(variation) : f0_2.a(path);
                    typeface = builder.build();
                } else {
                    typeface = Typeface.createFromFile(path);
                }
                typefaceCache.put(key, typeface);
                return typeface;
            }
        } catch (Exception e) {
            SLog.d("Util-TipsTypeFaceUtils", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    public static boolean isVivoFontInUse() {
        // Checked only when ro.vivo.product.overseas is not "yes"; then the font file's symlink
        // target must contain DroidSansFallbackBBK. If reading the link throws, the path stays
        // empty and the result is false.
        if (!"yes".equals(ReflectUtil.getSystemProperties("ro.vivo.product.overseas", "no"))) {
            String fontPath = "";
            try {
                // API levels above 30 keep the link under /data/vfonts, and older ones under
                // /data/fonts.
                fontPath = Os.readlink(Build.VERSION.SDK_INT > 30 ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf");
                SLog.d("Util-TipsTypeFaceUtils", "Font Path: " + fontPath);
            } catch (Exception e) {
                SLog.e("Util-TipsTypeFaceUtils", "e = " + e);
            }
            return fontPath.contains("DroidSansFallbackBBK");
        }else{
            return false;
        }
    }
}
