/*
 * Static helpers that read device facts from system properties, Build fields and a reflective
 * ROM-version call, and that adapt sizes, fonts and colors to the current system settings.
 * getDeviceInfo extends the map built by getBaseDeviceInfo, which draws on getBrand,
 * getDeviceModel, getProductModel and getRomVersion. getPrimaryColor also relies on
 * getRomVersion's text form when it compares against 14.0. Most property getters fall back to a
 * default or a Build value when the property is empty. The class is abstract, has only static
 * members, and keeps no state beyond two constant package-name arrays.
 */
package app.sysinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.findphone.R;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 系统信息工具类
 */
public abstract class SystemInfoUtils {

    public static final String[] targetPackages = {"com.vivo.sos", "com.vivo.smartanswer"};
    public static final String[] sosPackages = {"com.vivo.sos"};

    /**
     * 圆角放大适配 - 根据当前圆角等级缩放尺寸
     * @param originSize 原始尺寸
     * @return 适配圆角等级后的尺寸
     */
    public static int scaleForFillet(int originSize) {
        // Fillet levels outside 0 to 3 fall through and keep the size unchanged. For originSize
        // 30, level 0 gives 10, level 2 gives 42, and level 3 gives (int) 58.8 = 58.
        int filletLevel = VThemeIconUtils.getSystemFilletLevel();
        switch (filletLevel) {
            case 0:
                // 缩小为三分之一
                return originSize / 3;
            case 1:
                // 不缩放
                return originSize;
            case 2:
                // 放大1.4倍
                return (int) (originSize * 1.4);
            case 3:
                // 放大1.96倍
                return (int) (originSize * 1.96);
        }
        return originSize;
    }


    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 组合URL：baseUrl + relUrl
     * 规则：
     * 1. 如果relUrl为空，返回null
     * 2. 如果relUrl以"http"开头，直接返回relUrl
     * 3. 如果baseUrl为空，直接返回relUrl
     * 4. 如果baseUrl以"/"结尾或relUrl以"/"开头，直接拼接
     * 5. 其他情况，用"/"连接
     */
    public static String joinUrl(String baseUrl, String relUrl) {
        // The checks run in order, so an absolute relUrl wins even when baseUrl is set. The prefix
        // test matches both http and https. For example, ("a/b", "c") gives "a/b/c" and ("a/b/",
        // "c") gives "a/b/c".
        if (TextUtils.isEmpty(relUrl)) {
            return null;
        }
        if (relUrl.startsWith("http")) {
            return relUrl;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return relUrl;
        }
        if (baseUrl.endsWith("/") || relUrl.startsWith("/")) {
            return baseUrl + relUrl;
        }
        return baseUrl + "/" + relUrl;
    }

    /**
     * 获取基础设备信息
     */
    public static Map getBaseDeviceInfo() {
        // Returns a mutable map so getDeviceInfo can add its own keys to it.
        Map baseInfo = new HashMap();
        baseInfo.put("brand", getBrand());
        baseInfo.put("model", getDeviceModel());
        baseInfo.put("productName", getProductModel());
        baseInfo.put("romVer", getRomVersion());
        return baseInfo;
    }

    /**
     * 获取完整设备信息
     */
    public static Map getDeviceInfo(Context context) {
        Map deviceInfo = getBaseDeviceInfo();
        deviceInfo.put("sysver", getSystemVersion());

        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, such as "en_US"; a locale with no country
        // gives "en_".
        deviceInfo.put("language", locale.getLanguage() + "_" + locale.getCountry());
        deviceInfo.put("androidVer", getAndroidVersion());
        deviceInfo.put("ucver", getTipsVersion(context));
        // Wall-clock time minus time since boot gives the moment of boot in epoch milliseconds,
        // stored as a string.
        deviceInfo.put("elapsedtime", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        return deviceInfo;
    }

    /**
     * 应用默认字体样式
     */
    public static void applyDefaultFontStyle(TextView textView, int size) {
        if (textView == null) {
            return;
        }
        applyFontStyle(textView, size, 0);
    }

    /**
     * 应用字体样式
     */
    public static void applyFontStyle(TextView textView, int size, int fontType) {
        if (textView == null) {
            return;
        }
        // Sizes above 100 are divided by 10, so 650 becomes 65.
        if (size > 100) {
            size = size / 10;
        }
        long curFontType = 0;
        try {
            // If the setting is missing or unreadable, the exception is logged, curFontType stays
            // 0, and the custom font path below runs.
            curFontType = Settings.System.getLong(textView.getContext().getContentResolver(), "cur_font_type");
            SLog.d("Util", "curFontType = " + curFontType);
        } catch (Exception e) {
            SLog.e("Util", "e = " + e);
        }
        // With a non-default system font, only sizes of 65 or more change, to the default bold
        // face; smaller text keeps its current typeface.
        if (curFontType != 0) {
            if (size >= 65) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                return;
            }
            return;
        }
        try {
            // If building or setting the font fails, the error is logged and the old typeface
            // stays.
            textView.setTypeface(TipsTypeFaceUtils.applyFont(textView, size, fontType, true, true));
        } catch (Exception e2) {
            SLog.d("Util", e2.toString());
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context != null) {
            int statusBarHeight = 0;
            Resources resources = context.getResources();
            // Looks up the platform's status_bar_height dimension by name; the result is 0 when
            // that id is not found or the context is null.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        }
        return 0;
    }

    /**
     * px转dp
     */
    public static int pxToDp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // A non-positive density is replaced by 3.0, so 90px gives 30 instead of dividing by zero.
        if (density <= 0) {
            density = 3.0f;
        }
        return (int) ((pxValue / density) + 0.5);
    }

