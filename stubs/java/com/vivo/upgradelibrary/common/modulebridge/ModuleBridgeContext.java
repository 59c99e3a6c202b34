// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: what its
// install part needs: the app context, sha-256 digests and the query of the upgrade server.
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.request.UpdateInfoRequester;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ModuleBridgeContext {
    /** Digests of downloaded files. */
    public static class Digests {
        public String computeSha256(String path) {
            if (path == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(path)) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static final ModuleBridgeContext INSTANCE = new ModuleBridgeContext();

    private final Digests digests = new Digests();

    public static ModuleBridgeContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ModuleBridgeProvider.getInstance().getContext();
    }

    public Digests getDigests() {
        return digests;
    }

    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        String host = ModuleBridgeProvider.getInstance().getHost();
        if (host != null) {
            params.put("pkgName", host);
        }
        return params;
    }

    public UpdateInfoRequester<AppUpdateInfo> getRequester() {
        return new UpdateInfoRequester<AppUpdateInfo>() {
            @Override
            public AppUpdateInfo request(Map<String, String> params) {
                return UpgrageModleHelper.getInstance().query();
            }
        };
    }
}
