/*
 * Routes deep links: the activity finishes at once and turns the incoming URI into an intent for a
 * screen in the same package. Checks and work run in this order: the device policy, the link's
 * validity, URI normalisation, collecting decoded non-empty query parameters, storing the fid
 * parameter, and finally mapping host plus path to an intent. That intent is started in a new
 * cleared task. An invalid link or a failed launch falls back to the main screen.
 */
package com.vivo.findphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.baselibrary.utils.AnimatedTransitionUtils;
import com.vivo.findphone.baselibrary.utils.DeepLinkHosts;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import com.vivo.findphone.baselibrary.utils.UriNormalizer;

import app.log.FindPhoneLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeepLinkDispatchActivity extends Activity {
    private static final String TAG = "DeepLinkDispatchActivity";

    /**
     * Returns null when host or path is empty. The switch key joins host and path directly, so
     * host "dl" with path "/sharelocation" gives "dl/sharelocation". The source_id extra tells the
     * target which link opened it.
     */
    public final Intent buildIntent(String host, String path, Map<String, String> map) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        switch (host + path) {
            case "findphone_main_screen/findihpone/detail":
                intent.setAction("com.vivo.findphone.action.MAIN_SCREEN");
                intent.putExtra("source_id", 119);
                // deviceId is null when the link carried no such parameter.
                intent.putExtra("deviceId", map.get("deviceId"));
                break;
            case "dl/findrightnow":
                intent.setAction("com.vivo.findphone.action.WEB_VIEW_PAGE");
                intent.putExtra("source_id", 116);
                break;
            case "dl/sharelocation":
                intent.putExtra("source_id", 115);
                intent.setAction("com.vivo.findphone.action.SHARE_LOCATION_PAGE");
                break;
            case "dl/homepage":
                intent.putExtra("source_id", 117);
                break;
            default:
                intent.setAction("com.vivo.findphone.action.MAIN_SCREEN");
                FindPhoneLog.logWarn(TAG, "deeplink dispatch default to homepage!");
                break;
        }
        return intent;
    }

    public final void launchMainScreen() {
        Intent intent = new Intent();
        // Both task flags are set because the intent is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(getPackageName());
        intent.setAction("com.vivo.findphone.action.MAIN_SCREEN");
        try {
            getApplication().startActivity(intent);
        } catch (Exception e) {
            // Any launch failure, such as no matching activity, is only logged.
            FindPhoneLog.logDebug(TAG, e.getMessage());
        }
    }

    public final void applyFidParam(Map<String, String> map) {
        // The MAC is set only when the fid key is present; otherwise the previous value stays.
        if (map != null && map.size() > 0 && map.containsKey(DeepLinkHosts.FID_PARAM)) {
            JumpHandleUtil.setMac(map.get(DeepLinkHosts.FID_PARAM));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the policy check fails, the activity closes without routing the link.
        if (!DevicePolicyChecker.getInstance().isEnabled()) {
            finish();
            return;
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Finishing before routing still lets handleIntent run in this call; the transparent
        // background keeps this activity from showing a frame.
        finish();
        handleIntent(getIntent());
        AnimatedTransitionUtils.overridePendingOpenTransition(this);
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (!DeepLinkHosts.isValidDeepLink(data)) {
                // An invalid link still opens the main screen instead of doing nothing.
                launchMainScreen();
                return;
            }
            Uri uri = Uri.parse(UriNormalizer.normalize(data.toString()));
            String host = uri.getHost();
            String path = uri.getPath();
            FindPhoneLog.logInfo(TAG, "host:" + host + "  path:" + path);
            Map<String, String> params = new HashMap<>();
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null && queryParameterNames.size() > 0) {
                for (String name : queryParameterNames) {
                    // Empty names and values are skipped. Both are URL-decoded as UTF-8, and on a
                    // failure the raw text is kept.
                    if (!TextUtils.isEmpty(name)) {
                        String queryParameter = uri.getQueryParameter(name);
                        if (!TextUtils.isEmpty(queryParameter)) {
                            try {
                                name = URLDecoder.decode(name, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                FindPhoneLog.logDebug(TAG, e.getMessage());
                            }
                            try {
                                queryParameter = URLDecoder.decode(queryParameter, "UTF-8");
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                FindPhoneLog.logDebug(TAG, e.getMessage());
                            }
                            // When two names decode to the same key, the later value overwrites
                            // the earlier one.
                            params.put(name, queryParameter);
                            FindPhoneLog.logInfo(TAG, "key:" + name + "  value:" + queryParameter);
                        }
                    }
                }
            }
            // The fid parameter is stored before routing, whatever screen is chosen.
            applyFidParam(params);
            Intent target = buildIntent(host, path, params);
            // A null intent means host or path was empty; nothing is launched and there is no
            // fallback.
            if (target != null) {
                try {
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplication().startActivity(target);
                } catch (Exception e) {
                    FindPhoneLog.logDebug(TAG, e.getMessage());
                    // If starting the routed screen throws, the main screen is opened instead.
                    launchMainScreen();
                }
            }
        }
    }
}