    /**
     * 获取品牌
     */
    public static String getBrand() {
        // The manufacturer property is used first, and Build.BRAND only when it is empty.
        String brand = ReflectUtil.getSystemProperties("ro.product.manufacturer");
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        }
        return Build.BRAND;
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        // The second property is read only when the first is empty, and the result may still be
        // empty.
        String systemVersion = ReflectUtil.getSystemProperties("ro.build.version.bbk");
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = ReflectUtil.getSystemProperties("ro.vivo.product.version");
        }
        return systemVersion;
    }

    /**
     * 获取Tips版本
     */
    public static String getTipsVersion(Context context) {
        // Returns "0.0.0" when the helper app is reported absent, and "-1" when it is present but
        // its package info cannot be read.
        if (TipsUtils.tipsExist(context)) {
            try {
                return context.getPackageManager().getPackageInfo("com.vivo.Tips", 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                return "-1";
            }
        } else {
            return "0.0.0";
        }
    }

    /**
     * 获取主题色
     */
    public static int getPrimaryColor(Context context) {
        Context appContext = context.getApplicationContext();
        int defaultColor = ContextCompat.getColor(appContext, R.color.tips_sdk_primary_color);
        boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
        boolean colorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
        String romVersion = getRomVersion();

        SLog.d("Util", "followSystemColor = " + followSystemColor
                + ", colorModeEnable = " + colorModeEnable
                + ", romVersion = " + romVersion);

        // Both the follow-system flag and the system color mode must be on; otherwise the app's
        // own color is returned.
        if (followSystemColor && colorModeEnable) {
            // This compares the strings as text, not as numbers: "14.0" against "13.0" is
            // positive, so a 13.0 ROM takes the single-color path.
            if ("14.0".compareTo(romVersion) > 0) {
                // ROM版本低于14.0，使用旧版主题色
                int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
                // A value of -1 from the system means no color is available, so the app's default
                // is used.
                return systemPrimaryColor != -1 ? systemPrimaryColor : defaultColor;
            } else {
                // ROM版本14.0及以上，使用新版主题色列表
                int[] systemColorList = VThemeIconUtils.getSystemColorList();
                if (!VThemeIconUtils.isSystemColorValid(systemColorList)) {
                    return defaultColor;
                }
                // Once isSystemColorValid accepts the array, index 1 is used in night mode and
                // index 2 otherwise.
                return VThemeIconUtils.isNightMode(appContext)
                        ? systemColorList[1]
                        : systemColorList[2];
            }
        }
        return defaultColor;
    }

    /**
     * 获取设备型号类型
     */
    public static String getDeviceType() {
        // "phone" covers both an unset property, through the default argument, and an empty
        // result.
        String deviceType = ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        return "phone";
    }

    /**
     * 获取设备型号名称
     */
    public static String getDeviceModel() {
        String deviceModel = ReflectUtil.getSystemProperties("ro.vivo.internet.name");
        if (!TextUtils.isEmpty(deviceModel)) {
            // Adds the brand word in front unless the name already contains it in any letter case.
            if (!deviceModel.toLowerCase(Locale.getDefault()).contains("vivo")) {
                deviceModel = "vivo " + deviceModel;
            }
            return deviceModel;
        }

        // The market name is read only when the internet name is empty, and it gets the same brand
        // prefix.
        deviceModel = ReflectUtil.getSystemProperties("ro.vivo.market.name");
        if (!TextUtils.isEmpty(deviceModel)) {
            if (!deviceModel.toLowerCase(Locale.getDefault()).contains("vivo")) {
                deviceModel = "vivo " + deviceModel;
            }
            return deviceModel;
        }

        deviceModel = ReflectUtil.getSystemProperties("ro.product.model");
        // The last fallback is Build.MODEL, which gets no brand prefix.
        return TextUtils.isEmpty(deviceModel) ? Build.MODEL : deviceModel;
    }

    /**
     * 判断是否为夜间模式
     */
    public static boolean isNightMode(Context context) {
        try {
            // 48 and 32 are the values of Configuration.UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES,
            // so this tests for night mode; any failure reads as day mode.
            int currentNightMode = context.getResources().getConfiguration().uiMode & 48;
            return currentNightMode == 32;
        } catch (Exception e) {
            SLog.e("Util", "getNightMode: ex", e);
            return false;
        }
    }

    /**
     * 获取产品型号
     */
    public static String getProductModel() {
        return ReflectUtil.getSystemProperties("ro.vivo.product.model");
    }

    /**
     * 获取ROM版本
     */
    public static String getRomVersion() {
        String romVersion;
        try {
            // The reflective version is used only from 12.0 up; a lower value, a missing class or
            // method, or any other exception falls through to the display-id property.
            Method method = Class.forName("android.os.FtBuild")
                    .getDeclaredMethod("getRomVersion");
            method.setAccessible(true);
            Float version = (Float) method.invoke(null);
            if (version >= 12.0) {
                // String.valueOf on a Float gives text such as "13.0", which getPrimaryColor then
                // compares as a string.
                return String.valueOf(version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        romVersion = ReflectUtil.getSystemProperties("ro.vivo.os.build.display.id", "Funtouch OS_2.0");
        if (!TextUtils.isEmpty(romVersion)) {
            // A display id without the OS-name text is returned whole. Otherwise the part after a
            // single underscore is kept, which gives "2.0" for the default value, and any other
            // split count also gives "2.0".
            if (!romVersion.contains("Funtouch OS")) {
                return romVersion;
            }
            String[] versionParts = romVersion.split("_");
            if (versionParts != null && versionParts.length == 2) {
                romVersion = versionParts[1];
            } else {
                romVersion = "2.0";
            }
            // Spaces become underscores after trimming, so "3.0 beta" becomes "3.0_beta".
            if (romVersion != null && romVersion.contains(" ")) {
                romVersion = romVersion.trim().replaceAll(" ", "_");
            }
        } else {
            // This runs only when the property read comes back empty despite its default, and then
            // falls back to the OS version property with the same space handling.
            romVersion = getOsVersion();
            if (romVersion != null && romVersion.contains(" ")) {
                romVersion = romVersion.trim().replaceAll(" ", "_");
            }
        }

        return romVersion;
    }

    /**
     * 是否Android 11+
     */
    public static boolean isAndroid11OrAbove() {
        // Build.VERSION_CODES.R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 是否iQOO系列
     */
    public static boolean isIqooSeries() {
        // Tablets are never counted; the series property is compared without regard to letter
        // case.
        if (isTablet()) {
            return false;
        }
        String series = ReflectUtil.getSystemProperties("ro.vivo.product.series");
        return series != null && series.equalsIgnoreCase("iqoo");
    }

    /**
     * 是否ROM 13.0及以上
     */
    /**
     * The ROM's variable system font comes with ROM 13.
     */
    public static boolean isVivoTypefaceSupported() {
        return isRomVersion13OrAbove();
    }

    public static boolean isRomVersion13OrAbove() {
        boolean isAbove13 = false;
        // Any reflection failure, including a null version that fails to unbox, leaves the result
        // false.
        try {
            Method method = Class.forName("android.os.FtBuild")
                    .getDeclaredMethod("getRomVersion");
            method.setAccessible(true);
            Float version = (Float) method.invoke(null);
            if (version >= 13.0) {
                isAbove13 = true;
            }
        } catch (Exception e) {
        }
        return isAbove13;
    }

    /**
     * 是否ROM 14.0及以上
     */
    public static boolean isRomVersion14OrAbove() {
        boolean isAbove14 = false;
        try {
            // Uses the same reflective call as the 13.0 check, with a 14.0 threshold and the same
            // false result on any failure.
            Method method = Class.forName("android.os.FtBuild")
                    .getDeclaredMethod("getRomVersion");
            method.setAccessible(true);
            Float version = (Float) method.invoke(null);
            if (version >= 14.0) {
                isAbove14 = true;
            }
        } catch (Exception e) {
        }
        return isAbove14;
    }

    /**
     * 是否平板
     */
    public static boolean isTablet() {
        String deviceType = ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone");
        // Only the exact lowercase value "tablet" counts; TextUtils.equals also returns false for
        // a null property.
        return TextUtils.equals("tablet", deviceType);
    }

    /**
     * 是否从右到左布局
     */
    public static boolean isRtlLayout() {
        // The direction comes from the default locale, not from any view's configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 获取Android版本
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取OS版本
     */
    public static String getOsVersion() {
        return ReflectUtil.getSystemProperties("ro.vivo.os.version");
    }
}
