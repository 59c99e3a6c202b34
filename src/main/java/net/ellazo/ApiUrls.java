/*
 * Builds the config and patch endpoint URLs from one host that DomainResolver picks when the class
 * loads; an empty host makes both getters return an empty string.
 */
package net.ellazo;

import android.text.TextUtils;

import app.RenreNiaConfig;
import calrevia.RegionInfo;
import network.config.NetworkConfig;

public abstract class ApiUrls {

    /**
     * Resolved once when the class initialises, so later region or config changes do not move it.
     */
    public static final String baseHost = DomainResolver.resolveDomain(
            RegionInfo.getInstance().getProductRegion(),
            RenreNiaConfig.getInstance().reportEnabled
    );

    public static String getConfigUrl() {
        return TextUtils.isEmpty(baseHost)?"":NetworkConfig.toServerUrl("https://" + baseHost + "/api/app/getConfig");
    }

    public static String getPatchUrl() {
        return TextUtils.isEmpty(baseHost)?"":NetworkConfig.toServerUrl("https://" + baseHost + "/api/app/getPatch");
    }
}
