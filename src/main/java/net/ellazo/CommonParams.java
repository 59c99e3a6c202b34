/*
 * Fills a request parameter map with device, app, region, network and memory details plus a
 * millisecond timestamp. It writes into the caller's map when one is given. Values come from the
 * shared RenreNiaConfig and region singletons, so these must be set up before the call.
 */
package net.ellazo;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import app.RenreNiaConfig;
import calrevia.AppInfo;
import calrevia.MemoryMonitor;
import calrevia.NetworkUtil;
import calrevia.RegionInfo;
import calrevia.VivoDeviceName;
import sdk.BuildInfo;

public abstract class CommonParams {

    public static HashMap addCommonParams(HashMap map) {
        // A non-null map is changed in place and returned, and any keys it already holds under
        // these names are overwritten.
        HashMap result = map != null ? map : new HashMap();
        Application application = RenreNiaConfig.getInstance().application;
        String appVersion = RenreNiaConfig.getInstance().appVersion;
        String appId = RenreNiaConfig.getInstance().appId;
        result.put("model", VivoDeviceName.getInstance().getName());
        // Falls back to the platform SDK level, e.g. "33", when no appVersion is configured.
        String version = TextUtils.isEmpty(appVersion) ? String.valueOf(Build.VERSION.SDK_INT) : appVersion;
        result.put("androidVerion", version);
        // The version code from AppInfo, not the configured appVersion string.
        result.put("appVersion", String.valueOf(AppInfo.getVersionCode(application)));
        String pkg = TextUtils.isEmpty(appId) ? AppInfo.getPackageName(application) : appId;
        result.put("appPkgName", pkg);
        result.put("sdkVersion", String.valueOf(BuildInfo.SDK_VERSION));
        result.put("timestamp", String.valueOf(System.currentTimeMillis()));
        result.put("stateCode", RegionInfo.getInstance().getCustRegion());
        result.put("countryCode", RegionInfo.getInstance().getProductRegion());
        result.put("languageCode", RegionInfo.getInstance().getLocale());
        try {
            // Any Throwable from the uid lookup, including one from a null provider, is logged and
            // the key is left out; idfi below is handled the same way.
            result.put("cyCode", RenreNiaConfig.getInstance().uidProvider.getUid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        result.put("nt", String.valueOf(NetworkUtil.getNetworkType(application)));
        result.put("mem", String.valueOf(MemoryMonitor.getInstance().getTotalMemoryGb()));
        try {
            result.put("idfi", RenreNiaConfig.getInstance().channelProvider.getChannel());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
