package sheet;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * 系统版本辅助类（抽象类）
 * 作用：识别 vOS 6 系统版本
 */
public abstract class RomVersionChecker {

    /**
     * 不支持该机制，或为 vOS 6 以上版本时返回 true
     */
    public static boolean needsCompat(Context context) {
        // true when the mechanism is unsupported, so the compatibility path is taken by default.
        return isNotSupported() || isVosAbove6(context);
    }

    /*
     * 判断当前设备是否支持该机制
     */
    public static boolean isSupported() {
        // Hard-coded false, so isVos6 and isVosAbove6 always return false and needsCompat always
        // returns true.
        return false;
    }

    /*
     * 判断当前设备是否不支持该机制
     * 返回值：true-不支持；false-支持
     */
    public static boolean isNotSupported() {
        return !isSupported();
    }

    /*
     * 判断是否为 vOS 6
     * 不支持该机制时返回 false，非 vivo 手机时返回 true
     */
    public static boolean isVos6(Context context) {
        boolean preferXDialog = false;
        if (!isSupported()) {
            return preferXDialog;
        }
        // 非 vivo 手机
        if (!VDeviceUtils.isVivoPhone()) {
            preferXDialog = true;
        } else {
            float version = VRomVersionUtils.getMergedRomVersion(context);
            String vosRomPrefix = VRomVersionUtils.getCurrentOsName();
            // Requires version exactly 6.0 and an OS name of "vos", compared ignoring case; 6.1
            // does not count.
            if (version == 6f && "vos".equalsIgnoreCase(vosRomPrefix)) {
                preferXDialog = true;
            }
        }
        return preferXDialog;
    }

    public static boolean isVosAbove6(Context context) {
        boolean preferXDialog = false;
        if (!isSupported()) {
            return preferXDialog;
        }
        // 非 vivo 手机
        if (!VDeviceUtils.isVivoPhone()) {
            preferXDialog = true;
        } else {
            float version = VRomVersionUtils.getMergedRomVersion(context);
            String vosRomPrefix = VRomVersionUtils.getCurrentOsName();

            // Strictly greater: 6.0 is excluded, while 6.5 or 7.0 count.
            if (version > 6f && "vos".equalsIgnoreCase(vosRomPrefix)) {
                preferXDialog = true;
            }
        }
        return preferXDialog;
    }

    /** The domestic ROM style (ROM 14 and later). */
    public static boolean isRomStyle(Context context) {
        return !VRomVersionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) >= 14.0f;
    }

    /** The domestic ROM 15 style. */
    public static boolean isRom15Style(Context context) {
        return VRomVersionUtils.isDomesticStyle15(context);
    }

    /** The overseas (Funtouch) 15 style. */
    public static boolean isFos15Style(Context context) {
        return VRomVersionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f;
    }

    /** Whether the system is ROM 14.x. */
    public static boolean isRom14() {
        float version = VRomVersionUtils.getCurrentRomVersion();
        return version >= 14.0f && version < 15.0f;
    }

    /** Whether the sheets draw no blur (the system's view blur switch is off). */
    public static boolean isBlurDisabled() {
        return !com.torviria.core.utils.VBlurUtils.getGlobalViewBlurEnabled();
    }
}
