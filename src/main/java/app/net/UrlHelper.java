/*
 * Static helpers that build and read URL query strings, plus addCommonParams, which fills a
 * caller's parameter map with device and account fields. The append helpers add encoded key=value
 * pairs that each start with "&". appendParams turns the first "&" into "?" when the URL has none.
 * parseQuery splits the text after "?" into a map, and isDarkMode and shouldShowTitle read single
 * flags from it with their own defaults.
 */
package app.net;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IdentifierHelper;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.OsVersionHelper;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.SoftwareVersionUtil;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import app.command.CommonUtils;
import app.log.FindPhoneLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlHelper {

    /**
     * A value holding "&" that splits into more than one piece is treated as an inline query. The
     * first piece stays with the key and the rest are parsed as extra pairs, so "v&a=1&b=2" under
     * key k adds "&k=v" and then a and b. An empty key leaves url unchanged.
     */
    public static String appendQuery(String url, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return url;
        }
        String[] posList = null;
        // A value like "v&" splits into one piece, because split drops trailing empty strings, so
        // it takes the else path and is appended whole, encoded.
        if (value != null && value.trim().length() > 0) {
            posList = value.split("&");
        }
        String rsUrl = null;
        if (posList != null && posList.length > 1) {
            rsUrl = appendPair(url, key, posList[0]);
            // parseQuery only reads text after a '?', so one is put before a remainder such as
            // "a=1&b=2".
            rsUrl = appendParams(rsUrl, parseQuery("?" + value.substring(posList[0].length() + 1)));
        } else {
            rsUrl = appendPair(url, key, value);
        }
        return rsUrl;
    }


    /**
     * Key and value are UTF-8 URL-encoded, so a space becomes "+". The encoding exception cannot
     * occur in practice, since every Java platform supports UTF-8. A null value is written as the
     * text "null".
     */
    public static String appendPair(String url, String key, String value) {
        if (key == null) {
            return url;
        }
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            FindPhoneLog.logError("UrlHelpers", e.getMessage());
        }
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FindPhoneLog.logError("UrlHelpers", e.getMessage());
            }
        }
        url += "&" + key + "=" + value;
        return url;
    }

    /**
     * Pairs are appended in the map's iteration order, and entries with a null key are skipped. A
     * null url or map returns url unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (url != null && params != null) {
            Set<Map.Entry<String, String>> sets = params.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    url = appendQuery(url, key, value);
                }
            }
            if (!url.contains("?")) {
                url = url.replaceFirst("&", "?");
            }
        }
        return url;
    }

    /**
     * add common params
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        // The same map is filled and returned, so a caller's map is changed in place.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("uid", AccountUtil.getDeviceId());
        params.put("openIdSource", VivoSystemAccount.getAccountSource());
        params.put("accountVersion", String.valueOf(AccountUtil.getBbkAccountVersionCode()));
        params.put("isLogin", (AccountUtil.isLoggedIn() || AuthState.isAccountLinked()) ? "1" : "0");
        params.put("emmcId", SystemIdUtils.getEmmcId());
        params.put("accessToken", VivoSystemAccount.getAccountToken());
        params.put("romVersion", OsVersionHelper.getOsVersion());
        params.put("softVersion", SoftwareVersionUtil.getSoftwareVersion());
        params.put("innerModel", SoftwareVersionUtil.getMainSoftwareVersion());
        params.put("snapToken", FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.TMP_TOKEN_IN_BOOT_GARD", ""));
        params.put("isSupportLostRemind", CommonUtils.isVivoHealthLostRemindSupported() ? "1" : "0");

        // Unlike the fields above, which are always overwritten, deviceType and version are only
        // filled when the caller left them out. Tablets get "1" and other devices "0".
        String deviceType = params.get("deviceType");
        if (TextUtils.isEmpty(deviceType)) {
            if (DeviceInfo2.isTablet()) {
                params.put("deviceType", "1");
            } else {
                params.put("deviceType", "0");
            }
        }

        if (!params.containsKey("version")) {
            params.put("version", String.valueOf(6));
        }

        AppUtils2 appUtils = AppUtils2.getInstance();
        String model = DeviceIdUtil.getModel();
        long elapsedtime = SystemClock.elapsedRealtime();
        int verion = Build.VERSION.SDK_INT;
        if (verion >= 29) {
            IdentifierHelper.getInstance().putIdentifiers((Map) params);
        }
        String imei = SystemIdUtils.getImei(appUtils.getApplication());
        // An empty IMEI or "0" is replaced by a fixed fallback string.
        if (TextUtils.isEmpty(imei) || imei.equals("0")) {
            params.put("imei", "012345678987654");
        } else {
            params.put("imei", imei);
        }
        if (DeviceInfo2.isTablet()) {
            params.put("sn", SystemIdUtils.getSerialNumber());
        }
        params.put("model", model);
        params.put("elapsedtime", String.valueOf(elapsedtime));
        params.put("u", SystemIdUtils.readEmmcId());
        params.put("av", String.valueOf(verion));
        params.put("an", String.valueOf(android.os.Build.VERSION.RELEASE));
        params.put("clientId", PushUtil.getClientId2());

        String netType = NetUtils.getConnectionTypeName(appUtils.getApplication());
        // A missing connection type is sent as the literal text "null".
        params.put("nt", netType == null?"null":netType);

        return params;
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // Only text after the first "?" is read. Without one, an error is logged and an empty map
        // is returned.
        int pre = url.indexOf("?");
        if (pre == -1) {
            FindPhoneLog.logError("UrlHelper", "with out params return ");
            return params;
        }
        String qStr = url.substring(pre + 1);
        if (qStr != null && qStr.trim().length() > 0) {
            // Each match is a run of non-"&" text, then "=", then more non-"&" text. So
            // "a=1&b&a=2" yields {a:"2"}: "b" has no "=" and is skipped, and the later a
            // overwrites the earlier one. Values are not URL-decoded.
            Pattern p = Pattern.compile("([^&]*)[=]([^&]*)");
            Matcher m = p.matcher(qStr);
            while (m.find()) {
                params.put(m.group(1), m.group(2));
            }
        }
        return params;
    }

    /**
     * check url query sd is dark mode, default is true.
     */
    public static boolean isDarkMode(String url) {
        Map<String, String> queryMap = parseQuery(url);
        String isDark = queryMap.get("dark");
        if (!TextUtils.isEmpty(isDark)) {
            // parseBoolean is true only for "true" in any letter case, so dark=1 gives false.
            return Boolean.parseBoolean(isDark);
        }
        return true;
    }

    /**
     * check url query showtitle, default is false.
     */
    public static boolean shouldShowTitle(String url) {
        Map<String, String> queryMap = parseQuery(url);
        String showtitle = queryMap.get("showtitle");
        // The same parseBoolean rule applies, so showtitle=yes gives false.
        if (!TextUtils.isEmpty(showtitle)) {
            return Boolean.parseBoolean(showtitle);
        }
        return false;
    }
}
