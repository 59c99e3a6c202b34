/*
 * Process-wide helper built around one lazily created instance whose application field is set once
 * by init. Package lookups, location settings and the Volley queue all read that field, so init
 * must run before them. init also caches this app's PackageInfo and calls SystemIdUtils.getEmmcId
 * on a pool thread. The static helpers read the SIM's MCC and parse query flags from a URL.
 * openH5Help wraps a help URL in a private URLSpan whose click opens a web activity, picking the
 * URL and flags by login state and then reporting an event.
 */
package com.vivo.findphone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evmerel.account.base.BBKAccountManager;
import com.vivo.findphone.FindPhoneApplication;
import app.report.Reporter;
import app.device.ThreadPools;
import com.vivo.findphone.ui.WebViewActivity;
import app.subscription.SubscriptionUtils;
import app.net.UrlHelper;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.RomVersionUtil;
import com.vivo.findphone.baselibrary.utils.WebPageLauncher;
import com.vivo.ic.VLog;

import java.util.Map;

public class AppUtils {

    private FindPhoneApplication application;
    private PackageInfo packageInfo;
    private boolean fixedFlag = false;

    private static final byte[] lock = new byte[0];
    private static volatile AppUtils instance = null;

    private static RequestQueue requestQueue = null;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second null test inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    private AppUtils() {

    }

    private boolean isPatchNeeded() {
        if (RomVersionUtil.getOsVersion() >= 3.5f) {
            return false;
        }
        String modelName = DeviceIdUtil.getModel() + ",";
        boolean isContainedModel = "".contains(modelName);
        return !isContainedModel;
    }

    /**
     * The queue field is static, so one queue is shared by the whole process; it is built over the
     * stored application, and synchronized keeps concurrent first calls from creating two.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(application, new HurlStack());
        }
        return requestQueue;
    }
    public boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**定位服务是否开启*/
    public boolean isLocationEnabled() {
        // Below API 19 only the GPS provider is checked; from 19 on, any LOCATION_MODE other than
        // OFF counts as enabled, and an unset mode reads as OFF. getApplication() must be non-null
        // here, so init has to have run.
        if (Build.VERSION.SDK_INT < 19) {
            LocationManager locationManager = (LocationManager) getApplication().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            int locationMode = Settings.Secure.getInt(getApplication().getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public boolean isFixedFlag() {
        return fixedFlag;
    }

    public void setFixedFlag(boolean fixedFlag) {
        this.fixedFlag = fixedFlag;
    }

    /**获取主要信息*/
    public void init(FindPhoneApplication application) {
        // One-shot guard: a second call, even with a different application, changes nothing.
        if (this.application != null) {
            return;
        }

        this.application = application;
        //获取本应用包信息
        getPackageInfo2();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                SystemIdUtils.getEmmcId();
            }
        };
        new ThreadPools.PoolThread(r, "v_thread_emmcid").start();
        isPatchNeeded();
    }

    /**获取账号服务版本号*/
    public int getAccountVersionCode() {
        return getVersionCode("com.evmerel.account");
    }

    /**获取安装包信息*/
    public PackageInfo getPackageInfo2() {
        // Cached after the first success. If the lookup throws, including when init has not yet
        // set application, the exception is printed, null is returned and the next call tries
        // again.
        if (packageInfo == null) {
            try {
                PackageManager pm = application.getPackageManager();
                packageInfo = pm.getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**是否为国内运营商卡*/
    public static boolean isMainlandCard(Context context) {
        int mcc = getMcc(context);
        boolean isMainland = false;
        // 460, 0 and -1 all give true, so an MCC of 0 or -1 from SubscriptionUtils also counts as
        // mainland; any other code gives false.
        if (460 == mcc || mcc == 0 || -1 == mcc) {
            isMainland = true;
        }
        VLog.i("AppUtil", "isChineseMainlandCard isMainland :" + isMainland + ", mcc : " + mcc);
        return isMainland;
    }

    /**解析链接中dark参数，是否为深色模式*/
    private static boolean isDarkMode(String url) {
        Map<String, String> params = UrlHelper.parseQuery(url);
        String dark = params.get("dark");
        // Dark is the default when the parameter is absent or empty. Otherwise only a
        // case-insensitive "true" gives true, so dark=1 yields false. isShowTitle follows the same
        // rule but defaults to false.
        boolean result = true;;
        if (!TextUtils.isEmpty(dark)) {
            result = Boolean.parseBoolean(dark);
        }
        return result;
    }

    public FindPhoneApplication getApplication() {
        return application;
    }

    /**获取版本号*/
    public int getVersionCode(String packageName) {
        // Returns 0 when the package is not installed or any lookup step throws, since the
        // exception is caught here.
        int versionCode = 0;
        try {
            PackageManager pm = application.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**解析链接中showtitle，H5是否设置title*/
    private static boolean isShowTitle(String url) {
        Map<String, String> params = UrlHelper.parseQuery(url);
        String showtitle = params.get("showtitle");
        boolean result = false;
        if (!TextUtils.isEmpty(showtitle)) {
            result = Boolean.parseBoolean(showtitle);
        }
        return result;
    }

    /**
     * Cuts from the first prefix up to, but not including, the first suffix, so the suffix stays:
     * "ab[cd]ef" with "[" and "]" gives "ab]ef". With no suffix the last character is kept, so
     * "ab[cd" gives "abd". With no prefix, or null or empty input, or any exception, the source
     * comes back unchanged.
     */
    public static String removeSubstring(String source, String prefix, String suffix) {
        try {
            if (source == null || source.isEmpty()) {
                return source;
            }
            int startIndex = source.indexOf(prefix);
            int endIndex = source.indexOf(suffix);
            int lastIndex = source.length();

            if (startIndex == -1) {
                return source;
            } else {
                if (endIndex == -1) {
                    endIndex = lastIndex - 1;
                }
                return source.substring(0, startIndex) + source.substring(endIndex, lastIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**打开H5页面*/
    public void openH5Help(View view) {
        // The primary URL has showtitle=true and no dark parameter, so a logged-in click opens it
        // with a title in dark mode. Otherwise the bare fallback URL opens untitled in dark mode.
        new ClickUrlSpan("https://help.example/h5/index.html#/findphone?ev=nbw&showtitle=true",
                "https://help.example/h5/index.html#/findphone").onClick(view);
    }

    /**设置Gps状态*/
    public void setLocationEnabled(boolean enabled) {
        // Writing secure settings needs a system-level permission on Android. On API 19 and later,
        // enabling selects battery-saving mode.
        if (Build.VERSION.SDK_INT < 19) {
            Settings.Secure.setLocationProviderEnabled(getApplication().getApplicationContext().getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
        } else {
            if (!enabled) {
                Settings.Secure.putInt(getApplication().getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                VLog.d("AppUtils", "close GPS");
            } else {
                Settings.Secure.putInt(getApplication().getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
                VLog.d("AppUtils", "open GPS");
            }
        }
    }

    public static int getMcc(Context context) {
        return SubscriptionUtils.getMcc(context);
    }

    @SuppressLint("ParcelCreator")
    private static class ClickUrlSpan extends URLSpan {

        private final String url;
        private final String fallbackUrl;

        /**
         * Constructs a {@link ClickUrlSpan} from a url string.
         *
         * @param url         The url string.
         * @param fallbackUrl The fallbackUrl string.
         */
        public ClickUrlSpan(String url, String fallbackUrl) {
            super(url);
            this.url = url;
            this.fallbackUrl = fallbackUrl;
        }

        @Override
        public void onClick(View widget) {
            // A logged-in user gets url with flags parsed from its query; anyone else gets
            // fallbackUrl with fixed flags. A null URL for the chosen branch returns before
            // launching, so event 00017 is reported only after a launch.
            Context context = widget.getContext();
            if (BBKAccountManager.getInstance(context).isLogin()) {
                if (url == null) {
                    return;
                }
                boolean isDark = AppUtils.isDarkMode(url);
                boolean isH5SetTitle = AppUtils.isShowTitle(url);
                VLog.i("AppUtil", "isH5SetTitle : " + isH5SetTitle + ", isDark : " + isDark);
                WebPageLauncher.startWebActivity(context, new android.content.Intent(), WebViewActivity.class.getName(), url, "", isH5SetTitle, isDark);
            } else {
                if (fallbackUrl == null) {
                    return;
                }
                WebPageLauncher.startWebActivity(context, new android.content.Intent(), WebViewActivity.class.getName(), fallbackUrl, "", false, true);
            }
            Reporter.getInstance().reportSimpleEvent("00017");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour that URLSpan applies but removes its underline.
            ds.setUnderlineText(false);
        }
    }
}
